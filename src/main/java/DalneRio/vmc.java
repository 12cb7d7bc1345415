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

	private String format;
	private float quality;
	private final OutputBuffer output = new OutputBuffer();

	/**
	 * Context of part writers: the image format and compression quality of their parts, and the
	 * buffer they are written to.
	 */
	vmc(String format, float quality) {
		this((qwb) null, 0);
		this.format = format;
		this.quality = quality;
	}

	String h() {
		return format;
	}

	float b() {
		return quality;
	}

	OutputBuffer d() {
		return output;
	}
}
