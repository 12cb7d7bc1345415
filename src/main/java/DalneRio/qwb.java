package DalneRio;

import java.util.Hashtable;
import java.util.Map;

/**
 * PROVISIONAL (owner: api): the provider connection, only what the driver area calls.
 */
public class qwb {

	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private String catalog;
	private String schema;

	public qwb(Map<?, ?> props) {
		for (Map.Entry<?, ?> e : props.entrySet()) {
			properties.put(normalizeKey(e.getKey().toString()), e.getValue().toString());
		}
	}

	public static String normalizeKey(String key) {
		String k = key.replace(" ", "").toLowerCase();
		return k.startsWith("_persist_") ? k : k.replace("_", "");
	}

	public String a(String key) {
		return properties.get(normalizeKey(key));
	}

	public boolean getBooleanSetting(String key, boolean defaultValue) {
		return StringHelper.parseBoolean(a(key), defaultValue);
	}

	public String a() {
		return catalog;
	}

	public String b() {
		return schema;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
