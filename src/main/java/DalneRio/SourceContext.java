package DalneRio;

/**
 * What a statement passes to the column queries: its connection (d) and the longest value it
 * returns (0 = no limit).
 */
class SourceContext {

	public final DriverConnection connection;
	private final int maxLength;

	SourceContext(DriverConnection connection, int maxLength) {
		this.connection = connection;
		this.maxLength = maxLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public SourceContext getContext() {
		return this;
	}

	private String format;
	private float quality;
	private final OutputBuffer output = new OutputBuffer();

	/**
	 * Context of part writers: the image format and compression quality of their parts, and the
	 * buffer they are written to.
	 */
	SourceContext(String format, float quality) {
		// A part-writer context has no connection and no length limit.
		this((DriverConnection) null, 0);
		this.format = format;
		this.quality = quality;
	}

	String getFormat() {
		return format;
	}

	float getQuality() {
		return quality;
	}

	OutputBuffer getOutput() {
		return output;
	}
}
