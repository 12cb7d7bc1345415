package DalneRio;

/**
 * A parsed statement to run (the count given with it is always 1 and is not kept).
 */
public class QuerySource {

	private final ktb query;

	public QuerySource(ktb query, int count) {
		this.query = query;
	}

	public ktb getQuery() {
		return query;
	}
}
