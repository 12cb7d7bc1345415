/*
 * Stores the schema name, connection and table name that subclasses read when they build a query.
 * Each setter only stores its argument, so every field stays null until its setter runs.
 * ColumnMetadataQuery.createResultSet reads all three without checks, so set them before calling
 * it.
 */
package DalneRio;

abstract class AbstractTableQuery  {
    protected String schemaName;
    protected DriverConnection connection;
    protected String tableName;

    public void setConnection(DriverConnection schemaName1) {
        this.connection = schemaName1;
    }


    public void setSchemaName(String schemaName1) {
        this.schemaName = schemaName1;
    }


    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
