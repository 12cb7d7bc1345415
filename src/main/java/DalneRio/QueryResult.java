package DalneRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows a paged SELECT reads, the page token of the current call and the token it asks for
 * next (null when the last page was read), the page state and a store shared by its calls.
 */
public class QueryResult {

	private String current;
	private String next;
	private final PageState pageState = new PageState();
	private final SharedStore store = new SharedStore();
	/**
	 * Rows pile up over all calls; start does not clear them.
	 */
	final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	/** Starts a call on the given page token (null or empty: the first page). */
	void start(String token) {
		current = token;
		// next is cleared so that a call which sets no token ends the paging.
		next = null;
	}

	/**
	 * Despite the name, this gives the token of the current call.
	 */
	public String getNextPageValue() {
		return current;
	}

	/**
	 * Sets the token to fetch after this call.
	 */
	public void setNextPageValue(String value) {
		next = value;
	}

	/** The token set by the last call, null if none. */
	String takeNext() {
		return next;
	}

	public PageState getPageState() {
		return pageState;
	}

	public QueryResult getResult() {
		// Gives this same object.
		return this;
	}

	public SharedStore getStore() {
		return store;
	}

	public List<Map<String, Object>> getRows() {
		return rows;
	}
}
