package DalneRio;

/**
 * A parsed statement to run (the count given with it is always 1 and is not kept).
 */
public class QuerySource {

	private final ParsedStatement query;

	/**
	 * The count is not kept.
	 */
	public QuerySource(ParsedStatement query, int count) {
		this.query = query;
	}

	public ParsedStatement getQuery() {
		return query;
	}
}
