package DalneRio;

/**
 * An internal query bound to a connection, with the options it runs with; QueryExecutor runs it.
 */
public class QueryView {

	private final qwb connection;
	private final QuerySource source;
	private QueryOptions options = new QueryOptions(true, true);

	public QueryView(qwb connection, QuerySource source) {
		this.connection = connection;
		this.source = source;
	}

	public qwb getConnection() {
		return connection;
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

	public QueryOptions getSettings() {
		return getOptions();
	}

	public void setSettings(QueryOptions options) {
		setOptions(options);
	}
}
