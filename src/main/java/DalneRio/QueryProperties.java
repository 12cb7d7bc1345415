package DalneRio;

/** A single-table SELECT as the column binding sees it. */
final class QueryProperties {

    private final SelectQuery statement;

    QueryProperties(SelectQuery statement) {
        this.statement = statement;
    }

    /** SELECT * FROM name. */
    static QueryProperties forTable(String name) {
        SelectQuery query = new SelectQuery(null);
        FromItem table = FromItem.forTable(name).create();
        query.setFrom(table);
        // AllColumns is bound to this table, so * stands for that table's columns.
        query.getColumns().add(new AllColumns(table));
        return new QueryProperties(query);
    }

    SelectQuery getStatement() { return statement; }
    String getTableName() { return statement.getTableName(); }
    FromItem getTable() { return statement.getFrom(); }
}
