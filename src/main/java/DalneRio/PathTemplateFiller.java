package DalneRio;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the {Name} placeholders of path templates from a table of values (QueryParam or text).
 */
public class PathTemplateFiller {

	/**
	 * Takes the name between braces; nested or empty braces never match, so "{}" is left as plain
	 * text.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

	/**
	 * The first template whose placeholders can all be filled, filled in. With required set, a
	 * placeholder no template can fill throws; else the first template is returned with the
	 * placeholders it could not fill left in place.
	 */
	public static String fill(Map params, String[] templates, boolean ignoreCase, boolean urlEncode, boolean removeUsed, boolean required, DriverConnection connection) throws DriverException {
		String missing = null;
		for (String template : templates) {
			StringBuffer out = new StringBuffer();
			Matcher m = PLACEHOLDER.matcher(template);
			String unfilled = null;
			while (m.find()) {
				String value = value(params, m.group(1), ignoreCase);
				if (value == null) {
					// Only the first unfilled name of a template is kept, for the error message.
					unfilled = unfilled == null ? m.group(1) : unfilled;
					// The whole "{Name}" is written back, so an unfilled placeholder stays in the
					// text as it was.
					value = m.group();
				}
				// Quoting keeps a '$' or '\' in a value from being read as a group reference.
				m.appendReplacement(out, Matcher.quoteReplacement(value));
			}
			m.appendTail(out);
			if (unfilled == null) {
				return out.toString();
			}
			// The first template's first unfilled name is the one reported.
			missing = missing == null ? unfilled : missing;
		}
		if (required && missing != null) {
			throw ErrorFactory.error("The value of {0} is required to build the request URL.", missing);
		}
		// With no templates the result is "".
		return templates.length == 0 ? "" : templates[0];
	}

	private static String value(Map<?, ?> params, String name, boolean ignoreCase) {
		for (Map.Entry<?, ?> e : params.entrySet()) {
			String key = e.getKey().toString();
			if (ignoreCase ? key.equalsIgnoreCase(name) : key.equals(name)) {
				Object v = e.getValue() instanceof QueryParam ? ((QueryParam) e.getValue()).getValue() : e.getValue();
				// A null or empty value counts as unfilled; the first key that matches decides,
				// and later keys are not tried.
				return v == null || v.toString().isEmpty() ? null : v.toString();
			}
		}
		return null;
	}
}
