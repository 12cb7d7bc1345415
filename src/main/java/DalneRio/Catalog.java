package DalneRio;

import java.util.Map;

/**
 * A catalog (the default one or a portal) as CatalogNameResolver emits it: BaseCatalogName and
 * other:PortalId.
 */
public class Catalog {

	private final Map<String, String> row;

	public Catalog(Map<String, String> row) {
		this.row = row;
	}

	public String getName() {
		// Null when the row has no BaseCatalogName.
		return row.get("BaseCatalogName");
	}

	public String getProperty(String name) {
		// Keys are matched with exact case; a missing key gives null.
		return row.get(name);
	}
}
