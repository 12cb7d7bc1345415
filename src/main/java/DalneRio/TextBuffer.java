package DalneRio;

class TextBuffer {
	private final StringBuilder buffer = new StringBuilder();

	public void clear() {
		buffer.setLength(0);
	}

	public void set(String text) {
		clear();
		append(text);
	}

	public void append(String text) {
		if (text != null) {
			buffer.append(text);
		}
	}

	public String text() {
		return buffer.toString();
	}

	public int length() {
		return buffer.length();
	}

	public boolean startsWith(String s) {
		return text().startsWith(s);
	}

	public boolean endsWith(String s) {
		return text().endsWith(s);
	}

	public int indexOf(String s) {
		return buffer.indexOf(s);
	}

	public void trim() {
		set(text().trim());
	}

	public void keepRange(int start, int end) {
		set(buffer.substring(start, end));
	}

	/**
	 * A start at or past the end empties the buffer instead of throwing.
	 */
	public void keepFrom(int start) {
		set(start >= buffer.length() ? "" : buffer.substring(start));
	}

	/**
	 * Strips one pair of matching quotes: 'a' gives a and '' gives empty. A lone quote is left
	 * alone.
	 */
	public void unquote(char quote) {
		if (buffer.length() >= 2 && buffer.charAt(0) == quote && buffer.charAt(buffer.length() - 1) == quote) {
			keepRange(1, buffer.length() - 1);
		}
	}

	/**
	 * Text that is not an int gives 0.
	 */
	public int toInt() {
		return StringHelper.toInt(text(), 0);
	}

	public boolean matches(String s) {
		return text().equalsIgnoreCase(s);
	}

	public void replace(String target, String replacement) {
		set(text().replace(target, replacement));
	}

	/**
	 * Compares case-sensitively with another buffer or a String; hashCode follows the same text.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TextBuffer) {
			o = ((TextBuffer) o).text();
		}
		return text().equals(o);
	}

	@Override
	public int hashCode() {
		return text().hashCode();
	}

	@Override
	public String toString() {
		return text();
	}

	public void setText(String text) { set(text); }
	public String getText() { return text(); }
	public int indexOf(char c) { return indexOf(String.valueOf(c)); }
	public boolean textEquals(String s) { return equals(s); }
}
