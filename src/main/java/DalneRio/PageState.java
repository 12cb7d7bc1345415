package DalneRio;

/**
 * The page a paged SELECT is on.
 */
public class PageState {

	/**
	 * Pages count from 1.
	 */
	private int pageNo = 1;
	private int pageSize;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** The page number a page token holds (also put in out[0]); 1 if it holds none. */
	public static int parseStart(String value, int[] out) {
		// out needs at least one slot. It gets the same number that is returned.
		out[0] = StringHelper.toInt(value, 1);
		return out[0];
	}
}
