package DalneRio;

/** OVER (PARTITION BY b ORDER BY a) of a function call; c is the frame, only copied. */
public class OverClause {

    private final ElementList<Expression> partition = new ElementList<Expression>();
    private final ElementList<OrderByItem> order = new ElementList<OrderByItem>();
    private final Object frame;

    public OverClause(Expression[] partition, OrderByItem[] order, Object frame) {
        // Neither array may be null: Arrays.asList throws on a null array.
        this.partition.addAll(java.util.Arrays.asList(partition));
        this.order.addAll(java.util.Arrays.asList(order));
        // The frame is kept as given and never interpreted.
        this.frame = frame;
    }

    public ElementList<OrderByItem> getOrderBy() { return order; }
    public ElementList<Expression> getPartitionBy() { return partition; }
    public Object getFrame() { return frame; }
}
