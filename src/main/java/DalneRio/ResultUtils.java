package DalneRio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Turns the rows a JSON handler reads into result rows.
 */
public class ResultUtils {

	/**
	 * Key under which seen holds the result columns. Column names are the other keys.
	 */
	private static final String RESULT = "";

	/**
	 * Records in seen, for each result column, its index in the handler's rows (rowColumns: lower-case
	 * column name to index), and the result the rows go to.
	 */
	public static void initColumns(HashMap rowColumns, BaseQueryHandler.ResultColumns columns, int[] types, Hashtable seen) {
		seen.put(RESULT, columns);
		for (ColumnInfo c : columns.getAll()) {
			Object index = rowColumns.get(c.getName().toLowerCase());
			// -1 marks a column the handler's rows lack. addRow then gives null or the path value.
			seen.put(c.getName(), index == null ? -1 : index);
		}
	}

	/**
	 * Adds a row: each column's value converted to its type, null where the JSON had none; a path
	 * column (PortalId, ProjectId ...) the JSON lacks takes the id the request path used.
	 */
	public static void addRow(HashMap rowColumns, Vector values, Hashtable seen) {
		BaseQueryHandler.ResultColumns columns = (BaseQueryHandler.ResultColumns) seen.get(RESULT);
		Map<String, String> pathValues = columns.pathValues();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (ColumnInfo c : columns.getAll()) {
			// initColumns must run first. A missing entry fails when the null Integer is unboxed.
			int i = (Integer) seen.get(c.getName());
			// A row shorter than the index gives null rather than failing.
			Object v = i >= 0 && i < values.size() ? values.get(i) : null;
			if (v == null && StringHelper.parseBoolean(c.getProperty("other:pathparam"), false)) {
				v = pathValues.get(c.getName().toLowerCase());
			}
			// Every value passes through toString before conversion.
			row.put(c.getName(), BaseQueryHandler.convert(v == null ? null : v.toString(), c.getDataType()));
		}
		columns.result.rows.add(row);
	}

	public static void putValue(SharedStore store, String key, Object value) {
		store.put(key, value);
	}

	public static Object getValue(SharedStore store, String key) {
		return store.get(key);
	}
}
