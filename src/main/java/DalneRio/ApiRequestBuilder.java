package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;

public class ApiRequestBuilder extends ujf
{
	private String actionName;
	private zjf parentType;
	private final Hashtable portalParams = new Hashtable();
	
	@Override
	public void a(qwb serviceSpec, ktb verb, ldf request) throws jse
	{
		// Builds a JSON or multipart request from the action's parameter spec; a required
		// parameter that is empty throws.
		ExecutionContext params = request.a();
		actionName = nvb.b(verb);
		parentType = ZohoProjectsUtil.parseTableType(params.c("parent"));
		String resultType = cgf.j(params.c("method"), "post");
		boolean formpost = cgf.m(cgf.j(params.c("postformat"), "json"), "form");
		StringBuilder pathComponents = new StringBuilder();
		// PortalId is always set; ProjectId is set only when it is non-empty.
		portalParams.put("PortalId", new QueryParam("PortalId", params.c("PortalId")));
		String value = params.c("ProjectId");
		if (cgf.G(value) == false)
		{
			portalParams.put("ProjectId", new QueryParam("ProjectId", value));
		}
		JsonBuilder jsonPayload = ((formpost == true) ? (null) : (new JsonBuilder()));
		if (jsonPayload != null)
		{
			jsonPayload.a(false);
		}
		ArrayList multipart = ((formpost == true) ? (new ArrayList()) : (null));
		boolean setPayload = false;
		String parentKey;
		String internalName;
		for (qqb param : serviceSpec.l(serviceSpec.a(), serviceSpec.b(), actionName).a())
		{
			value = params.c(param.h());
			if ((param.o() == true) && (cgf.G(value) == true))
			{
				throw kgb.a(kgb.format("Missing {0} parameter for stored procedure {1}!", param.h(), actionName).a(393219).b());
			}
			if (cgf.G(value) == false)
			{
				internalName = cgf.j(param.a("other:internalName"), param.h());
				// A parameter flagged as the parent becomes "<type>Id", a path segment, or a body
				// field; skipurl drops it.
				if (cgf.c(param.a("other:parent"), false) == true)
				{
					parentKey = new StringBuilder().append(ZohoProjectsUtil.tableTypeToString(parentType)).append("Id").toString();
					portalParams.put(parentKey, new QueryParam(parentKey, value));
				}
				else if (cgf.c(param.a("other:inurl"), false) == true)
				{
					// URL segments are joined with ";" and the trailing separator is removed when
					// the URL is built.
					pathComponents.append(value).append(";");
				}
				else if (cgf.c(param.a("other:skipurl"), false) == false)
				{
					if (formpost == true)
					{
						if ((cgf.m(actionName, "AssociateTags") == true) || (cgf.m(actionName, "DisassociateTags") == true))
						{
							if (cgf.m(internalName, "EntityType") == true)
							{
								// Only the tag association actions send EntityType as its numeric
								// code.
								multipart.add(new NameValuePair(internalName, mapParameterValue(value)));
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
						jsonPayload.a("/json/" + internalName, value, JsonType.STRING);
					}
					setPayload = true;
				}
			}
		}
		String url = new StringBuilder().append(ZohoProjectsUtil.baseUrl(serviceSpec)).append(ZohoProjectsUtil.expandPath(parentType, portalParams, serviceSpec)).append(cgf.d(params.c("endpoint"), cgf.q(pathComponents.toString(), ";"))).toString();
		String apiPath = new StringBuilder().append("api/v3/").append(ZohoProjectsUtil.buildPathTemplate(parentType)).append(params.c("endpoint")).toString();
		ApiRequest apiRequest = new ApiRequest(params, sjf.a(serviceSpec, url), null, apiPath);
		// A body and content type are set only when at least one field was added.
		if (setPayload == true)
		{
			if (formpost == true)
			{
				apiRequest.e().m("multipartformdata");
				for (NameValuePair field : (ArrayList<NameValuePair>) multipart)
				{
					apiRequest.d().a(field.name, (String) field.value);
				}
			}
			else
			{
				apiRequest.B_(jsonPayload.toString());
				apiRequest.e().n("application/json");
			}
		}
		apiRequest.a(resultType);
		params.b("success", "true");
		params.f();
	}
	
	private String mapParameterValue(String entityType)
	{
		if (cgf.m(entityType, "PROJECT") == true)
		{
			return "2";
		}
		else if (cgf.m(entityType, "MILESTONE") == true)
		{
			return "3";
		}
		else if (cgf.m(entityType, "TASKLIST") == true)
		{
			return "4";
		}
		else if (cgf.m(entityType, "TASK") == true)
		{
			return "5";
		}
		else if (cgf.m(entityType, "ISSUES") == true)
		{
			return "6";
		}
		else if (cgf.m(entityType, "FORUM") == true)
		{
			return "7";
		}
		else if (cgf.m(entityType, "STATUS") == true)
		{
			return "8";
		}
		// Any entity type that is not listed maps to "0".
		return "0";
	}

}
