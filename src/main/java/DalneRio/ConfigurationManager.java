package DalneRio;

import java.util.Hashtable;

/**
 * Makes provider configurations. No configuration is stored under a name.
 */
public class ConfigurationManager {

	/**
	 * One shared instance, created when the class loads.
	 */
	private static final ConfigurationManager instance = new ConfigurationManager();

	public static ConfigurationManager getInstance() {
		return instance;
	}

	/** The configuration stored under the name; none is. */
	public Object getConfiguration(String name) {
		// Always null, so callers must use createConfiguration.
		return null;
	}

	public Object createConfiguration(String kind, String connectionString, Hashtable properties, Hashtable values) {
		// values is not read.
		return new ProviderConfiguration(kind, connectionString, properties);
	}
}
