package DalneRio;

import java.util.Hashtable;

/**
 * A stored-procedure parameter: its name, whether it is required and its other settings.
 */
public class qqb {

	private final String name;
	private final Hashtable<String, String> settings;

	public qqb(String name, Hashtable<String, String> settings) {
		this.name = name;
		this.settings = settings;
	}

	/** The parameter name. */
	public String h() {
		return name;
	}

	/** Whether a value is required. */
	public boolean o() {
		return StringHelper.parseBoolean(a("required"), false);
	}

	/** A setting, null when unset. */
	public String a(String key) {
		return settings.get(key.toLowerCase());
	}
}
