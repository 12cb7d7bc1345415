package DalneRio;

import java.util.Vector;

final class ColumnMetadataQuery extends AbstractTableQuery {
  private vmc sourceInfo;

  public ColumnMetadataQuery(vmc sourceInfo) {
    this.sourceInfo = sourceInfo;
  }


  public AbstractMarker createResultSet() throws Exception {
    Vector columnMetadata = getColumnMetadata(schemaName, tableName, connection);
    nse[] columnMetadataArray = new nse[columnMetadata.size()];
    for (int i = 0; i < columnMetadata.size(); i++) {
      columnMetadataArray[i] = (nse) columnMetadata.get(i);
    }
    // Both limits come from the source info and are applied to every result column.
    int maxAllowedLength = sourceInfo.c();
    int maxType = resolveMaxLength();
    Vector filteredColumns = new Vector();
    // Rows are filtered on ColumnName into filteredColumns before result columns are built.
    jmc.a(columnMetadataArray, "ColumnName", null, filteredColumns);
    ColumnDetail[] resultColumns = new ColumnDetail[filteredColumns.size()];
    for (int i = 0; i < filteredColumns.size(); i++) {
      resultColumns[i] = tmc.a((nse) filteredColumns.get(i), maxAllowedLength, maxType);
    }
    return new nlc(resultColumns);
  }


  /**
   * Builds one row of column information for each column of the table.
   */
  public static Vector getColumnMetadata(String schema, String table, qwb connection) throws Exception {
    // load the columns
    ColumnInfo[] columns = SchemaCatalog.getColumns(connection, null, schema, table);
    // loop and build results
    Vector results = new Vector();
    for (ColumnInfo view : columns) {
      nse row = new zkc();
      row.a("TableName", view.e());
      row.a("ColumnName", view.g());
      // The same column facts are emitted twice: once under descriptive names and once under
      // uppercase names.
      row.a("IsNullable", view.r() + "");
      row.a("DataType", view.i() + "");
      row.a("ColumnSize", view.k() + "");
      row.a("IsKey", view.t() + "");
      row.a("MySqlDataType", elc.a(
          view.i(),
          view.k(),
          view.l(),
          view.m(),
          Boolean.valueOf(true))
      );
      row.a("FIELD", view.g());
      row.a("TYPE", elc.a(
          view.i(),
          view.k(),
          view.l(),
          view.m(),
          Boolean.valueOf(true))
      );
      row.a("NULL", view.r() ? "YES" : "NO");
      row.a("KEY", view.t() ? "PRI" : "NO");
      row.a("DEFAULT", "NULL");
      // A column is reported as auto_increment when either u() or o() holds.
      row.a("EXTRA", (view.u() || view.o()) ? "auto_increment" : "");
      row.a("PRIVILEGES", "select,insert,update,references");
      row.a("COMMENT", "");
      row.a("COLUMNSIZE", view.k() + "");
      results.add(row);
    }
    return results;
  }


  /**
   * Resolves the length setting from the connection, defaulting to 8.
   */
  private int resolveMaxLength() {
    String maxLengthStr = sourceInfo.f().d.a(
        gnc.g);
    // Falls back to the gnc.f setting when the gnc.g value is blank, and returns 8 when no
    // length parses.
    if(cgf.G(maxLengthStr))
      maxLengthStr = sourceInfo.f().d.a(
          gnc.f);
    ore maxLength = ore.a(maxLengthStr);
    if(maxLength != null)
      return maxLength.i();
    else
      return 8;
  }
}
