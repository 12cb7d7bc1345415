package DalneRio;

/**
 * Names used in request translation.
 */
public class QueryUtils {

	/** select, insert, update or delete. */
	public static String operationName(OperationType type) {
		// The constant name in lower case, e.g. "delete".
		return type.name().toLowerCase();
	}

	/** Table.Column. */
	public static String qualifiedName(ColumnInfo column) {
		return column.getTableName() + "." + column.getName();
	}

	/**
	 * Whether a column's other:supportedoperators list (e.g. "=,<>") allows the operator; no list
	 * allows all but CUSTOM (LIKE), which the API's criteria have no condition for.
	 */
	public static boolean supportsOperator(String operators, ComparisonOperator op) {
		if (StringHelper.isEmpty(operators)) {
			// With no list, CUSTOM is the only operator refused.
			return op != ComparisonOperator.CUSTOM;
		}
		String symbol;
		switch (op) {
			case EQUAL: symbol = "="; break;
			case NOT_EQUAL: symbol = "<>"; break;
			case BIGGER: symbol = ">"; break;
			case BIGGER_EQUAL: symbol = ">="; break;
			case SMALLER: symbol = "<"; break;
			case SMALLER_EQUAL: symbol = "<="; break;
			// Other operators, CUSTOM included, are listed by their enum name.
			default: symbol = op.name();
		}
		for (String s : StringHelper.split(operators, ",")) {
			// Entries are trimmed and compared ignoring case, against the symbol or the enum name.
			// So "=, not_equal" allows EQUAL and NOT_EQUAL.
			if (s.trim().equalsIgnoreCase(symbol) || s.trim().equalsIgnoreCase(op.name())) {
				return true;
			}
		}
		return false;
	}
}
