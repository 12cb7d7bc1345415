package DalneRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one operation: its input values and named objects (e.g. "connection"), looked up
 * ignoring case, and the output rows it emits.
 */
public class ExecutionContext {

	/**
	 * Keys are lower-cased on set and get, so lookups ignore case. Since Hashtable holds no nulls,
	 * set removes the entry instead of storing null.
	 */
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();
	private LinkedHashMap<String, String> pending = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	public LogSink logSink;
	public Session session;

	public ExecutionContext() {
	}

	public ExecutionContext(DriverConnection connection) {
		set("connection", connection);
		logSink = connection.getLogSink();
		// The session id is the connection's identity hash in hex, so every context made from the
		// same connection gets the same id.
		session = new Session(Integer.toHexString(System.identityHashCode(connection)));
	}

	/** Sets an input value or named object (null removes it). */
	public void set(String key, Object value) {
		if (value == null) {
			// key must not be null.
			values.remove(key.toLowerCase());
		} else {
			values.put(key.toLowerCase(), value);
		}
	}

	public Object get(String key) {
		return key == null ? null : values.get(key.toLowerCase());
	}

	/** The input value as text, null when unset. */
	public String getText(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public String getString(String key) {
		return getText(key);
	}

	/** Sets an output value of the current row. */
	public void setOutput(String key, String value) {
		// Output keys keep their case and first insertion order; a repeated key overwrites its
		// value but keeps its place.
		pending.put(key, value);
	}

	public void put(String key, String value) {
		setOutput(key, value);
	}

	/** Emits the current output row and starts an empty one. */
	public void emitRow() {
		// The map itself is stored, so a fresh one must replace it before the next setOutput. With
		// no outputs set, an empty row is added.
		rows.add(pending);
		pending = new LinkedHashMap<String, String>();
	}

	public void addRow() {
		emitRow();
	}

	public void commit() {
		emitRow();
	}

	public List<Map<String, String>> getRows() {
		// Returns the live list, not a copy.
		return rows;
	}
}
