package DalneRio;

/**
 * A parsed statement to run, with the number of statements it stands for (always 1 here).
 */
public class QuerySource {

	private final ktb query;
	private final int count;

	public QuerySource(ktb query, int count) {
		this.query = query;
		this.count = count;
	}

	public ktb getQuery() {
		return query;
	}

	public int getCount() {
		return count;
	}
}
