package DalneRio;

import java.util.LinkedHashMap;

/**
 * A row of named text values, kept in the order they are set.
 */
class NamedTextRow {

	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void set(String name, String value) {
		// Setting a name again replaces its value but keeps its first position.
		values.put(name, value);
	}

	public String get(String name) {
		return values.get(name);
	}
}
