package DalneRio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StringHelper {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean sameName(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static String firstNonEmpty(String value, String fallback) {
		return isEmpty(value) ? fallback : value;
	}

	/**
	 * Accepts true/yes/1/on and false/no/0/off, trimmed and in any case; any other text gives def.
	 */
	public static boolean parseBoolean(String s, boolean def) {
		if (isEmpty(s)) {
			return def;
		}
		String v = s.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("1") || v.equals("on")) {
			return true;
		}
		if (v.equals("false") || v.equals("no") || v.equals("0") || v.equals("off")) {
			return false;
		}
		return def;
	}

	public static String toText(int i) {
		return Integer.toString(i);
	}

	public static int toInt(String s, int def) {
		try {
			return isEmpty(s) ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Only null or empty text gives def; any other text that is not a number throws
	 * NumberFormatException.
	 */
	public static double toDouble(String s, double def) {
		return isEmpty(s) ? def : Double.parseDouble(s.trim());
	}

	public static ArrayList<String> toList(String[] items) {
		ArrayList<String> list = new ArrayList<String>();
		for (String item : items) {
			list.add(item);
		}
		return list;
	}

	/**
	 * Trailing empty fields are dropped, so "a,b,," gives [a, b]. The separator is matched
	 * literally, not as a regex.
	 */
	public static String[] split(String s, String separator) {
		return isEmpty(s) ? new String[0] : s.split(Pattern.quote(separator));
	}

	/**
	 * The -1 limit keeps trailing empty fields, so "a,b,," on ',' gives [a, b, "", ""].
	 */
	public static String[] splitOn(String s, char separator) {
		return isEmpty(s) ? new String[0] : s.split(Pattern.quote(String.valueOf(separator)), -1);
	}

	public static String join(String separator, String... parts) {
		return String.join(separator, parts);
	}

	public static String join(String separator, Collection<String> parts) {
		return String.join(separator, parts);
	}

	public static boolean contains(String text, String part, boolean ignoreCase) {
		if (text == null || part == null) {
			return false;
		}
		return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
	}

	public static boolean contains(String[] items, String key, boolean ignoreCase) {
		for (String item : items) {
			if (ignoreCase ? equalsIgnoreCase(item, key) : key.equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Always ignores case; a null list holds nothing.
	 */
	public static boolean contains(List<String> items, String key) {
		return items != null && contains(items.toArray(new String[0]), key, true);
	}

	public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
		if (text == null || suffix == null || suffix.length() > text.length()) {
			return false;
		}
		return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/**
	 * The result is always -1, 0 or 1.
	 */
	public static int compare(String a, String b, boolean ignoreCase) {
		return Integer.signum(ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b));
	}

	public static String toLower(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String replace(String s, String target, String replacement) {
		return s == null ? null : s.replace(target, replacement);
	}

	/**
	 * Trims, then collapses each run of whitespace to one space: " a \t b " gives "a b".
	 */
	public static String normalize(String s) {
		return s == null ? null : s.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Replaces {n} with String.valueOf(args[n]). A placeholder with no matching argument stays as
	 * written, so "{0}-{1}" with the one argument "x" gives "x-{1}".
	 */
	public static String format(String pattern, Object... args) {
		Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(pattern);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int i = Integer.parseInt(m.group(1));
			// quoteReplacement keeps $ and \ in arguments literal, so they are not read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(args != null && i < args.length ? String.valueOf(args[i]) : m.group()));
		}
		return m.appendTail(sb).toString();
	}

	public static String getErrorMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}
}
