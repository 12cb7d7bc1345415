package DalneRio;

/**
 * What a statement passes to the column queries: its connection (d) and the longest value it
 * returns (0 = no limit).
 */
class vmc {

	public final qwb d;
	private final int maxLength;

	vmc(qwb connection, int maxLength) {
		this.d = connection;
		this.maxLength = maxLength;
	}

	public int c() {
		return maxLength;
	}

	public vmc f() {
		return this;
	}
}
