package DalneRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one page of a one-table SELECT from the API: setup gives it a fresh request builder with
 * the query's criteria and sort, the table, the connection and the result it fills.
 */
public abstract class BaseQueryHandler {

	protected ApiQueryBuilder request;
	protected QueryResult context;
	protected TableInfo module;
	protected String tableName;
	protected DriverConnection settings;
	protected ExecutionContext connection;
	protected ResultColumns columns;
	protected ResultColumns resultMeta;

	public abstract void initialize(DriverConnection mc, ParsedStatement cp, QueryResult rs) throws DriverException;

	/** cp holds a SELECT on one table whose WHERE and ORDER BY may be sent with the request. */
	protected void setup(DriverConnection mc, ParsedStatement cp, QueryResult rs) throws DriverException {
		// Only a SELECT is accepted here; any other statement fails this cast with a
		// ClassCastException.
		SelectQuery select = (SelectQuery) cp.getStatement();
		FromItem from = select.getFrom();
		// the query reads and filters the columns listColumns gives, custom fields included
		module = SchemaCatalog.getListedTable(mc, from, rs.getStore());
		tableName = module.getName();
		settings = mc;
		context = rs;
		connection = new ExecutionContext(mc);
		// Each setup builds a new request, so criteria and sorts never carry over from an earlier
		// query.
		request = new ApiQueryBuilder(mc, new Session(null), new IndicatorList());
		columns = new ResultColumns(module.getColumnDefinitions().getAll(), rs, request);
		// resultMeta and columns are the same object.
		resultMeta = columns;
		request.setStatement(select, OperationType.SELECT, module);
		if (select.getWhere() != null) {
			// The WHERE goes in with an empty parameter list.
			request.addCriteria(select.getWhere(), new ArrayList<QueryParam>(), false);
		}
		// Sorts are added in ORDER BY order.
		for (OrderByItem sort : select.getOrderBy()) {
			request.addSort(sort);
		}
	}

	/** The table's columns, their java.sql.Types, the result their rows go to and the request they come from. */
	public static class ResultColumns {

		final List<ColumnInfo> all;
		final QueryResult result;
		private final ApiQueryBuilder request;

		ResultColumns(List<ColumnInfo> all, QueryResult result, ApiQueryBuilder request) {
			this.all = all;
			this.result = result;
			this.request = request;
		}

		/** The ids the request path was filled with, by lower-case placeholder name (portalid, projectid, ...). */
		Map<String, String> pathValues() {
			Map<String, String> values = new HashMap<String, String>();
			// Example: path "portals/{portalId}/projects/{projectId}" and endpoint
			// ".../portals/12/projects/34" give portalid=12 and projectid=34.
			String[] template = request.getRequestPath().split("/");
			String url = request.getEndpoint();
			// The path's first segment marks where matching starts in the endpoint; if it is
			// absent, the map is empty.
			if (url.indexOf(template[0] + "/") < 0) {
				return values;
			}
			String[] path = url.substring(url.indexOf(template[0] + "/")).split("/");
			// Segments past the shorter of the two lists are ignored.
			for (int i = 0; i < template.length && i < path.length; i++) {
				if (template[i].startsWith("{")) {
					// Strips the first and last characters (the braces) and lower-cases the name.
					values.put(template[i].substring(1, template[i].length() - 1).toLowerCase(), path[i]);
				}
			}
			return values;
		}

		public List<ColumnInfo> getAll() {
			return all;
		}

		public int[] getColumnTypes() {
			int[] types = new int[all.size()];
			for (int i = 0; i < types.length; i++) {
				types[i] = all.get(i).getDataType();
			}
			return types;
		}
	}

	/** A JSON text value as the column's type: Long, Double, Boolean or the text. */
	static Object convert(String text, int type) {
		// Null stays null whatever the type.
		if (text == null) {
			return null;
		}
		try {
			switch (type) {
				case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: return Long.valueOf(text.trim());
				case Types.DOUBLE: case Types.FLOAT: case Types.DECIMAL: return Double.valueOf(text.trim());
				// Boolean.valueOf never throws; any text other than "true" (in any case) gives
				// false.
				case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(text.trim());
				default: return text;
			}
		} catch (NumberFormatException e) {
			return text;
		}
	}
}
