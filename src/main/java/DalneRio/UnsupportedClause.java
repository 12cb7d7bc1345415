package DalneRio;

/**
 * A clause the API request cannot carry; the rows are filtered on it after they are fetched.
 */
public class UnsupportedClause {

	private final Expression expression;
	/**
	 * Records which clause the expression came from, for filtering the fetched rows.
	 */
	private final ClauseType type;

	public UnsupportedClause(Expression expression, ClauseType type) {
		this.expression = expression;
		this.type = type;
	}

	public Expression getExpression() {
		return expression;
	}

	public ClauseType getType() {
		return type;
	}
}
