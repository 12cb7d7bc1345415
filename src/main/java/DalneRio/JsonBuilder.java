package DalneRio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class JsonBuilder {
	private final Map<String, Object> root = new LinkedHashMap<String, Object>();
	private boolean formatted = true;

	public void setFormatted(boolean formatted) {
		this.formatted = formatted;
	}

	@SuppressWarnings("unchecked")
	public void put(String path, String value, JsonType type) {
		// A leading /json/ is dropped, so /json/a and a address the same key.
		String[] segments = StringHelper.split(path.startsWith("/json/") ? path.substring(6) : path, "/");
		Object node = root;
		for (int i = 0; i < segments.length; i++) {
			String key = segments[i];
			int index = -1;
			int bracket = key.indexOf('[');
			// A segment such as tags[2] means index 2 of list tags; a bracket at position 0 is not
			// an index, and a non-numeric index throws.
			if (bracket > 0 && key.endsWith("]")) {
				index = Integer.parseInt(key.substring(bracket + 1, key.length() - 1));
				key = key.substring(0, bracket);
			}
			// Assumes earlier puts made this node an object; a path that passes through a scalar
			// or a list throws ClassCastException.
			Map<String, Object> map = (Map<String, Object>) node;
			boolean last = i == segments.length - 1;
			if (index < 0) {
				// On the last segment the value replaces whatever the key held before.
				node = last ? value : map.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
				if (last) {
					map.put(key, value);
				}
			} else {
				List<Object> list = (List<Object>) map.computeIfAbsent(key, k -> new ArrayList<Object>());
				while (list.size() <= index) {
					// Missing slots are filled with null on the last segment and with empty
					// objects otherwise; setting a[2] on an empty list leaves a[0] and a[1] null.
					list.add(last ? null : new LinkedHashMap<String, Object>());
				}
				if (last) {
					list.set(index, value);
				}
				node = list.get(index);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		write(out, root, 0);
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private void write(StringBuilder out, Object value, int depth) {
		// Every leaf except null is written as a quoted string, numbers and booleans included.
		if (value instanceof Map || value instanceof List) {
			boolean isMap = value instanceof Map;
			Iterable<?> items = isMap ? ((Map<String, Object>) value).entrySet() : (List<Object>) value;
			out.append(isMap ? '{' : '[');
			boolean first = true;
			for (Object item : items) {
				out.append(first ? "" : ",");
				first = false;
				newLine(out, depth + 1);
				if (isMap) {
					Map.Entry<String, Object> e = (Map.Entry<String, Object>) item;
					quote(out, e.getKey());
					out.append(formatted ? ": " : ":");
					item = e.getValue();
				}
				write(out, item, depth + 1);
			}
			// An empty container is written as {} or [] with no line break inside.
			if (!first) {
				newLine(out, depth);
			}
			out.append(isMap ? '}' : ']');
		} else if (value == null) {
			out.append("null");
		} else {
			quote(out, value.toString());
		}
	}

	private void newLine(StringBuilder out, int depth) {
		if (formatted) {
			// Two spaces per nesting level, only in formatted mode.
			out.append('\n').append("  ".repeat(depth));
		}
	}

	private static void quote(StringBuilder out, String s) {
		out.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}

}
