package DalneRio;

/**
 * One side of a comparison as a query builder sees it: a column (column, text = its name) or a
 * value (text, or values for an IN list).
 */
public class Operand {

	public final ColumnInfo column;
	public final String text;
	/**
	 * Set only for an IN list. The array is held as passed, not copied.
	 */
	private final String[] values;

	public Operand(ColumnInfo column, String text, String[] values) {
		this.column = column;
		this.text = text;
		this.values = values;
	}

	public String[] getValues() {
		return values;
	}
}
