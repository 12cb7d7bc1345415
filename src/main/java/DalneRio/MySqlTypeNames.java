package DalneRio;

import java.sql.Types;

/**
 * MySQL type names of columns.
 */
class MySqlTypeNames {

	/** For example varchar(2000), bigint, datetime; withLength adds the length to text types. */
	public static String typeName(int type, int size, int precision, int scale, Boolean withLength) {
		switch (type) {
		case Types.INTEGER: return "int";
		case Types.BIGINT: return "bigint";
		case Types.DOUBLE: return "double";
		// Precision 10 and scale 2 give decimal(10,2). size is not used here.
		case Types.DECIMAL: return "decimal(" + precision + "," + scale + ")";
		case Types.BOOLEAN: return "bit";
		case Types.DATE: return "date";
		case Types.TIMESTAMP: return "datetime";
		// Every other type maps to varchar. withLength is a Boolean, so a null value throws when
		// unboxed.
		default: return withLength ? "varchar(" + size + ")" : "varchar";
		}
	}
}
