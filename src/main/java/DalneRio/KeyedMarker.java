package DalneRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The key columns of a table, one row each in the layout given (catalog, schema, table, column,
 * key sequence, key name).
 */
class KeyedMarker extends AbstractMarker {

	private final ColumnDetail[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	KeyedMarker(String schema, ColumnDetail[] columns, Vector<ColumnInfo> keys) {
		this.columns = columns;
		for (int i = 0; i < keys.size(); i++) {
			ColumnInfo key = keys.get(i);
			// The key sequence is 1-based in the order of keys and stored as a short; the key name
			// is always null.
			rows.add(new Object[] { key.getCatalogName(), schema, key.getTableName(), key.getName(), (short) (i + 1), null });
		}
	}

	@Override
	public ColumnDetail[] getColumns() {
		return columns;
	}

	@Override
	public List<Object[]> getRows() {
		return rows;
	}
}
