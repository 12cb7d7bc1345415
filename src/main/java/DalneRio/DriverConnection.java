package DalneRio;

import java.sql.Driver;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The provider connection: the connection's property table (keys stored as connect normalises
 * them), its current catalog and schema, the shared client object and the log.
 */
public class DriverConnection {

	/**
	 * Keys are normalised both when stored and when looked up, so "Log File", "logfile" and
	 * "LOG_FILE" reach the same entry.
	 */
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final ClientObject clientObject = new ClientObject();
	private String catalog;
	private String schema;
	private LogSink logSink;
	private Driver driver;
	private Properties driverProperties;
	private String url;

	public DriverConnection(Map<?, ?> props) {
		if (props != null) {
			for (Map.Entry<?, ?> e : props.entrySet()) {
				// Entries with a null key or value are skipped, since Hashtable rejects nulls.
				if (e.getKey() != null && e.getValue() != null) {
					properties.put(normalizeKey(e.getKey().toString()), e.getValue().toString());
				}
			}
		}
	}

	/** The key as connect stores it: no spaces, lower case, no underscores unless _persist_. */
	public static String normalizeKey(String key) {
		// For example, "Log Modules" becomes "logmodules", while "_Persist_Key" becomes
		// "_persist_key" and keeps its underscores.
		String k = key.replace(" ", "").toLowerCase();
		return k.startsWith("_persist_") ? k : k.replace("_", "");
	}

	/** The property value, null when unset. */
	public String getSetting(String key) {
		// A null key gives null instead of reaching normalizeKey.
		return key == null ? null : properties.get(normalizeKey(key));
	}

	public String getProperty(String key) {
		return getSetting(key);
	}

	public int getIntSetting(String key, int defaultValue) {
		return StringHelper.toInt(getSetting(key), defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return getIntSetting(key, defaultValue);
	}

	public boolean getBooleanSetting(String key, boolean defaultValue) {
		return StringHelper.parseBoolean(getSetting(key), defaultValue);
	}

	/** The current catalog name, null until set. */
	public String getCatalog() {
		return catalog;
	}

	/** The current schema name, null until set. */
	public String getSchema() {
		return schema;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	/** The object shared by everything that works for this connection. */
	public ClientObject getClientObject() {
		return clientObject;
	}

	/** The connection log. */
	public synchronized LogSink getLogSink() {
		// The sink is made once, on first use, from the Logfile, Verbosity (default 1) and
		// LogModules settings. synchronized stops two concurrent first calls from creating two
		// sinks.
		if (logSink == null) {
			logSink = new LogSink(getSetting("Logfile"), getIntSetting("Verbosity", 1), getSetting("LogModules"));
		}
		return logSink;
	}

	public void log(int level, LogCategory category, String message) {
		getLogSink().log(level, category, message);
	}

	public void setDriver(Driver driver, Properties info) {
		this.driver = driver;
		this.driverProperties = info;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The stored procedure's definition (procedures do not differ per catalog or schema). */
	public ProcedureInfo getProcedure(String catalog, String schema, String procedure) throws DriverException {
		// Catalog and schema are ignored; only the procedure name is looked up.
		return ProcedureInfo.find(procedure);
	}

	/** The catalogs (the default one and the portals) the connection shows. */
	public Catalog[] getCatalogs() throws DriverException {
		return SchemaCatalog.catalogs(this);
	}

	/** The schemas of a catalog (null: of every catalog); each call reads them afresh. */
	public SchemaInfo[] getSchemas(String catalog, boolean refresh) throws DriverException {
		// refresh is ignored, and null is always passed as the third argument.
		return SchemaCatalog.schemas(this, catalog, null);
	}
}
