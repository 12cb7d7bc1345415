package DalneRio;

import java.util.ArrayList;
import java.util.Map;

/**
 * Column rows of the "list columns" operation.
 */
class ColumnLoader {

	/** Builders of a table's defined columns, to add to or change before they are emitted. */
	public static ArrayList<ColumnInfo.Builder> loadColumns(TableColumns definitions, String source, String table, String fileName, DriverConnection connection) {
		// One builder per defined column, in the order getAll returns them. An empty definition
		// set gives an empty list. source, table, fileName and connection are not read here.
		ArrayList<ColumnInfo.Builder> builders = new ArrayList<ColumnInfo.Builder>();
		for (ColumnInfo column : definitions.getAll()) {
			builders.add(new ColumnInfo.Builder(column));
		}
		return builders;
	}

	/** Emits one column as a row: its place, name, type, flags and properties. */
	public static void emitColumn(ColumnInfo column, ExecutionContext context) {
		context.put("CatalogName", column.getCatalogName());
		context.put("SchemaName", column.getSchemaName());
		context.put("TableName", column.getTableName());
		context.put("ColumnName", column.getName());
		context.put("DataType", String.valueOf(column.getDataType()));
		context.put("TypeName", column.getTypeName());
		context.put("ColumnSize", String.valueOf(column.getColumnSize()));
		context.put("IsKey", String.valueOf(column.isKey()));
		context.put("IsNullable", String.valueOf(column.isNullable()));
		context.put("IsReadOnly", String.valueOf(column.isReadOnly()));
		// Properties are put after the fixed fields, so a property named like one of them, for
		// example IsKey, overwrites it in the row.
		for (Map.Entry<String, String> e : column.properties().entrySet()) {
			context.put(e.getKey(), e.getValue());
		}
		// Every put above must come before addRow.
		context.addRow();
	}
}
