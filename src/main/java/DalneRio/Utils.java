package DalneRio;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

class Utils {

	public static byte[] getBytes(String s, String charset) {
		// An unknown charset name throws from Charset.forName.
		return s.getBytes(Charset.forName(charset));
	}

	public static String encodeBytes(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decodeBytes(String s) {
		// Surrounding whitespace, such as a trailing newline, is trimmed first. Invalid Base64
		// throws IllegalArgumentException.
		return Base64.getDecoder().decode(s.trim());
	}

	public static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Turns the checked exception into an unchecked one, keeping it as the cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * def is returned when the property is not set.
	 */
	public static String getSystemProperty(String name, String def) {
		return System.getProperty(name, def);
	}

	/**
	 * These forward to StringHelper unchanged.
	 */
	public static boolean equalsIgnoreCase(String a, String b) { return StringHelper.equalsIgnoreCase(a, b); }
	public static boolean isNullOrEmpty(String s) { return StringHelper.isEmpty(s); }
	public static String getErrorMessage(Throwable e) { return StringHelper.getErrorMessage(e); }
	public static boolean contains(String text, String part, boolean ignoreCase) { return StringHelper.contains(text, part, ignoreCase); }
	public static String format(String pattern, Object... args) { return StringHelper.format(pattern, args); }
	public static boolean toBoolean(String s, boolean def) { return StringHelper.parseBoolean(s, def); }
	public static String[] split(String s, String separator) { return StringHelper.split(s, separator); }
	public static boolean endsWith(String text, String suffix, boolean ignoreCase) { return StringHelper.endsWith(text, suffix, ignoreCase); }
	public static String booleanToString(boolean b) { return String.valueOf(b); }
}
