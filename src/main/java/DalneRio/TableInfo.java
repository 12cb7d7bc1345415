package DalneRio;

import java.util.Hashtable;

/**
 * One table or view: its ZohoProjectsSchema row (kind, then key/value pairs), the portal and
 * project it is read in (other:PortalId, other:ProjectId) and its columns. Property names are
 * matched without regard to case.
 */
public class TableInfo {

	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final String name;
	private final String tableType;
	private final TableColumns columns;

	TableInfo(String[] row, TableColumns columns) {
		this.tableType = row[0];
		// Pairs start at index 1, and a trailing key without a value is dropped: a 4-item row
		// yields one pair.
		for (int i = 1; i + 1 < row.length; i += 2) {
			// Keys are lower-cased here and in getProperty. A repeated key keeps its last value.
			properties.put(row[i].toLowerCase(), row[i + 1]);
		}
		this.name = properties.get("title");
		// the request code takes the table's API name from other:internalName, which no row sets
		if (!properties.containsKey("other:internalname")) {
			// Hashtable rejects null values, so the row must carry a title.
			properties.put("other:internalname", name);
		}
		this.columns = columns;
	}

	public String getName() {
		return name;
	}

	public String name() {
		return name;
	}

	/** The property value, null when unset. */
	public String getProperty(String propertyName) {
		return propertyName == null ? null : properties.get(propertyName.toLowerCase());
	}

	public String property(String propertyName) {
		return getProperty(propertyName);
	}

	void setProperty(String propertyName, String value) {
		// Null or empty values are ignored, so a set property cannot be cleared.
		if (value != null && !value.isEmpty()) {
			properties.put(propertyName.toLowerCase(), value);
		}
	}

	/** "TABLE" or "VIEW". */
	public String getTableType() {
		return tableType;
	}

	/** Built-in tables may gain custom fields from the API. */
	public boolean isStatic() {
		return false;
	}

	public TableColumns getColumnDefinitions() {
		return columns;
	}

	/** Where the column definitions were read from. */
	public String getDefinitionSource() {
		return SchemaCatalog.COLUMNS_RESOURCE;
	}
}
