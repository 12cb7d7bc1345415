package DalneRio;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The connection property definitions per product. The only product is the plain driver
 * ("jdbc"), whose rows are the properties getPropertyInfo describes, with their defaults.
 */
public class ProductDefinitions {

	/** Entry 0 is the plain driver, which has no URL prefix. */
	public static final String[] prefixes = { "jdbc" };

	/** A fresh cursor over the product's definitions, null for an unknown product. */
	public static PropertyDefinitions forProduct(String product) throws SQLException {
		// Only "jdbc" in any case is known; any other product gives null.
		if (!prefixes[0].equalsIgnoreCase(product)) {
			return null;
		}
		List<String[]> rows = new ArrayList<String[]>();
		// Asked with empty properties, the driver gives each property's default as its value.
		for (DriverPropertyInfo p : new ZohoProjectsDriver().getPropertyInfo("jdbc:zohoprojects:", new Properties())) {
			String choices = p.choices == null ? "" : String.join(",", p.choices);
			// Name trimmed; columns 1 and 2 empty; choices comma-joined, "" when none; required as
			// "true" or "false".
			rows.add(new String[] { p.name.trim(), "", "", p.value, choices, p.description, String.valueOf(p.required) });
		}
		return new PropertyDefinitions(rows);
	}
}
