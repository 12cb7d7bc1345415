package DalneRio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A stored procedure as defined in the procedures.txt resource: its own settings and its
 * parameters.
 */
public class ProcedureInfo {

	private final String name;
	private final Hashtable<String, String> settings = new Hashtable<String, String>();
	private final List<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();

	private ProcedureInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A procedure setting (parent, method, postformat, endpoint), null when unset. */
	public String getSetting(String key) {
		// Keys are stored lower-cased, so lookups ignore case.
		return settings.get(key.toLowerCase());
	}

	/** The parameters. */
	public List<ProcedureParameter> getParameters() {
		return parameters;
	}

	/** The procedure of that name (ignoring case). */
	public static ProcedureInfo find(String procedure) throws DriverException {
		ProcedureInfo found = null;
		// The resource is read afresh on every call, relative to this class's package.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(ProcedureInfo.class.getResourceAsStream("procedures.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				// The limit of -1 keeps trailing empty columns.
				String[] cols = line.split("\t", -1);
				// Columns: procedure name, parameter name (empty for the procedure's own
				// settings), then key=value pairs separated by ';'. Comment lines, short lines and
				// other procedures are skipped.
				if (line.startsWith("#") || cols.length < 3 || !cols[0].equalsIgnoreCase(procedure)) {
					continue;
				}
				if (found == null) {
					// The name is kept as the file writes it, from the first matching line.
					found = new ProcedureInfo(cols[0]);
				}
				Hashtable<String, String> values = cols[1].isEmpty() ? found.settings : new Hashtable<String, String>();
				for (String pair : cols[2].split(";")) {
					int i = pair.indexOf('=');
					// Each pair must contain '='. The key is lower-cased, and a later duplicate
					// key overrides an earlier one.
					values.put(pair.substring(0, i).toLowerCase(), pair.substring(i + 1));
				}
				if (!cols[1].isEmpty()) {
					found.parameters.add(new ProcedureParameter(cols[1], values));
				}
			}
		} catch (IOException e) {
			throw ErrorFactory.wrap(e);
		}
		if (found == null) {
			// No matching line means no such procedure.
			throw ErrorFactory.error("The stored procedure {0} does not exist.", procedure);
		}
		return found;
	}
}
