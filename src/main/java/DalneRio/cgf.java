package DalneRio;

import java.util.ArrayList;
import java.util.List;

class cgf extends StringHelper {
	public static boolean G(String s) { return isEmpty(s); }
	public static boolean m(String a, String b) { return equalsIgnoreCase(a, b); }
	public static boolean o(String a, String b) { return sameName(a, b); }
	public static String j(String value, String fallback) { return firstNonEmpty(value, fallback); }
	public static boolean c(String s, boolean def) { return parseBoolean(s, def); }
	public static String c(int i) { return toText(i); }
	public static int b(String s, int def) { return toInt(s, def); }
	public static ArrayList<String> b(String[] items) { return toList(items); }
	public static String[] q(String s, String separator) { return split(s, separator); }
	public static String[] a(String s, char separator) { return splitOn(s, separator); }
	public static String a(String separator, List<String> parts) { return join(separator, parts); }
	public static boolean a(String[] items, String key, boolean ignoreCase) { return contains(items, key, ignoreCase); }
	public static String a(Throwable e) { return getErrorMessage(e); }
	public static boolean g(String text, String part, boolean ignoreCase) { return contains(text, part, ignoreCase); }
	public static String r(String pattern, Object... args) { return format(pattern, args); }
	public static String d(String pattern, String[] parts) { return format(pattern, (Object[]) parts); }
}
