package DalneRio;

/**
 * The class that is responsible for loading the project schemas.
 */
public class ProjectSchemaLoader implements ConnectionStep
{
    @Override
    public String getName()
    {
        return null;
    }
    
    @Override
    public void execute(ExecutionContext context) throws DriverException
    {
        DriverConnection conn = (DriverConnection)context.get("connection");

        String sysCat = ZohoProjectsUtil.defaultCatalogName(conn);
        String sysName = ZohoProjectsUtil.defaultSchemaName(conn);
        String nameCat = ZohoProjectsUtil.resolveCatalogName(context, conn);
        String nameLook = ZohoProjectsUtil.resolveSchemaName(context, conn);
        String pattern = conn.getProperty("ProjectId");

        // cycle through the catalogs, adding a schema for each matching project
        for (Catalog cat : CatalogNameResolver.findCatalogs(conn, nameCat))
        {
            String name = cat.getName();
            String id = cat.getProperty("other:PortalId");
            
            // Test the system schema explicitly.
            if (ZohoProjectsUtil.matchesFilter(nameLook, pattern, sysName, null))
            {
                context.put("BaseCatalogName", name);
                context.put("BaseSchemaName", sysName);
                context.addRow();
            }
            
            // The system catalog contributes only the system schema, not project rows.
            if (StringHelper.sameName(name, sysCat))
                continue;                    

            DataRecord[] recs = fetchProjectRecords(conn, id, pattern);
            
            // A null means the projects could not be accessed; that catalog is skipped rather than
            // failing the load.
            if (recs == null)
                continue;

            for (DataRecord rec : recs)
            {
                // name
                String refName = StringHelper.normalize(rec.getValue("Name"));
                
                // id
                String refId = rec.getValue("Id");
                
                // A project matches by cleaned name or id; each match adds one row with portal and
                // project ids.
                if (ZohoProjectsUtil.matchesFilter(nameLook, pattern, refName, refId))
                {
                    context.put("BaseCatalogName", name);
                    
                    context.put("BaseSchemaName", refName);

                    // PortalId
                    context.put("other:PortalId", id);

                    // Id
                    context.put("other:ProjectId", refId);
                    
                    context.addRow();
                }
            }
        }
    }

    /**
     * Loads the projects of a portal.
     * 
     * @param conn the connection to use
     * @param idValue a portal identifier, or empty
     * @param usId the project id to load, or empty
     * @return the project records, or <tt>null</tt> if they cannot be accessed
     * @throws DriverException if failed to load the project schema
     */
    static DataRecord[] fetchProjectRecords(DriverConnection conn, String idValue, String usId) throws DriverException
    {
        try
        {
            SelectQuery query = buildProjectsQuery(ZohoProjectsUtil.defaultCatalogName(conn), ZohoProjectsUtil.defaultSchemaName(conn), idValue, usId);
            
            QueryView rs = new QueryView(conn, new QuerySource(new ParsedStatement(query), 1));
            // Strict mode is turned off for this internal projects query.
            rs.setSettings(rs.getSettings().toBuilder().setStrict(false).build());
        
            return QueryExecutor.fetchRows(rs, conn);
        }
        catch (DriverException ex)
        {
            // A non-fatal source error is swallowed only when the access level is not All;
            // otherwise it is rethrown.
            if (ex instanceof SourceException && !((SourceException)ex).isFatal() && SchemaCatalog.getErrorLevel(conn) != ErrorLevel.All)
                return null;

            throw ex;
        }
    }

    /**
     * Builds a query that retrieves the projects.
     * @param sysCat the system catalog name to use
     * @param sysName the system schema name to use
     * @param idVal the portal id to include, or empty
     * @param usId the project id to include, or empty
     * @return the query
     */
    private static SelectQuery buildProjectsQuery(String sysCat, String sysName, String idVal, String usId)
    {
        SelectQuery query = new SelectQuery(null);

        // [Catalog].[Schema].[Table]
        FromItem table = FromItem.of(sysCat, sysName, "ProjectsHidden").resolve();
        query.setTable(table);

        // select 'Id' and 'Name'
        ElementList<ColumnItem> retCols = new ElementList<ColumnItem>();
        retCols.add(new ColumnReference(table, "Id"));
        retCols.add(new ColumnReference(table, "Name"));
        query.setColumns(retCols);
        
        Comparison origCrit = buildEqualityCriterion(table, "PortalId", idVal);
        Comparison idCrit = buildEqualityCriterion(table, "Id", usId);
        
        // now combine the two optional criteria
        if (origCrit != null && idCrit != null)
            query.setCriteria(new LogicalCondition(origCrit, LogicalOperator.And, idCrit));
        else if (idCrit != null)
            query.setCriteria(idCrit);
        else
            query.setCriteria(origCrit);

        return query;
    }
    
    /**
     * Builds an equality criterion on a string column.
     *
     * @param table
     *            the table
     * @param col
     *            the column name
     * @param value
     *            the value
     * @return the criterion, or <tt>null</tt> if <tt>value</tt> is empty
     */
    private static Comparison buildEqualityCriterion(FromItem table, String col, String value)
    {
        if (StringHelper.isEmpty(value))
            return null;
        
        return new Comparison(new ColumnReference(table, col), ComparisonOperator.EQUAL, new TypedValue(ValueType.STRING, value));
    }

    /**
     * Finds the schema with the given name in a catalog.
     *
     * @param conn the connection
     * @param catalogName the catalog name to use
     * @param schemaName the schema name to find
     * @return the matching schema
     * @throws DriverException if there is not a matching schema
     */
    public static SchemaInfo findMatchingSchema(DriverConnection conn, String catalogName, String schemaName) throws DriverException
    {
        // search for the schema name
        SchemaInfo[] schemas;
        try
        {
            schemas = conn.getSchemas(catalogName, true);
        }
        catch (Exception e)
        {
            throw ErrorFactory.wrap((Throwable) e);
        }
        
        // return if schema names match
        for (SchemaInfo sch : schemas)
            if (StringHelper.sameName(schemaName, sch.getName()))
                return sch;

        // if no name was found, emit an error
        throw ErrorFactory.error("A schema could not be found that matches {0}.", schemaName);
    }
}
