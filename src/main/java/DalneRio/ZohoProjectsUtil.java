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
  public static String defaultCatalogName(DriverConnection connProperties) {
    // Falls back to "CData" when the driver property CustomizedDefaultCatalogName is not set.
    return StringShortcuts.valueOrFallback(connProperties.getSetting("CustomizedDefaultCatalogName"),
            "CData"
    );
  }

  /**
   *  Determine the catalog name.
   *  The name will be obtained from the configuration, or from the connection
   *  if it is not set.
   */
  public static String resolveCatalogName(ExecutionContext config,
                                          DriverConnection connProperties) throws DriverException {
    String catalogName = config.getText("CatalogName");
    // An unset or blank CatalogName in the configuration defers to the connection's own catalog
    // name.
    if(StringShortcuts.isNullOrEmpty(catalogName))
      catalogName = connProperties.getCatalog();
    return catalogName;
  }

  /**
   *  Determine a default schema name.
   *  The name will be retrieved from a driver property, if present, else
   *  a reasonable default will be used.
   */
  public static String defaultSchemaName(DriverConnection connProperties) {
    return StringShortcuts.valueOrFallback(connProperties.getSetting("CustomizedDefaultSchemaName"),
            "ZohoProjects"
    );
  }

  /**
   *  Determine the schema name.
   *  The name will be obtained from the configuration, or from the connection
   *  if it is not.
   */
  public static String resolveSchemaName(ExecutionContext config,
                                         DriverConnection connProperties) throws DriverException {
    String schemaName = config.getText("SchemaName");
    // An unset or blank SchemaName defers to the connection's schema name.
    if(StringShortcuts.isNullOrEmpty(schemaName))
      schemaName = connProperties.getSchema();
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
    if(!StringShortcuts.isNullOrEmpty(catalogName) && !StringShortcuts.equalsIgnoringCase(catalogName, catalogFilter))
      return false;
    if(!StringShortcuts.isNullOrEmpty(schemaName) && !StringShortcuts.equalsIgnoringCase(schemaName, schemaFilter))
      return false;
    return true;
  }


  /**
   * Builds a base URL from region, using version 3 of the API.
   */
  public static String baseUrl(DriverConnection connProperties) throws DriverException {
    String result = StringShortcuts.formatMessage("https://projectsapi.zoho.{0}/", region(connProperties));
    result += "api/v3/";
    return result;
  }


  /**
   * Constructs a path by filling in {id} parameters from the Hashtable.
   */
  public static String expandPath(TableParentType type,
                                  Hashtable pathParams,
                                  DriverConnection errorSchema) throws DriverException {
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
  public static String buildPathTemplate(TableParentType type) {
    return StringShortcuts.joinList("", pathSegments(type));
  }


  /**
   * Returns the path segments for the table type.
   */
  private static List<String> pathSegments(TableParentType type) {
    List<String> segments = new ArrayList<String>();
    // Segments nest from portal down; a task table yields
    // "portal/{PortalId}/projects/{ProjectId}/tasks/{TaskId}/", a global table yields no path.
    if (type != TableParentType.TYPE_GLOBAL) {
      segments.add("portal/{PortalId}/");
      if (type == TableParentType.TYPE_CLIENT) {
        segments.add("client/{ClientId}/");
      } else if (type != TableParentType.TYPE_PORTAL) {
        segments.add("projects/{ProjectId}/");
        if (type == TableParentType.TYPE_TASK) {
          segments.add("tasks/{TaskId}/");
        } else if (type == TableParentType.TYPE_ISSUE) {
          segments.add("issues/{IssueId}/");
        } else if (type == TableParentType.TYPE_FORUM) {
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
                                      DriverConnection errorSchema) throws DriverException {
    return PathTemplateFiller.fill(pathParams, new String[]{segment}, true, false, false, true, errorSchema);
  }


  /**
   * Parses the table type name from the string provided.
   */
  public static TableParentType parseTableType(String typeStr) throws DriverException {
    // A blank type string means the global type; any unknown non-blank value throws.
    if (StringShortcuts.isNullOrEmpty(typeStr)) {
      return TableParentType.TYPE_GLOBAL;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "portal")) {
      return TableParentType.TYPE_PORTAL;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "project")) {
      return TableParentType.TYPE_PROJECT;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "task")) {
      return TableParentType.TYPE_TASK;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "issue")) {
      return TableParentType.TYPE_ISSUE;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "forum")) {
      return TableParentType.TYPE_FORUM;
    } else if (StringShortcuts.equalsIgnoringCase(typeStr, "client")) {
      return TableParentType.TYPE_CLIENT;
    }
    // if we got here we didn't get a valid type
    throw ErrorFactory.error("Invalid table type: {0}", typeStr);
  }


  /**
   * Returns a string representation of the TableType, the lowercase type name.
   * Global TableType returns an empty string.
   */
  public static String tableTypeToString(TableParentType type) {
 	// Inverse of parseTableType; global maps to the empty string so a round trip returns the same
 	// type.
 	if(type == TableParentType.TYPE_GLOBAL)
 		return "";
 	else if(type == TableParentType.TYPE_PORTAL)
 		return "portal";
 	else if(type == TableParentType.TYPE_PROJECT)
 		return "project";
 	else if(type == TableParentType.TYPE_TASK)
 		return "task";
 	else if(type == TableParentType.TYPE_ISSUE)
 		return "issue";
 	else if(type == TableParentType.TYPE_FORUM)
 		return "forum";
 	else if(type == TableParentType.TYPE_CLIENT)
 		return "client";
    // Reached only for a type not listed above, such as null.
    return "";
  }

  public static String orderClause(String name, SortDirection order) {
    String funcName;
    if(order == SortDirection.Desc)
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
  public static String region(DriverConnection connProperties) {
    return RequestUrls.topLevelDomain(connProperties.getSetting("region"));
  }


  /**
   * Returns true if the table named provided is a Time Logs table.
   */
  public static boolean isTimeLogTable(String tableName) {
    // The final true argument is passed to StringShortcuts.containsItem together with the fixed list of time-log table
    // names.
    if(StringShortcuts.containsItem(new String[]{"TimeLogs", "TaskTimeLogs", "IssueTimeLogs", "MyTimeLogs"}, tableName, true)) {
      return true;
    }
    return false;
  }


  /**
   * Returns true if the table name is a custom field table.
   */
  public static boolean isCustomFieldTable(String tableName) {
    if(StringShortcuts.containsItem(new String[]{"IssueCustomFields", "ProjectCustomFields", "TaskCustomFields", "TimeSheetCustomFields"}, tableName, true)) {
      return true;
    }
    return false;
  }


  /**
   * Returns the test date/time set in the connection, or the current date.
   */
  public static CalendarDate resolveTestDate(DriverConnection connProperties, boolean isTest) throws DriverException {
    CalendarDate result;
    // Outside tests the result is derived from the current date via CalendarDate.today().
    if(!isTest)
	  result = CalendarDate.today();
    else {
	  String testDate = connProperties.getSetting("__test_date_now");
	  // Tests must supply __test_date_now so date-dependent output is reproducible; without it the
	  // call fails.
	  if(StringShortcuts.isNullOrEmpty(testDate))
        throw ErrorFactory.error("The connection property __test_date_now is required to run this test.");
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
    CalendarDate nextDate = new CalendarDate(startDate.getYear(), startDate.getMonth(), startDate.getDay());
    // move next date to the end of the first sub-range
    nextDate.addDays(6);
    // until the next date reaches end date, continue looping
    while(nextDate.compareTo(endDate) < 0) {
      // record the current sub-range
      String startStr = startDate.format("yyyy-MM-dd");
      String endStr = nextDate.format("yyyy-MM-dd");
      ranges.add(new String[]{startStr, endStr});
      // advance both dates to the next sub-range
      startDate.addDays(6);
      // Adding six then one more day moves the start past the previous sub-range end without
      // overlap.
      startDate.addDays(1);
      nextDate.addDays(6);
      nextDate.addDays(1);
    }
    // add the range from start date to end date if the start date did not exceed the end date
    if(startDate.compareTo(endDate) <= 0) {
      String startStr = startDate.format("yyyy-MM-dd");
      String endStr = endDate.format("yyyy-MM-dd");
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
    if(!StringShortcuts.isNullOrEmpty(columnNode.property("other:writeXPath"))) {
      xPathValues.add(columnNode.property("other:writeXPath"));
    } else {
      xPathValues = StringShortcuts.toArrayList(
              StringShortcuts.splitBy(columnNode.property("other:xPath"), ";")
      );
      String singleXPath = columnNode.property("other:singleXPath");
      if(!StringShortcuts.isNullOrEmpty(singleXPath)) {
        xPathValues.add(singleXPath);
      }
    }
    return xPathValues;
  }


  /**
   * Sets the request body based on the request type.
   */
  public static void writeRequestBody(ParsedStatement serviceRequest,
                                      TableInfo columnNode,
                                      TableColumns columnMetadata,
                                      ApiRequest requestObj) throws DriverException {
    String queryType = serviceRequest.getKind().toString();
    // Form bodies are used only for inserts, or for ProjectUsers on any query type, when
    // postformat is form.
    if(StringShortcuts.equalsIgnoringCase(columnNode.property("other:postformat"), "form") &&
       (StringShortcuts.equalsIgnoringCase(queryType, "INSERT") || StringShortcuts.equalsIgnoringCase(columnNode.name(), "ProjectUsers"))) {
      writeMultipartBody(
              serviceRequest,
              columnNode,
              columnMetadata,
              requestObj
      );
    } else {
      requestObj.setBody(buildJsonBody(
              serviceRequest,
              columnNode,
              columnMetadata,
              queryType
      ));
      // The content type is set after the body so JSON requests are always labelled
      // application/json.
      requestObj.getContent().setContentType(
              "application/json"
      );
    }
  }


  /**
   * Builds the json from request and column nodes.
   */
  public static String buildJsonBody(ParsedStatement serviceRequest,
                                     TableInfo columnNode,
                                     TableColumns columnMetadata,
                                     String queryType) throws DriverException {
    // get the node name from the schema node if available
    String insertRootNode = columnNode.property("other:insertRoot");
    String root = "/json";
    // Only inserts are wrapped in the insertRoot node; updates write fields directly under /json.
    if(StringShortcuts.equalsIgnoringCase(queryType, "INSERT") && !StringShortcuts.isNullOrEmpty(insertRootNode)) {
      root += "/" + insertRootNode;
    }
    // determine if use 'insertname' or 'updatename'
    String nameNode = "other:updatename";
    if(StringShortcuts.equalsIgnoringCase(queryType, "INSERT")) {
      nameNode = "other:insertname";
    }
    // build json
    JsonBuilder jsonBuilder = new JsonBuilder();
    jsonBuilder.setFormatted(false);
    for(ColumnItem param : serviceRequest.getStatement().getColumns()) {
      String paramVal = param.value().constantValue().getTextOrDefault("");
      // Parameters without a value are omitted rather than written as empty.
      if(paramVal == null) {
        continue;
      }
      ColumnInfo column = columnMetadata.getColumn(param.name());
      // Path parameters belong in the URL, so they are left out of the body.
      if(StringShortcuts.toBoolean(column.getProperty("other:pathparam"), false)) {
        continue;
      }
      // Name precedence: insertname or updatename, then internalName, then the parameter name
      // itself.
      String paramName = StringShortcuts.valueOrFallback(
              column.getProperty(nameNode),
              StringShortcuts.valueOrFallback(column.getProperty("other:internalName"), param.name())
      );
      jsonBuilder.put(root + "/" + paramName, paramVal, JsonType.STRING);
    }
    // account for 'TimeLogs' table which uses special "module" name
    if(isTimeLogTable(columnNode.name())) {
      // Time-log tables also need the module type in the body, read from the schema's other:module
      // attribute.
      jsonBuilder.put("/json/module/type", columnNode.property("other:module"), JsonType.STRING);
    }
    return jsonBuilder.toString();
  }


  /**
   * Writes multipartform data when the "postformat" is set to "form" in the
   * schema xml file for the given node.
   */
  private static void writeMultipartBody(ParsedStatement serviceRequest,
                                         TableInfo columnNode,
                                         TableColumns colMetadata,
                                         ApiRequest mimeObj) throws DriverException {
    mimeObj.getContent().setEncoding("multipartformdata");
    String jsonRoot = "";
    // Only inserts use insertRoot; every other multipart request falls back to plain form fields.
    if(serviceRequest.getKind() == OperationType.INSERT) {
      String insertRootNode = columnNode.property("other:insertRoot");
      if(!StringShortcuts.isNullOrEmpty(insertRootNode)) {
        jsonRoot = columnNode.property("other:insertRoot");
      }
    }
    // build json for part
    if(!StringShortcuts.isNullOrEmpty(jsonRoot)) {
      JsonBuilder jsonBuilder = new JsonBuilder();
      jsonBuilder.setFormatted(false);
      for(ColumnItem param : serviceRequest.getStatement().getColumns()) {
        String paramVal = param.value().constantValue().getTextOrDefault("");
        if(paramVal == null) {
          continue;
        }
        ColumnInfo column = colMetadata.getColumn(param.name());
        if(StringShortcuts.toBoolean(column.getProperty("other:pathparam"), false)) {
          continue;
        }
        String paramName = StringShortcuts.valueOrFallback(
                column.getProperty("other:insertname"),
                StringShortcuts.valueOrFallback(column.getProperty("other:internalName"), param.name())
        );
        // Columns marked formParam become their own form field instead of joining the JSON part.
        if(StringShortcuts.toBoolean(column.getProperty("other:formParam"), false)) {
          mimeObj.getForm().addField(paramName, paramVal);
        } else {
          jsonBuilder.put("/json/" + paramName, paramVal, JsonType.STRING);
        }
      }
      // The JSON part is sent as a one-element array under the insertRoot field name.
      String jsonNodeVal = "[" + jsonBuilder.toString() + "]";
      mimeObj.getForm().addField(jsonRoot, jsonNodeVal);
    } else {
      // form data
      for(ColumnItem param : serviceRequest.getStatement().getColumns()) {
        String stringVal = param.value().constantValue().getTextOrDefault("");
        if(stringVal == null) {
          continue;
        }
        ColumnInfo column = colMetadata.getColumn(param.name());
        String paramName = StringShortcuts.valueOrFallback(
                column.getProperty("other:insertname"),
                StringShortcuts.valueOrFallback(column.getProperty("other:internalName"), param.name())
        );
        mimeObj.getForm().addField(paramName, stringVal);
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
  public static String buildSingleJson(String path, String value) throws DriverException {
    JsonBuilder jsonBuilder = new JsonBuilder();
    // Takes only the second slash-separated token, so "a/b/c" writes /json/b and drops c.
    String finalNode = StringShortcuts.splitBy(path, "/")[1];
    jsonBuilder.put("/json/" + finalNode, value, JsonType.STRING);
    return jsonBuilder.toString();
  }


  private static final String[] searchFilterTables = new String[]{};

  /**
   * Returns true if the table's list call takes a flat search filter object instead of criteria.
   */
  public static boolean isSearchFilterTable(String tableName) {
    return StringShortcuts.containsItem(searchFilterTables, tableName, true);
  }
}
