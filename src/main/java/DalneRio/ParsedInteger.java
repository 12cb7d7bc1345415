package DalneRio;

/**
 * A whole number parsed from text.
 */
class ParsedInteger {

	private final int value;

	private ParsedInteger(int value) {
		this.value = value;
	}

	/** The number, null when the text is blank or not a number. */
	public static ParsedInteger parse(String text) {
		try {
			// The text is trimmed first, so " 42 " parses. Empty, blank or out-of-range text gives
			// null.
			return text == null ? null : new ParsedInteger(Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int intValue() {
		return value;
	}
}
