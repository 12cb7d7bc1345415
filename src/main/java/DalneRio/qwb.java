package DalneRio;

import java.sql.Driver;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The provider connection: the connection's property table (keys stored as connect normalises
 * them), its current catalog and schema, the shared client object and the log.
 */
public class qwb {

	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final vgc clientObject = new vgc();
	private String catalog;
	private String schema;
	private LogSink logSink;
	private Driver driver;
	private Properties driverProperties;
	private String url;

	public qwb(Map<?, ?> props) {
		if (props != null) {
			for (Map.Entry<?, ?> e : props.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					properties.put(normalizeKey(e.getKey().toString()), e.getValue().toString());
				}
			}
		}
	}

	/** The key as connect stores it: no spaces, lower case, no underscores unless _persist_. */
	public static String normalizeKey(String key) {
		String k = key.replace(" ", "").toLowerCase();
		return k.startsWith("_persist_") ? k : k.replace("_", "");
	}

	/** The property value, null when unset. */
	public String a(String key) {
		return key == null ? null : properties.get(normalizeKey(key));
	}

	public String getProperty(String key) {
		return a(key);
	}

	public int a(String key, int defaultValue) {
		return StringHelper.toInt(a(key), defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return a(key, defaultValue);
	}

	public boolean getBooleanSetting(String key, boolean defaultValue) {
		return StringHelper.parseBoolean(a(key), defaultValue);
	}

	/** The current catalog name, null until set. */
	public String a() {
		return catalog;
	}

	/** The current schema name, null until set. */
	public String b() {
		return schema;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	/** The object shared by everything that works for this connection. */
	public vgc T() {
		return clientObject;
	}

	/** The connection log. */
	public synchronized LogSink d() {
		if (logSink == null) {
			logSink = new LogSink(a("Logfile"), a("Verbosity", 1), a("LogModules"));
		}
		return logSink;
	}

	public void log(int level, LogCategory category, String message) {
		d().a(level, category, message);
	}

	public void setDriver(Driver driver, Properties info) {
		this.driver = driver;
		this.driverProperties = info;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The stored procedure's definition (procedures do not differ per catalog or schema). */
	public ProcedureInfo l(String catalog, String schema, String procedure) throws jse {
		return ProcedureInfo.find(procedure);
	}

	/** The catalogs (the default one and the portals) the connection shows. */
	public Catalog[] getCatalogs() throws jse {
		return SchemaCatalog.catalogs(this);
	}

	/** The schemas of a catalog (null: of every catalog); each call reads them afresh. */
	public SchemaInfo[] getSchemas(String catalog, boolean refresh) throws jse {
		return SchemaCatalog.schemas(this, catalog, null);
	}
}
