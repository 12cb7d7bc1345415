package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ZohoProjectsUtil {

  /**
   * Contacts and TaskStatusHistory appear here and in projectTables; sharedTables lists exactly
   * those two names.
   */
  public static final String[] issueTables = new String[]{"IssueActivities", "IssueAssociatedTasks", "IssueAttachments", "IssueComments", "IssueFollowers", "IssueResolution", "Issues", "Events", "ForumCategories", "ForumComments", "Forums", "Phases", "Contacts", "Timelogs", "TaskTimelogs", "IssueTimeLogs", "ProjectUsers", "TaskComments", "Tasks", "TaskSubtasks", "Tasklists", "TaskActivities", "TaskStatusHistory", "Customers"};

  public static final String[] projectTables = new String[]{"Projects", "PortalCustomers", "TaskStatusHistory", "Teams", "TeamUsers", "Users", "UsersLicenseDetails", "MyIssues", "MyPhases", "MyTasks", "MyTimelogs", "Contacts", "ProjectCustomFields", "ProjectStatuses", "ProjectGroups", "ProjectLayouts", "Tags", "TaskLayouts", "TimesheetCustomFields", "IssueCustomFields", "TaskCustomfields"};

  public static final String[] sharedTables = new String[]{"Contacts", "TaskStatusHistory"};

  /**
   *  Determine a default catalog name.
   *  The name will be retrieved from a driver property, if present, else
   *  a reasonable default will be used.
   */
  public static String defaultCatalogName(qwb connProperties) {
    // Falls back to "CData" when the driver property CustomizedDefaultCatalogName is not set.
    return cgf.j(connProperties.a("CustomizedDefaultCatalogName"),
            "CData"
    );
  }

  /**
   *  Determine the catalog name.
   *  The name will be obtained from the configuration, or from the connection
   *  if it is not set.
   */
  public static String resolveCatalogName(ExecutionContext config,
                                          qwb connProperties) throws jse {
    String catalogName = config.c("CatalogName");
    // An unset or blank CatalogName in the configuration defers to the connection's own catalog
    // name.
    if(cgf.G(catalogName))
      catalogName = connProperties.a();
    return catalogName;
  }

  /**
   *  Determine a default schema name.
   *  The name will be retrieved from a driver property, if present, else
   *  a reasonable default will be used.
   */
  public static String defaultSchemaName(qwb connProperties) {
    return cgf.j(connProperties.a("CustomizedDefaultSchemaName"),
            "ZohoProjects"
    );
  }

  /**
   *  Determine the schema name.
   *  The name will be obtained from the configuration, or from the connection
   *  if it is not.
   */
  public static String resolveSchemaName(ExecutionContext config,
                                         qwb connProperties) throws jse {
    String schemaName = config.c("SchemaName");
    // An unset or blank SchemaName defers to the connection's schema name.
    if(cgf.G(schemaName))
      schemaName = connProperties.b();
    return schemaName;
  }

  /**
   *  Returns true if the catalog name and the schema name are each either
   *  blank or matching the corresponding filter.
   */
  public static boolean matchesFilter(String catalogName,
                                      String schemaName,
                                      String catalogFilter,
                                      String schemaFilter) {
    // A blank name matches any filter, so an unknown catalog or schema is never excluded.
    if(!cgf.G(catalogName) && !cgf.m(catalogName, catalogFilter))
      return false;
    if(!cgf.G(schemaName) && !cgf.m(schemaName, schemaFilter))
      return false;
    return true;
  }


  /**
   * Builds a base URL from region, using version 3 of the API.
   */
  public static String baseUrl(qwb connProperties) throws jse {
    String result = cgf.r("https://projectsapi.zoho.{0}/", region(connProperties));
    result += "api/v3/";
    return result;
  }


  /**
   * Constructs a path by filling in {id} parameters from the Hashtable.
   */
  public static String expandPath(zjf type,
                                  Hashtable pathParams,
                                  qwb errorSchema) throws jse {
    StringBuilder sb = new StringBuilder();
    // Segments are expanded one at a time so each {id} placeholder is looked up in pathParams
    // independently.
    for(String segment : pathSegments(type))
      sb.append(expandSegment(segment, pathParams, errorSchema));
    return sb.toString();
  }


  /**
   * Builds the unexpanded path template for the table type.
   */
  public static String buildPathTemplate(zjf type) {
    return cgf.a("", pathSegments(type));
  }


  /**
   * Returns the path segments for the table type.
   */
  private static List<String> pathSegments(zjf type) {
    List<String> segments = new ArrayList<String>();
    // Segments nest from portal down; a task table yields
    // "portal/{PortalId}/projects/{ProjectId}/tasks/{TaskId}/", a global table yields no path.
    if (type != zjf.TYPE_GLOBAL) {
      segments.add("portal/{PortalId}/");
      if (type == zjf.TYPE_CLIENT) {
        segments.add("client/{ClientId}/");
      } else if (type != zjf.TYPE_PORTAL) {
        segments.add("projects/{ProjectId}/");
        if (type == zjf.TYPE_TASK) {
          segments.add("tasks/{TaskId}/");
        } else if (type == zjf.TYPE_ISSUE) {
          segments.add("issues/{IssueId}/");
        } else if (type == zjf.TYPE_FORUM) {
          segments.add("forums/{ForumId}/");
        }
      }
    }
    return segments;
  }


  /**
   * Fill in the {id} parameter from the Hashtable.
   */
  private static String expandSegment(String segment,
                                      Hashtable pathParams,
                                      qwb errorSchema) throws jse {
    return xcf.a(pathParams, new String[]{segment}, true, false, false, true, errorSchema);
  }


  /**
   * Parses the table type name from the string provided.
   */
  public static zjf parseTableType(String typeStr) throws jse {
    // A blank type string means the global type; any unknown non-blank value throws.
    if (cgf.G(typeStr)) {
      return zjf.TYPE_GLOBAL;
    } else if (cgf.m(typeStr, "portal")) {
      return zjf.TYPE_PORTAL;
    } else if (cgf.m(typeStr, "project")) {
      return zjf.TYPE_PROJECT;
    } else if (cgf.m(typeStr, "task")) {
      return zjf.TYPE_TASK;
    } else if (cgf.m(typeStr, "issue")) {
      return zjf.TYPE_ISSUE;
    } else if (cgf.m(typeStr, "forum")) {
      return zjf.TYPE_FORUM;
    } else if (cgf.m(typeStr, "client")) {
      return zjf.TYPE_CLIENT;
    }
    // if we got here we didn't get a valid type
    throw kgb.error("Invalid table type: {0}", typeStr);
  }


  /**
   * Returns a string representation of the TableType, the lowercase type name.
   * Global TableType returns an empty string.
   */
  public static String tableTypeToString(zjf type) {
 	// Inverse of parseTableType; global maps to the empty string so a round trip returns the same
 	// type.
 	if(type == zjf.TYPE_GLOBAL)
 		return "";
 	else if(type == zjf.TYPE_PORTAL)
 		return "portal";
 	else if(type == zjf.TYPE_PROJECT)
 		return "project";
 	else if(type == zjf.TYPE_TASK)
 		return "task";
 	else if(type == zjf.TYPE_ISSUE)
 		return "issue";
 	else if(type == zjf.TYPE_FORUM)
 		return "forum";
 	else if(type == zjf.TYPE_CLIENT)
 		return "client";
    // Reached only for a type not listed above, such as null.
    return "";
  }

  public static String orderClause(String name, mqb order) {
    String funcName;
    if(order == mqb.Desc)
      funcName = "DESC";
    else
      funcName = "ASC";
    // Example: name "Created" with Desc gives "DESC(Created)"; any order other than Desc gives
    // ASC.
    return funcName + "(" + name + ")";
  }


  /**
   * Returns the region from the connection properties.
   */
  public static String region(qwb connProperties) {
    return sjf.b(connProperties.a("region"));
  }


  /**
   * Returns true if the table named provided is a Time Logs table.
   */
  public static boolean isTimeLogTable(String tableName) {
    // The final true argument is passed to cgf.a together with the fixed list of time-log table
    // names.
    if(cgf.a(new String[]{"TimeLogs", "TaskTimeLogs", "IssueTimeLogs", "MyTimeLogs"}, tableName, true)) {
      return true;
    }
    return false;
  }


  /**
   * Returns true if the table name is a custom field table.
   */
  public static boolean isCustomFieldTable(String tableName) {
    if(cgf.a(new String[]{"IssueCustomFields", "ProjectCustomFields", "TaskCustomFields", "TimeSheetCustomFields"}, tableName, true)) {
      return true;
    }
    return false;
  }


  /**
   * Returns the test date/time set in the connection, or the current date.
   */
  public static CalendarDate resolveTestDate(qwb connProperties, boolean isTest) throws jse {
    CalendarDate result;
    // Outside tests the result is derived from the current date via zef.a().d().
    if(!isTest)
	  result = CalendarDate.today();
    else {
	  String testDate = connProperties.a("__test_date_now");
	  // Tests must supply __test_date_now so date-dependent output is reproducible; without it the
	  // call fails.
	  if(cgf.G(testDate))
        throw kgb.error("The connection property __test_date_now is required to run this test.");
      result = CalendarDate.parse(testDate);
    }
    return result;
  }


  /**
   * Splits the date range provided into consecutive sub-ranges of yyyy-MM-dd pairs.
   * Startdate is modified in the process, so it should be duplicated before calling this method.
   */
  public static List<String[]> dateRanges(CalendarDate startDate, CalendarDate endDate) {
    List<String[]> ranges = new ArrayList<String[]>();
    // copy date to modify incrementally
    CalendarDate nextDate = new CalendarDate(startDate.h(), startDate.k(), startDate.l());
    // move next date to the end of the first sub-range
    nextDate.f(6);
    // until the next date reaches end date, continue looping
    while(nextDate.a(endDate) < 0) {
      // record the current sub-range
      String startStr = startDate.b("yyyy-MM-dd");
      String endStr = nextDate.b("yyyy-MM-dd");
      ranges.add(new String[]{startStr, endStr});
      // advance both dates to the next sub-range
      startDate.f(6);
      // Adding six then one more day moves the start past the previous sub-range end without
      // overlap.
      startDate.b(1);
      nextDate.f(6);
      nextDate.b(1);
    }
    // add the range from start date to end date if the start date did not exceed the end date
    if(startDate.a(endDate) <= 0) {
      String startStr = startDate.b("yyyy-MM-dd");
      String endStr = endDate.b("yyyy-MM-dd");
      ranges.add(new String[]{startStr, endStr});
    }
    return ranges;
  }


  /**
   * Gets the XPath values to write from the schema xml node.
   */
  public static ArrayList<String> writeXPaths(TableInfo columnNode) {
    ArrayList<String> xPathValues = new ArrayList<String>();
    // An explicit writeXPath overrides the semicolon-separated xPath list and singleXPath
    // entirely.
    if(!cgf.G(columnNode.a("other:writeXPath"))) {
      xPathValues.add(columnNode.a("other:writeXPath"));
    } else {
      xPathValues = cgf.b(
              cgf.q(columnNode.a("other:xPath"), ";")
      );
      String singleXPath = columnNode.a("other:singleXPath");
      if(!cgf.G(singleXPath)) {
        xPathValues.add(singleXPath);
      }
    }
    return xPathValues;
  }


  /**
   * Sets the request body based on the request type.
   */
  public static void writeRequestBody(ktb serviceRequest,
                                      TableInfo columnNode,
                                      mfd columnMetadata,
                                      ApiRequest requestObj) throws jse {
    String queryType = serviceRequest.d().toString();
    // Form bodies are used only for inserts, or for ProjectUsers on any query type, when
    // postformat is form.
    if(cgf.m(columnNode.a("other:postformat"), "form") &&
       (cgf.m(queryType, "INSERT") || cgf.m(columnNode.d(), "ProjectUsers"))) {
      writeMultipartBody(
              serviceRequest,
              columnNode,
              columnMetadata,
              requestObj
      );
    } else {
      requestObj.B_(buildJsonBody(
              serviceRequest,
              columnNode,
              columnMetadata,
              queryType
      ));
      // The content type is set after the body so JSON requests are always labelled
      // application/json.
      requestObj.e().n(
              "application/json"
      );
    }
  }


  /**
   * Builds the json from request and column nodes.
   */
  public static String buildJsonBody(ktb serviceRequest,
                                     TableInfo columnNode,
                                     mfd columnMetadata,
                                     String queryType) throws jse {
    // get the node name from the schema node if available
    String insertRootNode = columnNode.a("other:insertRoot");
    String root = "/json";
    // Only inserts are wrapped in the insertRoot node; updates write fields directly under /json.
    if(cgf.m(queryType, "INSERT") && !cgf.G(insertRootNode)) {
      root += "/" + insertRootNode;
    }
    // determine if use 'insertname' or 'updatename'
    String nameNode = "other:updatename";
    if(cgf.m(queryType, "INSERT")) {
      nameNode = "other:insertname";
    }
    // build json
    JsonBuilder jsonBuilder = new JsonBuilder();
    jsonBuilder.a(false);
    for(brb param : serviceRequest.b().getColumns()) {
      String paramVal = param.h().b().a("");
      // Parameters without a value are omitted rather than written as empty.
      if(paramVal == null) {
        continue;
      }
      ColumnInfo column = columnMetadata.a(param.c());
      // Path parameters belong in the URL, so they are left out of the body.
      if(cgf.c(column.a("other:pathparam"), false)) {
        continue;
      }
      ColumnInfo remote = column;
      // Name precedence: insertname or updatename, then internalName, then the parameter name
      // itself.
      String paramName = cgf.j(
              remote.a(nameNode),
              cgf.j(column.a("other:internalName"), param.c())
      );
      jsonBuilder.a(root + "/" + paramName, paramVal, JsonType.STRING);
    }
    // account for 'TimeLogs' table which uses special "module" name
    if(isTimeLogTable(columnNode.d())) {
      // Time-log tables also need the module type in the body, read from the schema's other:module
      // attribute.
      jsonBuilder.a("/json/module/type", columnNode.a("other:module"), JsonType.STRING);
    }
    return jsonBuilder.toString();
  }


  /**
   * Writes multipartform data when the "postformat" is set to "form" in the
   * schema xml file for the given node.
   */
  private static void writeMultipartBody(ktb serviceRequest,
                                         TableInfo columnNode,
                                         mfd colMetadata,
                                         ApiRequest mimeObj) throws jse {
    mimeObj.e().m("multipartformdata");
    String jsonRoot = "";
    // Only inserts use insertRoot; every other multipart request falls back to plain form fields.
    if(serviceRequest.d() == OperationType.INSERT) {
      String insertRootNode = columnNode.a("other:insertRoot");
      if(!cgf.G(insertRootNode)) {
        jsonRoot = columnNode.a("other:insertRoot");
      }
    }
    // build json for part
    if(!cgf.G(jsonRoot)) {
      JsonBuilder jsonBuilder = new JsonBuilder();
      jsonBuilder.a(false);
      for(brb param : serviceRequest.b().getColumns()) {
        String paramVal = param.h().b().a("");
        if(paramVal == null) {
          continue;
        }
        ColumnInfo column = colMetadata.a(param.c());
        if(cgf.c(column.a("other:pathparam"), false)) {
          continue;
        }
        ColumnInfo remoteCol = column;
        String paramName = cgf.j(
                remoteCol.a("other:insertname"),
                cgf.j(column.a("other:internalName"), param.c())
        );
        // Columns marked formParam become their own form field instead of joining the JSON part.
        if(cgf.c(remoteCol.a("other:formParam"), false)) {
          mimeObj.d().a(paramName, paramVal);
        } else {
          jsonBuilder.a("/json/" + paramName, paramVal, JsonType.STRING);
        }
      }
      // The JSON part is sent as a one-element array under the insertRoot field name.
      String jsonNodeVal = "[" + jsonBuilder.toString() + "]";
      mimeObj.d().a(jsonRoot, jsonNodeVal);
    } else {
      // form data
      for(brb param : serviceRequest.b().getColumns()) {
        String stringVal = param.h().b().a("");
        if(stringVal == null) {
          continue;
        }
        ColumnInfo column = colMetadata.a(param.c());
        ColumnInfo remoteCol = column;
        String paramName = cgf.j(
                remoteCol.a("other:insertname"),
                cgf.j(column.a("other:internalName"), param.c())
        );
        mimeObj.d().a(paramName, stringVal);
      }
    }
  }


  /**
   * Builds a json string given a forward-slash delimited property path and
   * corresponding value.
   * @param path - path of node
   * @param value - value of node
   * @return - json string
   */
  public static String buildSingleJson(String path, String value) throws jse {
    JsonBuilder jsonBuilder = new JsonBuilder();
    // Takes only the second slash-separated token, so "a/b/c" writes /json/b and drops c.
    String finalNode = cgf.q(path, "/")[1];
    jsonBuilder.a("/json/" + finalNode, value, JsonType.STRING);
    return jsonBuilder.toString();
  }


  private static final String[] searchFilterTables = new String[]{};

  /**
   * Returns true if the table's list call takes a flat search filter object instead of criteria.
   */
  public static boolean isSearchFilterTable(String tableName) {
    return cgf.a(searchFilterTables, tableName, true);
  }
}
