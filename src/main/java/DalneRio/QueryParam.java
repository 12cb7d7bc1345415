package DalneRio;

/**
 * A named request value: a query-string parameter, a path id or a filter criterion with its
 * operator and column.
 */
public class QueryParam {

	private String name;
	private String value;
	private ComparisonOperator operator;
	private ColumnInfo column;
	private Comparison condition;

	/**
	 * operator, column and condition stay null. executeUpdate reads a null operator as not '='.
	 */
	public QueryParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public QueryParam(String name, String value, ComparisonOperator operator, ColumnInfo column) {
		this(name, value);
		this.operator = operator;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public void setCondition(Comparison condition) {
		this.condition = condition;
	}

	/** The operator name of a CUSTOM comparison (e.g. like), else null. */
	public String getCustomOperator() {
		// The condition is set only through setCondition or the Builder.
		return condition == null ? null : condition.customOperator();
	}

	/**
	 * Fields left unset stay null in the built param.
	 */
	public static class Builder {

		private String name;
		private String value;
		private ComparisonOperator operator;
		private ColumnInfo column;
		private Comparison condition;

		public Builder condition(Comparison condition) {
			this.condition = condition;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder value(String value) {
			this.value = value;
			return this;
		}

		public Builder operator(ComparisonOperator operator) {
			this.operator = operator;
			return this;
		}

		public Builder column(ColumnInfo column) {
			this.column = column;
			return this;
		}

		/** A new QueryParam each call. */
		public QueryParam build() {
			QueryParam p = new QueryParam(name, value, operator, column);
			// No constructor takes the condition, so it is set afterwards.
			p.setCondition(condition);
			return p;
		}
	}
}
