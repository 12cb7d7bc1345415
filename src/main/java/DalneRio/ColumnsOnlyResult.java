package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that has columns and no rows.
 */
class ColumnsOnlyResult extends AbstractMarker {

	private final ColumnDetail[] columns;

	ColumnsOnlyResult(ColumnDetail[] columns) {
		// The array is kept as given, and getColumns returns that same array.
		this.columns = columns;
	}

	@Override
	public ColumnDetail[] getColumns() {
		return columns;
	}

	@Override
	public List<Object[]> getRows() {
		// A new empty list on each call.
		return new ArrayList<Object[]>();
	}
}
