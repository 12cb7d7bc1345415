package DalneRio;

/**
 * A whole number parsed from text.
 */
class ore {

	private final int value;

	private ore(int value) {
		this.value = value;
	}

	/** The number, null when the text is blank or not a number. */
	public static ore a(String text) {
		try {
			return text == null ? null : new ore(Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int i() {
		return value;
	}
}
