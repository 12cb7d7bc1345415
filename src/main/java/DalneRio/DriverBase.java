package DalneRio;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the driver: the check of connection property names.
 */
public abstract class DriverBase {

	/** Refuses a (normalised) property name the driver does not know. */
	protected static void validatePropertyName(HashSet<String> names, String name) throws SQLException {
		// The lookup is exact and case-sensitive, so the name must already be normalised the same
		// way as the set's entries.
		if (!names.contains(name)) {
			throw new SQLException("'" + name + "' is not a valid connection property.");
		}
	}
}
