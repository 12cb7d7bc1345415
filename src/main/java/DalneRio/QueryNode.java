package DalneRio;

/**
 * Base of every node of the SQL query model: statements, FROM items and expressions.
 */
public abstract class QueryNode implements Cloneable {

    /** Source the node was built from (the parser passes null). */
    protected Object source;

    public QueryNode(Object source) {
        this.source = source;
    }

    /** Hands each direct child of this node to the visitor. */
    public abstract void accept(QueryVisitor visitor) throws Exception;

    /** Column items: select list, INSERT/UPDATE values, EXEC parameters; empty by default. */
    public ElementList<ColumnItem> getColumns() {
        // A fresh empty list on each call, so items added to it are not kept.
        return new ElementList<ColumnItem>();
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the copy shares its source and child nodes with this one.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
