package DalneRio;

/**
 * INSERT, UPDATE or DELETE: the target table, the column = value items (INSERT values, UPDATE SET)
 * and, for UPDATE and DELETE, the WHERE.
 */
public class ModifyStatement extends utb {

    private final OperationType kind;
    private final xtb table;
    private final arb<brb> columns;
    private krb where;

    public ModifyStatement(OperationType kind, xtb table, arb<brb> columns, krb where) {
        super(null);
        this.kind = kind;
        this.table = table;
        this.columns = columns != null ? columns : new arb<brb>();
        this.where = where;
    }

    public OperationType getKind() { return kind; }
    public xtb getTable() { return table; }
    public String getTableName() { return table.c(); }
    @Override
    public arb<brb> getColumns() { return columns; }
    public krb getWhere() { return where; }
    public void setWhere(krb where) { this.where = where; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(table);
        for (int i = 0; i < columns.size(); i++) {
            columns.set(i, visitor.a(columns.get(i)));
        }
        if (where != null) {
            visitor.d(where);
        }
    }
}
