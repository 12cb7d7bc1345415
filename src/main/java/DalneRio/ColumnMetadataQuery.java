/*
 * Builds a result set that describes the columns of one table. getColumnMetadata asks
 * SchemaCatalog for the columns of the schema and table. It turns each column into a NamedTextRow
 * with generic fields plus MySQL-style FIELD/TYPE/NULL/KEY fields. createResultSet copies those
 * rows into an array and keeps the ones chosen by PatternFilter.selectMatching on ColumnName with
 * a null pattern. It then converts each kept row into a ColumnDetail using the source's maximum
 * length and a length setting read from the connection.
 */
package DalneRio;

import java.util.Vector;

final class ColumnMetadataQuery extends AbstractTableQuery {
  private SourceContext sourceInfo;

  public ColumnMetadataQuery(SourceContext sourceInfo) {
    this.sourceInfo = sourceInfo;
  }


  public AbstractMarker createResultSet() throws Exception {
    // Reads the inherited schemaName, tableName and connection, which the setters must fill before
    // this call.
    Vector columnMetadata = getColumnMetadata(schemaName, tableName, connection);
    NamedTextRow[] columnMetadataArray = new NamedTextRow[columnMetadata.size()];
    for (int i = 0; i < columnMetadata.size(); i++) {
      columnMetadataArray[i] = (NamedTextRow) columnMetadata.get(i);
    }
    int maxAllowedLength = sourceInfo.getMaxLength();
    int maxType = resolveMaxLength();
    Vector filteredColumns = new Vector();
    PatternFilter.selectMatching(columnMetadataArray, "ColumnName", null, filteredColumns);
    ColumnDetail[] resultColumns = new ColumnDetail[filteredColumns.size()];
    for (int i = 0; i < filteredColumns.size(); i++) {
      // Every column receives the same two limits: the source's maximum length and the value from
      // resolveMaxLength.
      resultColumns[i] = ColumnDetailFactory.fromRow((NamedTextRow) filteredColumns.get(i), maxAllowedLength, maxType);
    }
    return new ColumnsOnlyResult(resultColumns);
  }


  /**
   * Builds one row of column information for each column of the table.
   */
  public static Vector getColumnMetadata(String schema, String table, DriverConnection connection) throws Exception {
    // load the columns
    ColumnInfo[] columns = SchemaCatalog.getColumns(connection, null, schema, table);
    // loop and build results
    Vector results = new Vector();
    for (ColumnInfo view : columns) {
      NamedTextRow row = new ColumnInfoRow();
      row.set("TableName", view.getTableName());
      row.set("ColumnName", view.getName());
      // String concatenation turns the booleans and numbers into text such as "true" or "1024".
      row.set("IsNullable", view.isNullable() + "");
      row.set("DataType", view.getDataType() + "");
      row.set("ColumnSize", view.getColumnSize() + "");
      row.set("IsKey", view.isKey() + "");
      row.set("MySqlDataType", MySqlTypeNames.typeName(
          view.getDataType(),
          view.getColumnSize(),
          view.getPrecision(),
          view.getScale(),
          Boolean.valueOf(true))
      );
      row.set("FIELD", view.getName());
      // Computes the same type name as MySqlDataType with identical arguments, so the two fields
      // always match.
      row.set("TYPE", MySqlTypeNames.typeName(
          view.getDataType(),
          view.getColumnSize(),
          view.getPrecision(),
          view.getScale(),
          Boolean.valueOf(true))
      );
      // The MySQL-style fields use "YES"/"NO" and "PRI"/"NO" rather than the true/false text of
      // IsNullable and IsKey.
      row.set("NULL", view.isNullable() ? "YES" : "NO");
      row.set("KEY", view.isKey() ? "PRI" : "NO");
      // DEFAULT is the literal four-letter text "NULL" for every column, whatever the real default
      // is.
      row.set("DEFAULT", "NULL");
      row.set("EXTRA", (view.u() || view.o()) ? "auto_increment" : "");
      row.set("PRIVILEGES", "select,insert,update,references");
      row.set("COMMENT", "");
      row.set("COLUMNSIZE", view.getColumnSize() + "");
      results.add(row);
    }
    return results;
  }


  /**
   * Resolves the length setting from the connection, defaulting to 8.
   */
  private int resolveMaxLength() {
    // The second setting is consulted only when this one is blank. For example, a non-blank value
    // that ParsedInteger.parse rejects gives 8 without trying DEFAULT_TIMESTAMP_SCALE.
    String maxLengthStr = sourceInfo.getContext().connection.getSetting(
        ColumnSettingNames.DEFAULT_DECIMAL_SCALE);
    // Falls back to the ColumnSettingNames.DEFAULT_TIMESTAMP_SCALE setting when the ColumnSettingNames.DEFAULT_DECIMAL_SCALE value is blank, and returns 8 when no
    // length parses.
    if(StringShortcuts.isNullOrEmpty(maxLengthStr))
      maxLengthStr = sourceInfo.getContext().connection.getSetting(
          ColumnSettingNames.DEFAULT_TIMESTAMP_SCALE);
    ParsedInteger maxLength = ParsedInteger.parse(maxLengthStr);
    if(maxLength != null)
      return maxLength.intValue();
    else
      return 8;
  }
}
