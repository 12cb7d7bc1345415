package DalneRio;

/**
 * INSERT, UPDATE or DELETE: the target table, the column = value items (INSERT values, UPDATE SET)
 * and, for UPDATE and DELETE, the WHERE.
 */
public class ModifyStatement extends QueryNode {

    private final OperationType kind;
    private final FromItem table;
    private final ElementList<ColumnItem> columns;
    private Condition where;

    public ModifyStatement(OperationType kind, FromItem table, ElementList<ColumnItem> columns, Condition where) {
        super(null);
        this.kind = kind;
        this.table = table;
        // columns is never null, so accept and getColumns need no null check. A statement without
        // items gets an empty list.
        this.columns = columns != null ? columns : new ElementList<ColumnItem>();
        this.where = where;
    }

    public OperationType getKind() { return kind; }
    public FromItem getTable() { return table; }
    public String getTableName() { return table.tableName(); }
    @Override
    public ElementList<ColumnItem> getColumns() { return columns; }
    public Condition getWhere() { return where; }
    public void setWhere(Condition where) { this.where = where; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        visitor.visit(table);
        for (int i = 0; i < columns.size(); i++) {
            // The visitor may replace an item. The returned item is stored back in the same
            // position.
            columns.set(i, visitor.visitItem(columns.get(i)));
        }
        // The order is table, then items, then WHERE. A statement without WHERE skips the last
        // step.
        if (where != null) {
            visitor.visit(where);
        }
    }
}
