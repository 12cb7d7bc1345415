package DalneRio;

import java.util.Hashtable;

/**
 * What connect gathered for one connection: the property table keyed by normalised names (the
 * kind of client and the connection string are given too and not kept).
 */
public class ProviderConfiguration {

	private final Hashtable properties;

	public ProviderConfiguration(String kind, String connectionString, Hashtable properties) {
		// Only the table is kept, by reference, so later changes to it show here.
		this.properties = properties;
	}

	public Hashtable getProperties() {
		return properties;
	}
}
