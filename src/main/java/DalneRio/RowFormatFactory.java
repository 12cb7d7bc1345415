package DalneRio;

/** Gives the result-row columns of a single-table query. */
final class RowFormatFactory {

    private final QueryProperties properties;

    RowFormatFactory(QueryProperties properties) {
        this.properties = properties;
    }

    /** The result column named name, on the query's table. */
    ColumnReference column(String name) {
        // The table comes from looking up the properties' table name through
        // QueryProperties.forTable.
        return new ColumnReference(QueryProperties.forTable(properties.getTableName()).getTable(), name);
    }
}
