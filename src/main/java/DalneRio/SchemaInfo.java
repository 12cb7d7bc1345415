package DalneRio;

import java.util.Map;

/**
 * A schema (the system schema or a project) as ProjectSchemaLoader emits it: BaseCatalogName,
 * BaseSchemaName, other:PortalId and other:ProjectId.
 */
public class SchemaInfo {

	/**
	 * The row is held as given; a key the row lacks reads as null.
	 */
	private final Map<String, String> row;

	public SchemaInfo(Map<String, String> row) {
		this.row = row;
	}

	public String getName() {
		return row.get("BaseSchemaName");
	}

	public String getCatalogName() {
		return row.get("BaseCatalogName");
	}

	public String getProperty(String name) {
		return row.get(name);
	}
}
