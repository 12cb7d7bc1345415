package DalneRio;

import java.util.Hashtable;

/**
 * A stored-procedure parameter: its name, whether it is required and its other settings.
 */
public class ProcedureParameter {

	private final String name;
	private final Hashtable<String, String> settings;

	public ProcedureParameter(String name, Hashtable<String, String> settings) {
		this.name = name;
		this.settings = settings;
	}

	/** The parameter name. */
	public String getName() {
		return name;
	}

	/** Whether a value is required. */
	public boolean isRequired() {
		// false is the default given for the required setting.
		return StringHelper.parseBoolean(getSetting("required"), false);
	}

	/** A setting, null when unset. */
	public String getSetting(String key) {
		// The key is lower-cased here; ProcedureInfo stores keys lower-cased.
		return settings.get(key.toLowerCase());
	}
}
