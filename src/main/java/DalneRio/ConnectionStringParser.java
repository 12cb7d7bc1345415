package DalneRio;

import java.util.Hashtable;

/**
 * Parses a connection string of name=value pairs separated by ';'. A value may be quoted with
 * "...", '...' or {...} to hold ';'; empty parts are skipped.
 */
public class ConnectionStringParser {

	public static Hashtable parse(String text) {
		Hashtable<String, String> settings = new Hashtable<String, String>();
		int i = 0;
		// A null text gives an empty table.
		int n = text == null ? 0 : text.length();
		while (i < n) {
			int eq = text.indexOf('=', i);
			int semi = text.indexOf(';', i);
			// A part with no '=' before its ';' is skipped whole. For example, "a;b=1" keeps only
			// b.
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				i = semi < 0 ? n : semi + 1;
				continue;
			}
			String name = text.substring(i, eq).trim();
			int start = eq + 1;
			while (start < n && text.charAt(start) == ' ') {
				start++;
			}
			String value;
			// Past the end of the text the value is empty, with ';' standing for "no quote".
			char open = start < n ? text.charAt(start) : ';';
			char close = open == '{' ? '}' : open;
			int end = open == '"' || open == '\'' || open == '{' ? text.indexOf(close, start + 1) : -1;
			// An unclosed quote falls back to an unquoted value that keeps the quote character.
			if (end > 0) {
				value = text.substring(start + 1, end);
				// Anything between the closing quote and the next ';' is dropped.
				semi = text.indexOf(';', end);
			} else {
				semi = text.indexOf(';', start);
				value = text.substring(start, semi < 0 ? n : semi);
			}
			// Empty names are skipped, and a repeated name keeps its last value.
			if (!name.isEmpty()) {
				settings.put(name, value);
			}
			i = semi < 0 ? n : semi + 1;
		}
		return settings;
	}
}
