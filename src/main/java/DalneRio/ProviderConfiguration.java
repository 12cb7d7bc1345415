package DalneRio;

import java.util.Hashtable;

/**
 * What connect gathered for one connection: the kind of client, the connection string as given
 * and the property table keyed by normalised names.
 */
public class ProviderConfiguration {

	private final String kind;
	private final String connectionString;
	private final Hashtable properties;

	public ProviderConfiguration(String kind, String connectionString, Hashtable properties) {
		this.kind = kind;
		this.connectionString = connectionString;
		this.properties = properties;
	}

	public String getKind() {
		return kind;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public Hashtable getProperties() {
		return properties;
	}
}
