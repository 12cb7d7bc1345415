package DalneRio;

/**
 * This class exposes API to retrieve catalog information.
 */
public class CatalogNameResolver implements ConnectionStep
{
	/**
	 * No name is given for this step.
	 */
	@Override
	public String getName()
	{
		return null;
	}

	/**
	 * Sets BaseCatalogName and commits when the default catalog matches. Unless the match name
	 * equals the default, it then also commits each matching portal.
	 */
	@Override
	public void execute(ExecutionContext state)
			throws DriverException
	{
		DriverConnection cnx = (DriverConnection) state.get("connection");
		String defaultCatalogName = ZohoProjectsUtil.defaultCatalogName(cnx);
		String matchName = ZohoProjectsUtil.resolveCatalogName(state, cnx);
		String matchId   = cnx.getProperty("PortalId");
	
		// can continue if the default catalog matches or the match name is unknown!
		if (ZohoProjectsUtil.matchesFilter(matchName, matchId, defaultCatalogName, null))
		{
			state.put("BaseCatalogName", defaultCatalogName);
	
			// added instruction that the candidate feature is ready!
			state.commit();
		}
	
		// let's leave if default and match names are equal
		if (StringHelper.sameName(matchName, defaultCatalogName))
		{
			return;
		}

		// Every match commits, so when several portals match, the last one committed replaces the
		// earlier values.
		for(DataRecord row: fetchPortals(cnx))
		{
			String portal = StringHelper.normalize(row.get("Name"));
			String portalId = row.get("Id");

			if (ZohoProjectsUtil.matchesFilter(matchName, matchId, portal, portalId))
			{
				state.put("BaseCatalogName", portal);
				state.put("other:PortalId", portalId);

				// added instruction that the candidate feature is ready!
				state.commit();
			}
		}
	}

	/**
	 * Helper method to load all the portals.
	 *
	 * @param cnx current connection
	 *
	 * @return portals
	 * @throws DataSourceException in case of problems
	 */
	static DataRecord[] fetchPortals(DriverConnection cnx) throws DriverException
	{
		// Portals are read from the Portals table in the default catalog and schema.
		String defaultCatalogName = ZohoProjectsUtil.defaultCatalogName(cnx);
		String defaultSchemaName = ZohoProjectsUtil.defaultSchemaName(cnx);

		// retrieves all the portals within the current catalog
		SelectQuery query = buildPortalQuery(defaultCatalogName, defaultSchemaName);
		QuerySource virtualRecord = new QuerySource(new ParsedStatement(query), 1);
		QueryView view = new QueryView(cnx, virtualRecord);
		// Caching is turned off so each call reads the current portal list.
		view.setOptions(view.getOptions().toBuilder().withCaching(false).build());
		return QueryExecutor.fetchRows(view, cnx);
	}

	/**
	 * Generates the query to retrieve all the available portals.
	 *
	 * @param catalogName current catalog name
	 * @param schemaName current schema name 
	 *
	 * @return query
	 */
	private static SelectQuery buildPortalQuery(String catalogName, String schemaName)
	{
		SelectQuery query = new SelectQuery(null);
		FromItem dt = FromItem.of(catalogName, schemaName, "Portals").resolve();
		query.setFrom(dt);

		ElementList<ColumnItem> selectFields = new ElementList<ColumnItem>();
		selectFields.add(new ColumnReference(dt, "Id")); //No I18N
		selectFields.add(new ColumnReference(dt, "Name")); //No I18N
		query.setSelectFields(selectFields);
		return query;
	}

	/**
	 * Tries to retrieve the catalog from the connection using the given name.
	 *
	 * @param cnx current connection
	 * @param catalog catalog name
	 *
	 * @return a catalog
	 * @throws DataSourceException when the catalog doesn't exist
	 */
	public static Catalog findCatalog(DriverConnection cnx, String catalog) throws DriverException
	{
		return findMatching(fetchCatalogs(cnx), catalog);
	}

	/**
	 * Provides the catalogs available in the connection.
	 *
	 * @param cnx the connection
	 *
	 * @return the catalogs or just the matched one
	 * @throws DataSourceException when the match is not found
	 */
	public static Catalog[] findCatalogs(DriverConnection cnx, String catalogName) throws DriverException
	{
		// An empty name returns every catalog; otherwise returns only the match, or throws.
		Catalog[] catalogs = fetchCatalogs(cnx);
		if (StringHelper.isEmpty(catalogName))
		{
			return catalogs;
		}
		return new Catalog[] { findMatching(catalogs, catalogName) };
	}

	/**
	 * Helper method that filter the matching catalog name from a given set of catalogs.
	 * 
	 * @param catalogs all the recovered catalogs
	 * @param catalogName catalog name to match
	 * 
	 * @return matching catalog
	 * @throws DataSourceException in case the matching catalog is not found
	 */
	private static Catalog findMatching(Catalog[] catalogs, String catalogName) throws DriverException
	{
		// Returns the first catalog whose name matches and throws if none does.
		for (Catalog candidate: catalogs)
		{
			if (StringHelper.sameName(catalogName, candidate.getName()))
			{
				return candidate;
			}
		}
		String prefix = "A catalog could not be found that matches {0}.";
		throw ErrorFactory.error(prefix, catalogName);
	}

	/**
	 * Helper method that fetches all the catalogs available in the current connection.
	 *
	 * @param cnx the connection
	 *
	 * @return the catalogs
	 * @throws DataSourceException in case of problems during the retrieve
	 */
	private static Catalog[] fetchCatalogs(DriverConnection cnx) throws DriverException
	{
		try
		{
			return cnx.getCatalogs();
		}
		catch (Exception exception)
		{
			// Any failure is rethrown as a DataSourceException.
			throw ErrorFactory.wrap(exception);
		}
	}
}
