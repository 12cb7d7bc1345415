/*
 * Lists a table's columns, adding the service's custom fields to the defined ones. execute loads
 * the table metadata, picks a settings/fields module from other:internalName, and runs an API
 * request whose JSON records come back through processRow. Each named, non-default field is
 * appended to columns as an extra column builder. Finally every builder is emitted, made read-only
 * when the table is a view. columns is reassigned on each execute and shared by processRow,
 * addColumn and getColumns.
 */
package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomFieldTable extends ApiOperation implements RowListener {
  private ArrayList<ColumnInfo.Builder> columns;
  private String tableName;
  private String catalogName;
  private String schemaName;
  private String xPath;
  private boolean isTasksModule;
  private boolean isIssuesModule;
  private boolean isProjectsModule;
  private boolean isTimelogsModule;

  @Override
  public void execute(DriverConnection mc, ParsedStatement is, ProcedureRequest prms)
    throws DriverException
  {
    ExecutionContext props = prms.getContext();
    this.tableName = props.getString("TableName");
    this.catalogName = props.getString("CatalogName");
    this.schemaName = props.getString("SchemaName");

    TableInfo smd = SchemaCatalog.getTableInfo(mc, this.catalogName, this.schemaName, this.tableName, true, true);
    this.xPath = smd.getProperty("other:xPath");
    String internalModule = smd.getProperty("other:internalName");
    // The four names are distinct, so at most one flag is set. When none matches, strUrl stays
    // null and no request is made.
    this.isTasksModule = Utils.equalsIgnoreCase(internalModule, "Tasks");
    this.isIssuesModule = Utils.equalsIgnoreCase(internalModule, "Issues");
    this.isProjectsModule = Utils.equalsIgnoreCase(internalModule, "Projects");
    this.isTimelogsModule = Utils.equalsIgnoreCase(internalModule, "Timelogs");
    this.columns = ColumnLoader.loadColumns(smd.getColumnDefinitions(), smd.getDefinitionSource(), this.tableName, smd.getProperty("rsb:filename"), mc);

    // IncludeCustomFields defaults to true when the connection does not set it.
    if (mc.getBooleanSetting("IncludeCustomFields", true))
    {
      FilteredJsonHandler jsonHandler = new FilteredJsonHandler(prms.getContext());
      jsonHandler.setFormat(ResponseFormat.JSON);
      jsonHandler.setRecordHandler(this);

      String strUrl = null;
      // vals supplies PortalId and, when present, ProjectId for expanding the portal-level path.
      Hashtable vals = new Hashtable();
      vals.put("PortalId", new QueryParam("PortalId", smd.getProperty("other:PortalId")));

      String projectId = smd.getProperty("other:ProjectId");
      if (!(Utils.isNullOrEmpty(projectId)))
        vals.put("ProjectId", new QueryParam("ProjectId", projectId));

      if (this.isTasksModule)
      {
        strUrl = "settings/fields?module=tasks";
        // Task fields are read at the JSON root, while the other modules nest them under fields.
        jsonHandler.setXPath("/json/");
      }
      else if (this.isIssuesModule)
      {
        strUrl = "settings/fields?module=issues";
        jsonHandler.setXPath("/json/fields/");
      }
      else if (this.isProjectsModule)
      {
        strUrl = "settings/fields?module=projects";
        jsonHandler.setXPath("/json/fields/");
      }
      else if (this.isTimelogsModule)
      {
        strUrl = "settings/fields?module=timelogs";
        jsonHandler.setXPath("/json/fields/");
      }

      // Static tables skip the request and keep only their defined columns.
      if ((strUrl != null) && (!smd.isStatic()))
      {
        // The request URL is the base URL, then the expanded portal path, then the module query.
        // endPoint carries the unexpanded path template instead.
        String url = ZohoProjectsUtil.baseUrl(mc);
        TableParentType type = TableParentType.TYPE_PORTAL;
        url = url + ZohoProjectsUtil.expandPath(type, vals, mc);
        url = url + strUrl;
        String endPoint = "api/v3/" + ZohoProjectsUtil.buildPathTemplate(type);
        endPoint = endPoint + "settings/fields";

        ApiRequest sms = new ApiRequest(props, RequestUrls.requestUrl(mc, url), jsonHandler, endPoint);
        try {
          sms.execute();
        } catch (DriverException ex) {
          String err = Utils.getErrorMessage(ex);
          boolean throwException = SchemaCatalog.getErrorLevel(mc) == ErrorLevel.All;
          // Error 6403 is only logged unless all errors are to be thrown
          if ((!throwException) && (Utils.contains(err, "6403", false)))
          {
            String m = Utils.format("Error listing custom fields for table '{0}'! {1}", new String[] { this.tableName, err });
            mc.log(2, LogCategory.METADATA, m);
          }
          else {
            throw ex;
          }
        }
      }
    }

    // A table type of VIEW, in any letter case, makes every column read-only, including the custom
    // ones.
    boolean forceReadOnly = Utils.equalsIgnoreCase(smd.getTableType(), "VIEW");

    for (ColumnInfo.Builder info : this.columns)
    {
      if (forceReadOnly)
      {
        info.readOnly(true);
      }

      ColumnLoader.emitColumn(info.build(), props);
    }
  }

  /** The columns of the last listing, custom fields included. */
  public ColumnInfo[] getColumns()
  {
    // Depends on a prior execute having set columns. Each call builds fresh ColumnInfo objects
    // from the stored builders.
    ColumnInfo[] built = new ColumnInfo[this.columns.size()];
    for (int i = 0; i < built.length; i++)
      built[i] = this.columns.get(i).build();
    return built;
  }

  /**
   * Runs once per JSON record. Records whose is_default is true (true is the default given to
   * toBoolean) or whose field_name is empty are skipped. Exceptions from adding a column are
   * rethrown through ErrorFactory.wrap.
   */
  @Override
  public void processRow(RowEvent prms)
    throws DriverException
  {
    DataRecord json = prms.getRecord();
    String strName = json.getValue("field_name");
    String strDispName = json.getValue("display_name");

    boolean isDefault = Utils.toBoolean(json.getValue("is_default"), true);

    if ((isDefault) || (Utils.isNullOrEmpty(strName)))
    {
      return;
    }

    try
    {
      addField(strName, strDispName);
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
  }

  /**
   * Appends the field name to each ;-separated base path in xPath, inserting a slash when the base
   * lacks one. For example, bases /json/ and /json/fields with name cf1 give
   * /json/cf1;/json/fields/cf1.
   */
  private void addField(String strName, String strDispName)
  {
    StringBuilder sb = new StringBuilder();

    for (String tmp : Utils.split(this.xPath, ";"))
    {
      if (Utils.endsWith(tmp, "/", false))
      {
        tmp = tmp + strName;
      }
      else {
        tmp = tmp + "/" + strName;
      }

      sb.append(sb.length() == 0 ? tmp : ";" + tmp);
    }

    addColumn(strName, strDispName, sb.toString());
  }

  /**
   * The column is named by its display name, and the field name is kept as other:internalName.
   * Custom columns are marked insertable, updateable, filterable with = only, and non-standard. An
   * empty path leaves other:xPath unset.
   */
  private void addColumn(String strName, String strDispName, String strXPath)
  {
    ColumnInfo.Builder col = new ColumnInfo.Builder()
			.table(this.tableName)
			.catalog(this.catalogName)
			.schema(this.schemaName)
			.columnName(strDispName)
			.property("other:internalName", strName)
			.property("other:filterable", "true")
			.property("IsInsertable", "true")
			.property("IsUpdateable", "true")
			.property("other:supportedoperators", "=")
			.property("IsStandardColumn", Utils.booleanToString(false));
    if (!(Utils.isNullOrEmpty(strXPath)))
      col.property("other:xPath", strXPath);
    this.columns.add(col);
  }
}
