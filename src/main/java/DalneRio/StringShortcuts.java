package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method forwards to the StringHelper method of the same meaning, with no change to its
 * result.
 */
class StringShortcuts extends StringHelper {
	public static boolean isNullOrEmpty(String s) { return isEmpty(s); }
	public static boolean equalsIgnoringCase(String a, String b) { return equalsIgnoreCase(a, b); }
	public static boolean namesMatch(String a, String b) { return sameName(a, b); }
	public static String valueOrFallback(String value, String fallback) { return firstNonEmpty(value, fallback); }
	public static boolean toBoolean(String s, boolean def) { return parseBoolean(s, def); }
	public static String fromInt(int i) { return toText(i); }
	public static int parseInt(String s, int def) { return toInt(s, def); }
	public static ArrayList<String> toArrayList(String[] items) { return toList(items); }
	public static String[] splitBy(String s, String separator) { return split(s, separator); }
	public static String[] splitOnChar(String s, char separator) { return splitOn(s, separator); }
	/**
	 * A List is taken by the Collection overload of join.
	 */
	public static String joinList(String separator, List<String> parts) { return join(separator, parts); }
	public static boolean containsItem(String[] items, String key, boolean ignoreCase) { return contains(items, key, ignoreCase); }
	public static String errorMessage(Throwable e) { return getErrorMessage(e); }
	public static boolean containsText(String text, String part, boolean ignoreCase) { return contains(text, part, ignoreCase); }
	public static String formatMessage(String pattern, Object... args) { return format(pattern, args); }
	/**
	 * The cast passes the array as the argument list, so parts[0] fills {0} rather than the whole
	 * array doing so.
	 */
	public static String formatMessage(String pattern, String[] parts) { return format(pattern, (Object[]) parts); }
}
