package DalneRio;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import java.util.List;
import java.util.Vector;

final class JsonFunctionUtils {
	/**
	 * ALWAYS_RETURN_LIST makes every read a list, and SUPPRESS_EXCEPTIONS turns a missing path
	 * into an empty list instead of an error.
	 */
	private static final Configuration CONFIG = Configuration.defaultConfiguration().addOptions(Option.ALWAYS_RETURN_LIST, Option.SUPPRESS_EXCEPTIONS);

	static Vector<String> collectValues(Object[] args) throws DriverException {
		Vector<String> values = new Vector<String>();
		try {
			// args[0] holds the document and args[1] the path; fewer than two arguments throws.
			List<?> found = JsonPath.using(CONFIG).parse(ValueConverter.asString(args[0], "")).read(ValueConverter.asString(args[1], ""));
			for (Object value : found) {
				// A matched array is flattened one level, so each of its elements becomes a
				// separate value.
				if (value instanceof List) {
					for (Object item : (List<?>) value) {
						values.add(text(item));
					}
				} else {
					values.add(text(value));
				}
			}
		} catch (RuntimeException e) {
			throw ErrorFactory.wrap(e);
		}
		return values;
	}

	private static String text(Object value) {
		if (value == null || value instanceof String) {
			// JSON null stays null; a string is returned without quotes.
			return (String) value;
		}
		// Objects and nested arrays are returned as their JSON text.
		return (value instanceof Number || value instanceof Boolean) ? value.toString() : CONFIG.jsonProvider().toJson(value);
	}
}
