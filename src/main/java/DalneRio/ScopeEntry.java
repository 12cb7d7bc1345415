package DalneRio;

/** A scope entry: one FROM item of an enclosing SELECT. */
public class ScopeEntry {

    private final FromItem table;

    /**
     * table must not be null, or getTableName throws NullPointerException.
     */
    public ScopeEntry(FromItem table) {
        this.table = table;
    }

    public FromItem getTable() { return table; }
    /** The declared table name. */
    public String getTableName() { return table.tableName(); }
}
