package DalneRio;

import java.sql.Types;
import java.util.Hashtable;

/**
 * One column of a table: name, place, type, key flag and the properties (other:internalName,
 * other:filterable ...) the request code reads. Property names are matched without regard to case.
 */
public class ColumnInfo {

	/**
	 * Keys are stored lower-cased by Builder.property, which is what makes lookups ignore case.
	 * Hashtable rejects a null value.
	 */
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private String name;
	private String table;
	private String catalog;
	private String schema;
	/**
	 * A column whose builder sets no type stays VARCHAR with size 2000.
	 */
	private int dataType = Types.VARCHAR;
	private int size = 2000;
	private boolean key;
	private boolean readOnly;

	public String getName() {
		return name;
	}

	public String getTableName() {
		return table;
	}

	public String getCatalogName() {
		return catalog;
	}

	public String getSchemaName() {
		return schema;
	}

	/** The property value, null when unset. */
	public String getProperty(String propertyName) {
		// A null name gives null rather than an exception.
		return propertyName == null ? null : properties.get(propertyName.toLowerCase());
	}

	/** All properties, keyed by lower-case name. */
	java.util.Map<String, String> properties() {
		// Returns the live table, so changes to it change this column.
		return properties;
	}

	/** A java.sql.Types code. */
	public int getDataType() {
		return dataType;
	}

	public int getColumnSize() {
		return size;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isNullable() {
		// Key columns are reported as not nullable, and all other columns as nullable.
		return !key;
	}

	/** The type's SQL name, as DatabaseMetaData reports it. */
	public String getTypeName() {
		return typeName(dataType);
	}

	/**
	 * Types not listed here, such as FLOAT, DECIMAL or BIT, are named VARCHAR.
	 */
	static String typeName(int type) {
		switch (type) {
		case Types.SMALLINT: return "SMALLINT";
		case Types.INTEGER: return "INTEGER";
		case Types.BIGINT: return "BIGINT";
		case Types.DOUBLE: return "DOUBLE";
		case Types.BOOLEAN: return "BOOLEAN";
		case Types.DATE: return "DATE";
		case Types.TIMESTAMP: return "TIMESTAMP";
		default: return "VARCHAR";
		}
	}

	// Not tracked: precision and scale are 0, and the two auto-increment flags u() and o() are false.
	public int getPrecision() { return 0; }
	public int getScale() { return 0; }
	public boolean u() { return false; }
	public boolean o() { return false; }

	/**
	 * Builds a column; a builder made from a column starts as a copy of it.
	 */
	public static class Builder {
		private final ColumnInfo column = new ColumnInfo();

		public Builder() {
		}

		public Builder(ColumnInfo from) {
			// Properties are copied into this builder's own table, so later builder calls leave
			// the source unchanged.
			column.properties.putAll(from.properties);
			column.name = from.name;
			column.table = from.table;
			column.catalog = from.catalog;
			column.schema = from.schema;
			column.dataType = from.dataType;
			column.size = from.size;
			column.key = from.key;
			column.readOnly = from.readOnly;
		}

		public Builder table(String table) { column.table = table; return this; }
		public Builder catalog(String catalog) { column.catalog = catalog; return this; }
		public Builder schema(String schema) { column.schema = schema; return this; }
		public Builder columnName(String name) { column.name = name; return this; }
		public Builder dataType(int type, int size) { column.dataType = type; column.size = size; return this; }
		public Builder key(boolean key) { column.key = key; return this; }
		public Builder readOnly(boolean readOnly) { column.readOnly = readOnly; return this; }

		public Builder property(String propertyName, String value) {
			// A null property name throws NullPointerException.
			column.properties.put(propertyName.toLowerCase(), value);
			return this;
		}

		public ColumnInfo build() {
			// Returns a copy, so further builder calls do not change columns already built.
			return new Builder(column).column;
		}
	}
}
