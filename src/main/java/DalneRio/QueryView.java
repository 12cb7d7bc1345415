package DalneRio;

/**
 * An internal query with the options it runs with; QueryExecutor runs it on a connection.
 */
public class QueryView {

	private final QuerySource source;
	/**
	 * By default caching and strict are both on.
	 */
	private QueryOptions options = new QueryOptions(true, true);

	public QueryView(DriverConnection connection, QuerySource source) {
		// The connection is not kept; fetchRows takes one separately.
		this.source = source;
	}

	public QuerySource getSource() {
		return source;
	}

	public QueryOptions getOptions() {
		return options;
	}

	public void setOptions(QueryOptions options) {
		this.options = options;
	}

	/**
	 * The settings accessors are the same as the options ones.
	 */
	public QueryOptions getSettings() {
		return getOptions();
	}

	public void setSettings(QueryOptions options) {
		setOptions(options);
	}
}
