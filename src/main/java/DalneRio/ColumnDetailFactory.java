package DalneRio;

import java.sql.Types;

/**
 * Turns a column information row into a result column.
 */
class ColumnDetailFactory {

	/** Sizes are cut to maxLength when it is positive; decimal columns take scale. */
	public static ColumnDetail fromRow(NamedTextRow row, int maxLength, int scale) {
		// A missing or non-numeric DataType or ColumnSize throws NumberFormatException.
		int type = Integer.parseInt(row.get("DataType"));
		int size = Integer.parseInt(row.get("ColumnSize"));
		// Example: size 4000 with maxLength 255 becomes 255; a maxLength of 0 leaves the size as
		// it is.
		if (maxLength > 0 && size > maxLength) {
			size = maxLength;
		}
		// Scale is kept only for DOUBLE and DECIMAL; every other type gets 0.
		return new ColumnDetail(row.get("ColumnName"), type, size, type == Types.DOUBLE || type == Types.DECIMAL ? scale : 0);
	}
}
