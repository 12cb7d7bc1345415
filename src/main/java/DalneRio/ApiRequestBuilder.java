/*
 * Runs a stored procedure as one HTTP call. execute() reads the call's inputs from the request
 * context and sorts each declared procedure parameter into a path parameter, a URL path segment or
 * a body field. It then builds the URL, sends the request with the chosen method and reports
 * success as one output row. Body fields go into a JSON object, or into multipart form fields when
 * postformat is "form". entityTypeCode() rewrites EntityType values for the two tag actions.
 */
package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;

public class ApiRequestBuilder extends ApiOperation
{
	private String actionName;
	private TableParentType parentType;
	/**
	 * Path parameters keyed by name; a put for an existing key replaces the earlier value. The map
	 * is handed to expandPath() when the URL is built.
	 */
	private final Hashtable portalParams = new Hashtable();
	
	@Override
	public void execute(DriverConnection serviceSpec, ParsedStatement verb, ProcedureRequest request) throws DriverException
	{
		ExecutionContext params = request.getContext();
		actionName = ProviderHelper.getTargetName(verb);
		parentType = ZohoProjectsUtil.parseTableType(params.getText("parent"));
		// The HTTP method falls back to post when no method input is given; it is passed to
		// apiRequest.execute() at the end.
		String resultType = StringShortcuts.valueOrFallback(params.getText("method"), "post");
		// Only postformat "form", in any case, selects multipart fields; a missing postformat
		// counts as json.
		boolean formpost = StringShortcuts.equalsIgnoringCase(StringShortcuts.valueOrFallback(params.getText("postformat"), "json"), "form");
		StringBuilder pathComponents = new StringBuilder();
		// PortalId is put unconditionally, while ProjectId is added only when it is non-empty.
		portalParams.put("PortalId", new QueryParam("PortalId", params.getText("PortalId")));
		String value = params.getText("ProjectId");
		if (StringShortcuts.isNullOrEmpty(value) == false)
		{
			portalParams.put("ProjectId", new QueryParam("ProjectId", value));
		}
		// Exactly one of jsonPayload and multipart is non-null, chosen by formpost, so the
		// branches below use the matching one without a null check.
		JsonBuilder jsonPayload = ((formpost == true) ? (null) : (new JsonBuilder()));
		if (jsonPayload != null)
		{
			jsonPayload.setFormatted(false);
		}
		ArrayList multipart = ((formpost == true) ? (new ArrayList()) : (null));
		// Turns true once any field lands in the body; while it stays false no body or content
		// type is set on the request.
		boolean setPayload = false;
		String parentKey;
		String internalName;
		// A required parameter with an empty value stops the call with code 393219 before any
		// request is sent.
		for (ProcedureParameter param : serviceSpec.getProcedure(serviceSpec.getCatalog(), serviceSpec.getSchema(), actionName).getParameters())
		{
			value = params.getText(param.getName());
			if ((param.isRequired() == true) && (StringShortcuts.isNullOrEmpty(value) == true))
			{
				throw ErrorFactory.create(ErrorFactory.format("Missing {0} parameter for stored procedure {1}!", param.getName(), actionName).code(393219).build());
			}
			if (StringShortcuts.isNullOrEmpty(value) == false)
			{
				// The other:internalName setting renames the field sent to the service; otherwise
				// the parameter's own name is used.
				internalName = StringShortcuts.valueOrFallback(param.getSetting("other:internalName"), param.getName());
				// Routing order: other:parent wins over other:inurl, which wins over
				// other:skipurl; a parameter with none of these flags becomes a body field.
				if (StringShortcuts.toBoolean(param.getSetting("other:parent"), false) == true)
				{
					// The key is the parent type's string followed by "Id", and it overwrites any
					// earlier entry with that key.
					parentKey = new StringBuilder().append(ZohoProjectsUtil.tableTypeToString(parentType)).append("Id").toString();
					portalParams.put(parentKey, new QueryParam(parentKey, value));
				}
				else if (StringShortcuts.toBoolean(param.getSetting("other:inurl"), false) == true)
				{
					// Values are joined with ';' here and split back below into the arguments that
					// fill the endpoint template, in parameter order.
					pathComponents.append(value).append(";");
				}
				else if (StringShortcuts.toBoolean(param.getSetting("other:skipurl"), false) == false)
				{
					if (formpost == true)
					{
						// For the two tag actions, EntityType is sent as the code from
						// entityTypeCode(); every other field, and every field of other actions,
						// goes out unchanged.
						if ((StringShortcuts.equalsIgnoringCase(actionName, "AssociateTags") == true) || (StringShortcuts.equalsIgnoringCase(actionName, "DisassociateTags") == true))
						{
							if (StringShortcuts.equalsIgnoringCase(internalName, "EntityType") == true)
							{
								multipart.add(new NameValuePair(internalName, entityTypeCode(value)));
							}
							else
							{
								multipart.add(new NameValuePair(internalName, value));
							}
						}
						else
						{
							multipart.add(new NameValuePair(internalName, value));
						}
					}
					else
					{
						// Each value is written with JsonType.STRING, so numeric input reaches the
						// service as a JSON string.
						jsonPayload.put("/json/" + internalName, value, JsonType.STRING);
					}
					setPayload = true;
				}
			}
		}
		// URL = base URL + parent path expanded from portalParams (which is why it is built after
		// the loop) + endpoint template filled with the inurl values.
		String url = new StringBuilder().append(ZohoProjectsUtil.baseUrl(serviceSpec)).append(ZohoProjectsUtil.expandPath(parentType, portalParams, serviceSpec)).append(StringShortcuts.formatMessage(params.getText("endpoint"), StringShortcuts.splitBy(pathComponents.toString(), ";"))).toString();
		// apiPath keeps the endpoint template unfilled under api/v3/, unlike url, which has the
		// values substituted.
		String apiPath = new StringBuilder().append("api/v3/").append(ZohoProjectsUtil.buildPathTemplate(parentType)).append(params.getText("endpoint")).toString();
		ApiRequest apiRequest = new ApiRequest(params, RequestUrls.requestUrl(serviceSpec, url), null, apiPath);
		// With no body fields the request goes out without a body or content type, whatever
		// postformat says.
		if (setPayload == true)
		{
			if (formpost == true)
			{
				apiRequest.getContent().setEncoding("multipartformdata");
				for (NameValuePair field : (ArrayList<NameValuePair>) multipart)
				{
					apiRequest.getForm().addField(field.name, (String) field.value);
				}
			}
			else
			{
				apiRequest.setBody(jsonPayload.toString());
				apiRequest.getContent().setContentType("application/json");
			}
		}
		apiRequest.execute(resultType);
		// Reached only when the request did not throw; the single row reports success as true.
		params.setOutput("success", "true");
		params.emitRow();
	}
	
	/**
	 * Case-insensitive lookup from an entity type name to its code string; any unlisted name gives
	 * "0".
	 */
	private String entityTypeCode(String entityType)
	{
		if (StringShortcuts.equalsIgnoringCase(entityType, "PROJECT") == true)
		{
			return "2";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "MILESTONE") == true)
		{
			return "3";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "TASKLIST") == true)
		{
			return "4";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "TASK") == true)
		{
			return "5";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "ISSUES") == true)
		{
			return "6";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "FORUM") == true)
		{
			return "7";
		}
		else if (StringShortcuts.equalsIgnoringCase(entityType, "STATUS") == true)
		{
			return "8";
		}
		return "0";
	}

}
