package DalneRio;

/** An ORDER BY item, with its NULLS FIRST / NULLS LAST flags. */
public class OrderByItem {

    private final Expression expression;
    private final SortDirection order;
    private final boolean nullsFirst;
    private final boolean nullsLast;

    public OrderByItem(Expression expression, SortDirection order, boolean nullsFirst, boolean nullsLast) {
        this.expression = expression;
        // A missing direction means ascending.
        this.order = order != null ? order : SortDirection.Asc;
        // Both flags false means no NULLS clause was given.
        this.nullsFirst = nullsFirst;
        this.nullsLast = nullsLast;
    }

    public Expression expression() { return expression; }
    public SortDirection order() { return order; }
    /**
     * Same value as order().
     */
    public SortDirection getOrder() { return order; }
    public boolean isNullsFirst() { return nullsFirst; }
    public boolean isNullsLast() { return nullsLast; }

    /** The column name when the item is a column ref, else null. */
    public String getColumnName() {
        // Only a plain column reference has a name. Any other expression gives null.
        return expression instanceof ColumnReference ? ((ColumnReference) expression).name() : null;
    }
}
