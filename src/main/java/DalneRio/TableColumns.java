package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of one table, in definition order; names are matched without regard to case.
 */
public class TableColumns {

	private final ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	/**
	 * Copies the list, so later changes to the caller's list are not seen here.
	 */
	public TableColumns(List<ColumnInfo> columns) {
		this.columns.addAll(columns);
	}

	/** The named column, null when the table has none. */
	public ColumnInfo getColumn(String name) {
		// When names differ only in case, the first in definition order wins.
		for (ColumnInfo column : columns) {
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}


	public List<ColumnInfo> getAll() {
		return columns;
	}
}
