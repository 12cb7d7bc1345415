package DalneRio;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DatabaseMetaData of a connection: catalogs are portals (CatalogNameResolver), schemas are
 * projects (ProjectSchemaLoader), tables are ZohoProjectsSchema's rows, columns come from
 * CustomFieldTable and key columns from ResultSetFactory. Every result is a CachedRowSet. Methods
 * a JDBC host does not call throw SQLFeatureNotSupportedException.
 */
public class ZohoProjectsDatabaseMetaData implements InvocationHandler {

	private final Connection owner;
	private final DriverConnection connection;

	private ZohoProjectsDatabaseMetaData(Connection owner, DriverConnection connection) {
		this.owner = owner;
		this.connection = connection;
	}

	public static DatabaseMetaData create(Connection owner, DriverConnection connection) {
		// Every call on the returned object goes to invoke, including Object's toString, hashCode
		// and equals.
		return (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
				new ZohoProjectsDatabaseMetaData(owner, connection));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return answer(proxy, method.getName(), args);
		} catch (java.sql.SQLException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw DriverUtils.toSQLException(e);
		}
	}

	private Object answer(Object proxy, String name, Object[] args) throws Exception {
		switch (name) {
		case "getCatalogs": return ResultSets.create(columns("TABLE_CAT"), catalogs());
		// getSchemas() without arguments has args null, so a null catalog and pattern are passed.
		case "getSchemas": return ResultSets.create(columns("TABLE_SCHEM", "TABLE_CATALOG"), schemas(args));
		// Every getTables column is VARCHAR 255 text, including the always-null TYPE_* ones.
		case "getTables": return ResultSets.create(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"), tables(args));
		// COLUMNS fixes the order the rows built in columns(Object[]) must follow.
		case "getColumns": return ResultSets.create(COLUMNS, columns(args));
		// The catalog is not used to look keys up. It is only written into the rows.
		case "getPrimaryKeys": return primaryKeys((String) args[0], (String) args[1], (String) args[2]);
		// getTables filters on exactly these two type strings.
		case "getTableTypes": return ResultSets.create(columns("TABLE_TYPE"), rows(new Object[] { "TABLE" }, new Object[] { "VIEW" }));
		case "getConnection": return owner;
		case "getURL": return null;
		case "getUserName": return "";
		case "isReadOnly": return owner.isReadOnly();
		case "getDatabaseProductName": return "Zoho Projects";
		case "getDatabaseProductVersion": return "v3";
		case "getDriverName": return "Zoho Projects JDBC Driver";
		case "getDriverVersion": return "26.0";
		case "getDriverMajorVersion": case "getDatabaseMajorVersion": return 26;
		case "getDriverMinorVersion": case "getDatabaseMinorVersion": return 0;
		case "getJDBCMajorVersion": return 4;
		case "getJDBCMinorVersion": return 2;
		case "getIdentifierQuoteString": return "\"";
		case "getCatalogSeparator": return ".";
		case "getCatalogTerm": return "catalog";
		case "getSchemaTerm": return "schema";
		case "getSearchStringEscape": return "\\";
		case "getSQLKeywords": case "getExtraNameCharacters": case "getNumericFunctions": case "getStringFunctions":
		case "getSystemFunctions": case "getTimeDateFunctions": return "";
		case "getDefaultTransactionIsolation": return Connection.TRANSACTION_NONE;
		// Only TRANSACTION_NONE is reported as supported, matching the default isolation above.
		case "supportsTransactionIsolationLevel": return (Integer) args[0] == Connection.TRANSACTION_NONE;
		case "getResultSetHoldability": return ResultSet.CLOSE_CURSORS_AT_COMMIT;
		// Forward-only and scroll-insensitive are reported as supported; scroll-sensitive is not.
		case "supportsResultSetType": return (Integer) args[0] != ResultSet.TYPE_SCROLL_SENSITIVE;
		case "supportsCatalogsInDataManipulation": case "supportsCatalogsInTableDefinitions": case "supportsSchemasInDataManipulation":
		case "supportsSchemasInTableDefinitions": case "storesMixedCaseIdentifiers": case "storesMixedCaseQuotedIdentifiers":
		case "allTablesAreSelectable": case "supportsMixedCaseQuotedIdentifiers": return true;
		case "supportsTransactions": case "supportsMixedCaseIdentifiers": case "storesUpperCaseIdentifiers": case "storesLowerCaseIdentifiers":
		case "storesUpperCaseQuotedIdentifiers": case "storesLowerCaseQuotedIdentifiers": case "supportsBatchUpdates":
		case "supportsGetGeneratedKeys": case "supportsStoredProcedures": case "nullsAreSortedAtStart": case "nullsAreSortedAtEnd":
		case "nullsAreSortedHigh": case "nullsAreSortedLow": return false;
		// For a class the proxy does not implement, cast throws ClassCastException, which invoke
		// passes on unchanged.
		case "unwrap": return ((Class<?>) args[0]).cast(proxy);
		case "isWrapperFor": return ((Class<?>) args[0]).isInstance(proxy);
		case "toString": return "ZohoProjectsDatabaseMetaData";
		// Identity hash and identity equality agree: the proxy equals only itself.
		case "hashCode": return System.identityHashCode(proxy);
		case "equals": return proxy == args[0];
		default: throw new SQLFeatureNotSupportedException(name + " is not supported by this driver.");
		}
	}

	/**
	 * These are the 24 columns in JDBC getColumns order. SOURCE_DATA_TYPE alone is SMALLINT.
	 */
	private static final ColumnDetail[] COLUMNS = {
		text("TABLE_CAT"), text("TABLE_SCHEM"), text("TABLE_NAME"), text("COLUMN_NAME"), number("DATA_TYPE"), text("TYPE_NAME"),
		number("COLUMN_SIZE"), number("BUFFER_LENGTH"), number("DECIMAL_DIGITS"), number("NUM_PREC_RADIX"), number("NULLABLE"),
		text("REMARKS"), text("COLUMN_DEF"), number("SQL_DATA_TYPE"), number("SQL_DATETIME_SUB"), number("CHAR_OCTET_LENGTH"),
		number("ORDINAL_POSITION"), text("IS_NULLABLE"), text("SCOPE_CATALOG"), text("SCOPE_SCHEMA"), text("SCOPE_TABLE"),
		new ColumnDetail("SOURCE_DATA_TYPE", Types.SMALLINT, 5, 0), text("IS_AUTOINCREMENT"), text("IS_GENERATEDCOLUMN") };

	private static ColumnDetail text(String name) {
		return new ColumnDetail(name, Types.VARCHAR, 255, 0);
	}

	private static ColumnDetail number(String name) {
		return new ColumnDetail(name, Types.INTEGER, 10, 0);
	}

	private static ColumnDetail[] columns(String... names) {
		ColumnDetail[] columns = new ColumnDetail[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = text(names[i]);
		}
		return columns;
	}

	private static List<Object[]> rows(Object[]... rows) {
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] row : rows) {
			list.add(row);
		}
		return list;
	}

	/** A plain name is handed to the metadata operations; a pattern is applied to their rows. */
	private static String plain(String pattern) {
		// A name with % or _ is treated as a pattern and yields null, so the lookup is not
		// narrowed: "Proj%" gives null, "Main" gives "Main". A name such as "my_proj" also counts
		// as a pattern, and escapes are not considered.
		return pattern == null || pattern.contains("%") || pattern.contains("_") ? null : pattern;
	}

	private static boolean matches(String value, String pattern) {
		// A null pattern matches every value.
		return pattern == null || PatternFilter.like(value, pattern);
	}

	private List<Object[]> catalogs() throws DriverException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Catalog catalog : connection.getCatalogs()) {
			rows.add(new Object[] { catalog.getName() });
		}
		return rows;
	}

	private List<SchemaInfo> schemaList(String catalog, String schemaPattern) throws DriverException {
		List<SchemaInfo> found = new ArrayList<SchemaInfo>();
		// The plain name narrows the lookup, and the pattern is still applied to every returned
		// row.
		for (SchemaInfo schema : SchemaCatalog.schemas(connection, catalog, plain(schemaPattern))) {
			if (matches(schema.getName(), schemaPattern)) {
				found.add(schema);
			}
		}
		return found;
	}

	private List<Object[]> schemas(Object[] args) throws DriverException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (SchemaInfo schema : schemaList(args == null ? null : (String) args[0], args == null ? null : (String) args[1])) {
			rows.add(new Object[] { schema.getName(), schema.getCatalogName() });
		}
		return rows;
	}

	private List<Object[]> tables(Object[] args) throws DriverException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// A null types array means every table type.
		String[] types = (String[]) args[3];
		for (SchemaInfo schema : schemaList((String) args[0], (String) args[1])) {
			for (String[] row : SchemaCatalog.tablesOf(connection, schema)) {
				TableInfo table = new TableInfo(row, null);
				if (matches(table.getName(), (String) args[2]) && (types == null || java.util.Arrays.asList(types).contains(table.getTableType()))) {
					// TABLE_CAT and TABLE_SCHEM come from the schema found, not from the
					// arguments, so patterns never reach the rows.
					rows.add(new Object[] { schema.getCatalogName(), schema.getName(), table.getName(), table.getTableType(), table.getProperty("description"), null, null, null, null, null });
				}
			}
		}
		return rows;
	}

	private List<Object[]> columns(Object[] args) throws DriverException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Types are null here, so columns are listed for tables and views alike.
		for (Object[] table : tables(new Object[] { args[0], args[1], args[2], null })) {
			ExecutionContext context = new ExecutionContext(connection);
			context.set("CatalogName", table[0]);
			context.set("SchemaName", table[1]);
			context.set("TableName", table[2]);
			// There is one CustomFieldTable call per matching table, so a broad pattern means many
			// lookups.
			new CustomFieldTable().execute(connection, null, new ProcedureRequest(context));
			// The position counts every column, matched or not, so ORDINAL_POSITION stays the
			// column's place in the table: the third column matched alone still gets 3.
			int position = 0;
			for (Map<String, String> c : context.getRows()) {
				position++;
				if (matches(c.get("ColumnName"), (String) args[3])) {
					// Anything but "true" in any case, null included, reads as not nullable.
					boolean nullable = Boolean.parseBoolean(c.get("IsNullable"));
					// A missing or non-numeric DataType or ColumnSize throws
					// NumberFormatException, which invoke passes on unchanged. The element order
					// must match COLUMNS.
					rows.add(new Object[] { table[0], table[1], table[2], c.get("ColumnName"), Integer.valueOf(c.get("DataType")), c.get("TypeName"),
							Integer.valueOf(c.get("ColumnSize")), null, 0, 10, nullable ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls,
							null, null, null, null, null, position, nullable ? "YES" : "NO", null, null, null, null, "NO", "NO" });
				}
			}
		}
		return rows;
	}

	private ResultSet primaryKeys(String catalog, String schema, String table) throws Exception {
		ResultSetFactory factory = new ResultSetFactory();
		factory.setConnection(connection);
		factory.setSchemaName(schema);
		factory.setTableName(table);
		AbstractMarker keys = factory.create();
		for (Object[] row : keys.getRows()) {
			// row[0] is set to the catalog argument on every row, null included.
			row[0] = catalog;
		}
		return ResultSets.create(keys);
	}
}
