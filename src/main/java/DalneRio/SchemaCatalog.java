package DalneRio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads the table and view definitions: the rows of ZohoProjectsSchema, the column definitions
 * resource and the portal and project a catalog and schema stand for.
 */
public class SchemaCatalog {

	static final String COLUMNS_RESOURCE = "columns.txt";

	/** Upper-cased table name to its column lines, split on blanks. */
	private static Hashtable<String, List<String[]>> definitions;

	/**
	 * The named table (matched without regard to case) as read in the given catalog and schema;
	 * a null catalog or schema stands for the connection's current one. The two flags select
	 * nothing: an unknown table always throws, and the columns are always read.
	 */
	public static TableInfo getTableInfo(DriverConnection conn, String catalog, String schema, String table, boolean required, boolean withColumns) throws DriverException {
		// This is a linear scan where the first entry with a matching title wins, so a duplicate
		// title hides later entries.
		for (String[] row : ZohoProjectsSchema.getDefault().getEntries()) {
			if (tableName(row).equalsIgnoreCase(table)) {
				return buildTable(conn, row, catalog, schema);
			}
		}
		throw new DriverException("The table " + table + " could not be found.");
	}

	/** The columns of a table, see getTableInfo. */
	public static ColumnInfo[] getColumns(DriverConnection conn, String catalog, String schema, String table) throws DriverException {
		List<ColumnInfo> all = getTableInfo(conn, catalog, schema, table, true, true).getColumnDefinitions().getAll();
		return all.toArray(new ColumnInfo[0]);
	}

	/**
	 * The columns a query of a table reads, as DatabaseMetaData.getColumns lists them: the defined
	 * ones and the custom fields CustomFieldTable adds while IncludeCustomFields is on.
	 */
	public static ColumnInfo[] listColumns(DriverConnection conn, String catalog, String schema, String table) throws DriverException {
		ExecutionContext context = new ExecutionContext(conn);
		context.set("CatalogName", catalog);
		context.set("SchemaName", schema);
		context.set("TableName", table);
		CustomFieldTable listing = new CustomFieldTable();
		listing.execute(conn, null, new ProcedureRequest(context));
		return listing.getColumns();
	}

	/**
	 * The table as a query or a write reads it: with the columns listColumns gives, listed once for
	 * all the calls that share the store (the pages of one query).
	 */
	static TableInfo getListedTable(DriverConnection conn, FromItem from, Map<String, Object> store) throws DriverException {
		TableInfo table = getTableInfo(conn, from.catalog(), from.schema(), from.tableName(), true, true);
		// The listing is kept in the store under "columns", so only the first call sharing that
		// store runs listColumns.
		ColumnInfo[] listed = (ColumnInfo[]) store.get("columns");
		if (listed == null) {
			listed = listColumns(conn, from.catalog(), from.schema(), from.tableName());
			store.put("columns", listed);
		}
		// Each call builds its own TableInfo, so clearing this list touches no other table; the
		// listed columns are copied in as elements, not as the array.
		List<ColumnInfo> all = table.getColumnDefinitions().getAll();
		all.clear();
		all.addAll(java.util.Arrays.asList(listed));
		return table;
	}

	/** All errors are thrown when ReportMetadataExceptions is set. */
	public static ErrorLevel getErrorLevel(DriverConnection conn) {
		return conn.getBooleanSetting("ReportMetadataExceptions", false) ? ErrorLevel.All : ErrorLevel.Default;
	}

	static String tableName(String[] row) {
		// After the first item, an entry is laid out as key/value pairs; a trailing key without a
		// value is skipped, and an entry with no title gives an empty name.
		for (int i = 1; i + 1 < row.length; i += 2) {
			if (row[i].equals("title")) {
				return row[i + 1];
			}
		}
		return "";
	}

	static TableInfo buildTable(DriverConnection conn, String[] row, String catalog, String schema) throws DriverException {
		String name = tableName(row);
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		// Sections are keyed upper-case, as definitions() stores them; a table without a section
		// gets an empty column list rather than an error.
		List<String[]> lines = definitions().get(name.toUpperCase());
		if (lines != null) {
			for (String[] words : lines) {
				columns.add(column(words, name, catalog, schema));
			}
		}
		TableInfo info = new TableInfo(row, new TableColumns(columns));
		// the portal and project a table is read in: the connection's, unless a portal catalog or a
		// project schema names others; the default catalog and schema are never looked up (they
		// hold the Portals and ProjectsHidden tables the lookups read)
		info.setProperty("other:PortalId", conn.getSetting("PortalId"));
		info.setProperty("other:ProjectId", conn.getSetting("ProjectId"));
		// A null or empty catalog or schema falls back to the connection's current one.
		String cat = StringHelper.firstNonEmpty(catalog, conn.getCatalog());
		String sch = StringHelper.firstNonEmpty(schema, conn.getSchema());
		if (!StringHelper.isEmpty(cat) && !StringHelper.sameName(cat, ZohoProjectsUtil.defaultCatalogName(conn))) {
			info.setProperty("other:PortalId", CatalogNameResolver.findCatalog(conn, cat).getProperty("other:PortalId"));
		}
		if (!StringHelper.isEmpty(sch) && !StringHelper.sameName(sch, ZohoProjectsUtil.defaultSchemaName(conn))) {
			// The project is matched inside the resolved catalog, and its portal overrides the one
			// the catalog lookup set.
			SchemaInfo found = ProjectSchemaLoader.findMatchingSchema(conn, cat, sch);
			info.setProperty("other:PortalId", found.getProperty("other:PortalId"));
			info.setProperty("other:ProjectId", found.getProperty("other:ProjectId"));
		}
		return info;
	}

	/** The catalogs CatalogNameResolver lists. */
	public static Catalog[] catalogs(DriverConnection conn) throws DriverException {
		List<Catalog> found = new ArrayList<Catalog>();
		// Null names list every catalog.
		for (Map<String, String> row : run(new CatalogNameResolver(), conn, null, null)) {
			found.add(new Catalog(row));
		}
		return found.toArray(new Catalog[0]);
	}

	/** The schemas ProjectSchemaLoader lists for a catalog and schema name (null: all). */
	public static SchemaInfo[] schemas(DriverConnection conn, String catalog, String schema) throws DriverException {
		List<SchemaInfo> found = new ArrayList<SchemaInfo>();
		for (Map<String, String> row : run(new ProjectSchemaLoader(), conn, catalog, schema)) {
			found.add(new SchemaInfo(row));
		}
		return found.toArray(new SchemaInfo[0]);
	}

	/**
	 * The step's rows for the given names; a null name lists all, so the step must not fall back
	 * to the connection's current catalog and schema, which are put aside meanwhile.
	 */
	private static List<Map<String, String>> run(ConnectionStep step, DriverConnection conn, String catalog, String schema) throws DriverException {
		ExecutionContext context = new ExecutionContext(conn);
		context.set("CatalogName", catalog);
		context.set("SchemaName", schema);
		// The current names are restored in finally, so a failing step still leaves the
		// connection's catalog and schema as they were.
		String currentCatalog = conn.getCatalog(), currentSchema = conn.getSchema();
		conn.setCatalog(null);
		conn.setSchema(null);
		try {
			step.execute(context);
		} finally {
			conn.setCatalog(currentCatalog);
			conn.setSchema(currentSchema);
		}
		return context.getRows();
	}

	/**
	 * The table rows a schema shows: the default catalog shows the tables outside any portal, a
	 * portal's system schema its portal tables, a project its project tables; hidden rows none.
	 */
	public static List<String[]> tablesOf(DriverConnection conn, SchemaInfo schema) throws DriverException {
		boolean defaultCatalog = StringHelper.sameName(schema.getCatalogName(), ZohoProjectsUtil.defaultCatalogName(conn));
		// The default schema shows projectTables and any other schema shows issueTables; the names
		// are unused for the default catalog.
		String[] names = StringHelper.sameName(schema.getName(), ZohoProjectsUtil.defaultSchemaName(conn)) ? ZohoProjectsUtil.projectTables : ZohoProjectsUtil.issueTables;
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : ZohoProjectsSchema.getDefault().getEntries()) {
			TableInfo table = new TableInfo(row, null);
			// A missing ishidden property counts as not hidden.
			if (StringHelper.parseBoolean(table.getProperty("other:ishidden"), false)) {
				continue;
			}
			// In the default catalog only rows without a parent are shown; elsewhere the names
			// list decides.
			if (defaultCatalog ? table.getProperty("other:parent") == null : StringHelper.contains(names, table.getName(), true)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A line reads: name, type, internal name ("-" for none), then flags. Example: "Id bigint -
	 * key" gives a BIGINT of precision 19, keyed, neither insertable nor updatable. A line of
	 * fewer than three words throws.
	 */
	private static ColumnInfo column(String[] words, String table, String catalog, String schema) {
		ColumnInfo.Builder b = new ColumnInfo.Builder().table(table).catalog(catalog).schema(schema).columnName(words[0]);
		String type = words[1];
		// Any type word not listed here becomes VARCHAR of length 2000.
		if (type.equals("int")) b.dataType(Types.INTEGER, 10);
		else if (type.equals("bigint")) b.dataType(Types.BIGINT, 19);
		else if (type.equals("double")) b.dataType(Types.DOUBLE, 15);
		else if (type.equals("bool")) b.dataType(Types.BOOLEAN, 1);
		else if (type.equals("date")) b.dataType(Types.DATE, 10);
		else if (type.equals("datetime")) b.dataType(Types.TIMESTAMP, 23);
		else b.dataType(Types.VARCHAR, 2000);
		if (!words[2].equals("-")) {
			b.property("other:internalName", words[2]);
		}
		boolean writable = true;
		// A flag "k=v" sets property k; "key" and "ro" also make the column unwritable. Unknown
		// words are ignored, and so is "=v", since eq is then 0.
		for (int i = 3; i < words.length; i++) {
			String w = words[i];
			int eq = w.indexOf('=');
			if (eq > 0) b.property(w.substring(0, eq), w.substring(eq + 1));
			else if (w.equals("key")) { b.key(true); writable = false; }
			else if (w.equals("filter")) b.property("other:filterable", "true");
			else if (w.equals("sort")) b.property("other:sortable", "true");
			else if (w.equals("path")) b.property("other:pathparam", "true").property("other:filterable", "true");
			else if (w.equals("ro")) { b.readOnly(true); writable = false; }
		}
		// Both flags always carry the same value: a column is writable for inserts and updates
		// alike, or for neither.
		b.property("IsInsertable", String.valueOf(writable));
		b.property("IsUpdateable", String.valueOf(writable));
		return b.build();
	}

	/**
	 * The definitions are read once and cached; synchronized so concurrent first calls read the
	 * resource only once. A failed read leaves the cache null, so a later call reads again.
	 */
	private static synchronized Hashtable<String, List<String[]>> definitions() throws DriverException {
		if (definitions == null) {
			Hashtable<String, List<String[]>> read = new Hashtable<String, List<String[]>>();
			// A relative name, resolved against this class's package.
			InputStream in = SchemaCatalog.class.getResourceAsStream(COLUMNS_RESOURCE);
			if (in == null) {
				throw new DriverException("The resource " + COLUMNS_RESOURCE + " is missing.");
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				List<String[]> current = null;
				for (String line; (line = reader.readLine()) != null;) {
					// Only a "#" in the first column marks a comment; an indented "#" line is read
					// as a column.
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					// An unindented line opens a table section and indented lines are its columns.
					// Indented lines before any header are dropped, and a repeated header replaces
					// the earlier section.
					if (!Character.isWhitespace(line.charAt(0))) {
						current = new ArrayList<String[]>();
						read.put(line.trim().toUpperCase(), current);
					} else if (current != null) {
						current.add(line.trim().split("\\s+"));
					}
				}
			} catch (java.io.IOException e) {
				throw new DriverException("The resource " + COLUMNS_RESOURCE + " could not be read.", e);
			}
			// The cache is set only after the whole resource has been read.
			definitions = read;
		}
		return definitions;
	}
}
