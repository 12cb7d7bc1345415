package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns one statement on one table into an API request: the URL, the query parameters and the
 * clauses the request cannot carry.
 */
public abstract class BaseQueryBuilder {

	/**
	 * Matches {name}; the name may not contain braces.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

	protected final Session session;
	protected final IndicatorList indicators;
	protected OperationType queryType;
	protected TableInfo table;
	protected Columns columns;
	protected QueryNode statement;
	/**
	 * Values are QueryParam objects or other values read through String.valueOf, as key() handles
	 * both.
	 */
	protected Hashtable queryParams = new Hashtable();
	protected String url = "";
	protected final List<UnsupportedClause> unsupportedClauses = new ArrayList<UnsupportedClause>();
	private boolean singleName;

	public BaseQueryBuilder(Session session, IndicatorList indicators) {
		this.session = session;
		this.indicators = indicators;
	}

	/** The statement, its kind and its table. */
	public void setStatement(QueryNode statement, OperationType type, TableInfo table) {
		this.statement = statement;
		this.queryType = type;
		this.table = table;
		// The column lookup is rebuilt for each statement's table.
		this.columns = new Columns(table);
	}

	/** Turns the INSERT / UPDATE items into parameters, then builds the request. */
	@SuppressWarnings("unchecked")
	public void prepare() throws DriverException {
		if (queryType == OperationType.INSERT || queryType == OperationType.UPDATE) {
			for (ColumnItem item : statement.getColumns()) {
				// An item whose value is not a constant gives a parameter with a null value.
				TypedValue v = item.value() == null ? null : item.value().constantValue();
				// getColumn throws for an unknown column, so INSERT or UPDATE of one fails before
				// buildQuery.
				prepareValue(new QueryParam(item.name(), v == null ? null : v.getTextOrDefault(""), ComparisonOperator.EQUAL, columns.getColumn(item.name())));
			}
		}
		buildQuery();
	}

	protected abstract void buildQuery() throws DriverException;

	/** Hands a comparison of a column with a value to addCondition; anything else is unsupported. */
	public boolean addCriteria(Expression criteria, ArrayList<QueryParam> indicatorList, boolean isDummyConditionAdded) throws DriverException {
		// Only non-negated comparisons with a column on the left qualify. The right side must be a
		// constant, a parameter marker or a list of them, and the column must exist. Anything else
		// is recorded as an unsupported WHERE clause.
		if (criteria instanceof Comparison && ((Comparison) criteria).getLeft() instanceof ColumnReference && !((Comparison) criteria).isNegated()) {
			Comparison c = (Comparison) criteria;
			String name = ((ColumnReference) c.getLeft()).name();
			ColumnInfo column = table.getColumnDefinitions().getColumn(name);
			Operand right = value(c.getRight());
			if (column != null && right != null) {
				// When addCondition returns false, the clause is not added to unsupportedClauses
				// here.
				return addCondition(c.getOperator(), new Operand(column, name, null), right, isDummyConditionAdded, c);
			}
		}
		unsupportedClauses.add(new UnsupportedClause(criteria, ClauseType.Where));
		return false;
	}

	private static Operand value(Expression e) {
		if (e instanceof ValueList) {
			List<String> values = new ArrayList<String>();
			for (Expression item : ((ValueList) e).getItems()) {
				// One item that is not a constant rejects the whole list.
				if (!(item instanceof TypedValue || item instanceof ParameterMarker) || item.constantValue().getTextOrDefault("") == null) {
					return null;
				}
				values.add(item.constantValue().getTextOrDefault(""));
			}
			return new Operand(null, null, values.toArray(new String[0]));
		}
		if ((e instanceof TypedValue || e instanceof ParameterMarker) && e.constantValue().getTextOrDefault("") != null) {
			// A single value is given both as text and as a one-item array.
			return new Operand(null, e.constantValue().getTextOrDefault(""), new String[]{e.constantValue().getTextOrDefault("")});
		}
		return null;
	}

	public boolean addCondition(ComparisonOperator type, Operand left, Operand right, boolean isDummyConditionAdded, Expression original) throws DriverException {
		return false;
	}

	public boolean addSort(OrderByItem sort) {
		return false;
	}

	public void prepareValue(QueryParam param) throws DriverException {
	}

	/**
	 * Fills the template with the most placeholders that the parameters fill completely (names
	 * matched ignoring case), takes the used parameters out and gives its index in chosen[0].
	 */
	protected String buildPresetPath(Hashtable params, String[] templates, boolean ignoreCase, boolean removeUsed, int[] chosen, DriverConnection connection) throws DriverException {
		int best = -1;
		int bestCount = -1;
		// Picks the template with the most placeholders that are all filled; on a tie the earlier
		// one wins. A template with no placeholders counts 0 and still qualifies. For example,
		// "/a" and "/a/{id}" with id = 5 pick the second, and without id pick "/a".
		for (int i = 0; i < templates.length; i++) {
			Matcher m = PLACEHOLDER.matcher(templates[i]);
			int count = 0;
			boolean filled = true;
			while (m.find()) {
				count++;
				filled &= key(params, m.group(1)) != null;
			}
			if (filled && count > bestCount) {
				best = i;
				bestCount = count;
			}
		}
		// When no template can be filled, the filler gets them all, and chosen[0] and singleName
		// keep their old values.
		if (best < 0) {
			return PathTemplateFiller.fill(params, templates, ignoreCase, false, false, true, connection);
		}
		chosen[0] = best;
		// True only when the chosen template has at least one placeholder.
		singleName = bestCount > 0;
		String path = PathTemplateFiller.fill(params, new String[]{templates[best]}, ignoreCase, false, false, true, connection);
		if (removeUsed) {
			Matcher m = PLACEHOLDER.matcher(templates[best]);
			while (m.find()) {
				// Removes the keys that matched, ignoring case, which are only those with a
				// non-empty value.
				params.remove(key(params, m.group(1)));
			}
		}
		return path;
	}

	private static Object key(Hashtable params, String name) {
		for (Object k : params.keySet()) {
			Object v = params.get(k);
			String value = v instanceof QueryParam ? ((QueryParam) v).getValue() : String.valueOf(v);
			// A parameter with an empty value does not count as filling a placeholder.
			if (k.toString().equalsIgnoreCase(name) && !StringHelper.isEmpty(value)) {
				return k;
			}
		}
		return null;
	}

	/** Whether the chosen path addresses one record (it has a placeholder). */
	public boolean isSingleName() {
		return singleName;
	}

	/** The request URL without the query string. */
	public String getEndpoint() {
		return url;
	}

	/** The query-string parameters by name. */
	@SuppressWarnings("unchecked")
	public Hashtable<String, QueryParam> getParameters() {
		return queryParams;
	}

	public List<UnsupportedClause> getUnsupportedClauses() {
		return unsupportedClauses;
	}

	/** The table's columns; an unknown name throws. */
	public static class Columns {

		private final TableInfo table;

		Columns(TableInfo table) {
			this.table = table;
		}

		/**
		 * An unknown name throws an error that names both the column and the table.
		 */
		public ColumnInfo getColumn(String name) throws DriverException {
			ColumnInfo c = table.getColumnDefinitions().getColumn(name);
			if (c == null) {
				throw ErrorFactory.error("The column {0} does not exist in table {1}.", name, table.getName());
			}
			return c;
		}

		public List<ColumnInfo> getAll() {
			return table.getColumnDefinitions().getAll();
		}
	}
}
