package DalneRio;

import java.util.Vector;

/**
 * Column lookups for metadata results.
 */
class MetadataHelper {

	/** The key columns of a table in the connection's current catalog. */
	public static Vector<ColumnInfo> getKeyColumns(String schema, String table, DriverConnection connection) throws DriverException {
		// Key columns come in the order getColumns returns them. The vector is empty when the
		// table has none.
		Vector<ColumnInfo> keys = new Vector<ColumnInfo>();
		for (ColumnInfo column : SchemaCatalog.getColumns(connection, null, schema, table)) {
			if (column.isKey()) {
				keys.add(column);
			}
		}
		return keys;
	}
}
