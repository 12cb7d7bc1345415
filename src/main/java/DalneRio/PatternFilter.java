package DalneRio;

import java.util.Vector;

/**
 * Selects rows by a name pattern.
 */
class PatternFilter {

	/** Adds to out the rows whose value in column matches the LIKE pattern (% and _); null matches all. */
	public static void selectMatching(NamedTextRow[] rows, String column, String pattern, Vector out) {
		for (NamedTextRow row : rows) {
			if (pattern == null || like(row.get(column), pattern)) {
				out.add(row);
			}
		}
	}

	/**
	 * The match ignores case, and a null value never matches.
	 */
	static boolean like(String value, String pattern) {
		if (value == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toLowerCase().toCharArray()) {
			// Every other character is quoted, so regex signs in the pattern match literally. For
			// example, "a_c%" matches "abc" and "abcdef".
			regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return value.toLowerCase().matches(regex.toString());
	}
}
