package DalneRio;

/** An ORDER BY item; d and e are NULLS FIRST / NULLS LAST. */
public class OrderByItem {

    private final Expression expression;
    private final SortDirection order;
    private final boolean d;
    private final boolean e;

    public OrderByItem(Expression expression, SortDirection order, boolean nullsFirst, boolean nullsLast) {
        this.expression = expression;
        this.order = order != null ? order : SortDirection.Asc;
        this.d = nullsFirst;
        this.e = nullsLast;
    }

    public Expression expression() { return expression; }
    public SortDirection order() { return order; }
    public SortDirection getOrder() { return order; }
    public boolean d() { return d; }
    public boolean e() { return e; }

    /** The column name when the item is a column ref, else null. */
    public String getColumnName() {
        return expression instanceof ColumnReference ? ((ColumnReference) expression).name() : null;
    }
}
