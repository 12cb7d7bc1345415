package DalneRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a parsed statement against the API: SELECT through ApiQueryBuilder, PagedQueryProcessor and
 * the JSON handler, with the rest of the statement evaluated on the rows by RowEvaluator; INSERT,
 * UPDATE and DELETE through ApiQueryBuilder and ZohoProjectsUtil.writeRequestBody; EXEC through
 * ApiRequestBuilder.
 */
public class QueryExecutor {

	/** Runs a SELECT. */
	public static RowEvaluator.Result executeQuery(final DriverConnection conn, ParsedStatement statement) throws DriverException {
		final QueryExpression query = (QueryExpression) statement.getStatement();
		// RowEvaluator pulls each table's rows through readTable and its column names from the
		// schema catalog.
		return RowEvaluator.run(query, new RowEvaluator.TableSource() {
			public List<Map<String, Object>> rows(FromItem table, Condition criteria) throws Exception {
				return readTable(conn, table, criteria, query);
			}

			public List<String> columns(FromItem table) throws Exception {
				List<String> names = new ArrayList<String>();
				for (ColumnInfo c : SchemaCatalog.listColumns(conn, table.catalog(), table.schema(), table.tableName())) {
					names.add(c.getName());
				}
				return names;
			}
		});
	}

	/** Runs an internal SELECT; one record per row. */
	public static DataRecord[] fetchRows(QueryView view, DriverConnection conn) throws DriverException {
		RowEvaluator.Result result = executeQuery(conn, view.getSource().getQuery());
		HashMap<String, Integer> indexes = new HashMap<String, Integer>();
		// A column name that appears twice maps to its last position.
		for (int i = 0; i < result.columns.size(); i++) {
			indexes.put(result.columns.get(i), i);
		}
		DataRecord[] records = new DataRecord[result.rows.size()];
		for (int i = 0; i < records.length; i++) {
			// Each row array is copied into its own Vector.
			records[i] = new DataRecord(indexes, new Vector<Object>(java.util.Arrays.asList(result.rows.get(i))));
		}
		return records;
	}

	/**
	 * The rows of one table, page after page: the criteria (the WHERE part that reads only this
	 * table) and, for a one-table query, its ORDER BY go with the request where the API takes them.
	 */
	static List<Map<String, Object>> readTable(DriverConnection conn, FromItem table, Condition criteria, QueryExpression root) throws DriverException {
		SelectQuery one = new SelectQuery(null);
		one.setFrom(FromItem.forTable(table.catalog(), table.schema(), table.tableName()).create());
		one.setWhere(criteria);
		// ORDER BY goes with the request only for a lone table with no join and no GROUP BY.
		// Otherwise the order belongs to the joined or grouped result, not to this table's rows.
		if (root instanceof SelectQuery && ((SelectQuery) root).getTables().size() == 1 && table.join() == null && ((SelectQuery) root).getGroupBy().isEmpty()) {
			one.setOrderBy(((SelectQuery) root).getOrderBy());
		}
		ParsedStatement request = new ParsedStatement(one);
		QueryResult result = new QueryResult();
		List<String> tokens = new ArrayList<String>();
		// A null token asks for the first page.
		tokens.add(null);
		int page = 1;
		// Tokens form a queue. A call may hand out a token list and one next token, and all of
		// them are fetched in turn. Rows pile up in one result.
		while (!tokens.isEmpty()) {
			result.start(tokens.remove(0));
			new PagedQueryProcessor().initialize(conn, request, result);
			// Removed from the store so the next call does not see the same list again.
			TokenList handedOut = (TokenList) result.getStore().remove("tokenlist");
			for (int i = 0; handedOut != null && i < handedOut.size(); i++) {
				tokens.add(handedOut.get(i));
			}
			String next = result.takeNext();
			if (next != null) {
				// An empty next token means numbered pages, so it becomes the next page number: 2
				// after the first page, then 3. The counter is shared by all token chains.
				tokens.add(next.isEmpty() ? String.valueOf(++page) : next);
			}
		}
		return result.getRows();
	}

	/** Runs an INSERT, UPDATE or DELETE; the WHERE of UPDATE and DELETE names the key with '='. Gives the update count. */
	public static int executeUpdate(DriverConnection conn, ParsedStatement statement) throws DriverException {
		ModifyStatement m = (ModifyStatement) statement.getStatement();
		TableInfo table = SchemaCatalog.getListedTable(conn, m.getTable(), new HashMap<String, Object>());
		ApiQueryBuilder builder = new ApiQueryBuilder(conn, new Session(null), new IndicatorList());
		builder.setStatement(m, m.getKind(), table);
		if (m.getWhere() != null) {
			builder.addCriteria(m.getWhere(), new ArrayList<QueryParam>(), false);
		}
		// the request path takes key (and path) values as the record's ids, so only '=' on them names
		// it; a condition on any other column would not narrow the write
		if (!builder.getUnsupportedClauses().isEmpty() || builder.getParameters().values().stream().anyMatch(p -> p.getOperator() != ComparisonOperator.EQUAL
				|| !(p.getColumn().isKey() || StringHelper.parseBoolean(p.getColumn().getProperty("other:pathparam"), false)))) {
			throw ErrorFactory.error("The WHERE clause of {0} on {1} can only set the key columns equal to values.", m.getKind().name(), table.getName());
		}
		builder.prepare();
		ApiRequest request = new ApiRequest(new ExecutionContext(conn), RequestUrls.requestUrl(conn, builder.getEndpoint()), null, builder.getRequestPath());
		if (m.getKind() != OperationType.DELETE) {
			// DELETE sends no body.
			ZohoProjectsUtil.writeRequestBody(statement, table, table.getColumnDefinitions(), request);
		}
		// INSERT maps to post, UPDATE to patch and DELETE to delete.
		request.execute(m.getKind() == OperationType.INSERT ? "post" : m.getKind() == OperationType.UPDATE ? "patch" : "delete");
		// The count is always 1; the response is not read for it.
		return 1;
	}

	/** Runs EXEC of a stored procedure; gives its output rows. */
	public static List<Map<String, String>> executeProcedure(DriverConnection conn, ParsedStatement statement) throws DriverException {
		ExecStatement exec = (ExecStatement) statement.getStatement();
		ProcedureInfo procedure = conn.getProcedure(conn.getCatalog(), conn.getSchema(), exec.getProcedureName());
		ExecutionContext context = new ExecutionContext(conn);
		for (String setting : new String[]{"parent", "method", "postformat", "endpoint"}) {
			// Unset procedure settings are set as null.
			context.set(setting, procedure.getSetting(setting));
		}
		context.set("PortalId", conn.getSetting("PortalId"));
		context.set("ProjectId", conn.getSetting("ProjectId"));
		for (ColumnItem parameter : exec.getColumns()) {
			TypedValue value = parameter.value() == null ? null : parameter.value().constantValue();
			// A leading '@' is dropped, so "@Id" sets "Id". A parameter without a constant value
			// is set as null.
			context.set(parameter.name().replaceFirst("^@", ""), value == null ? null : value.getTextOrDefault(""));
		}
		new ApiRequestBuilder().execute(conn, statement, new ProcedureRequest(context));
		// The rows are those the request wrote into the context.
		return context.getRows();
	}
}
