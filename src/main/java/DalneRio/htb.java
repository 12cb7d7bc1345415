package DalneRio;

/** OVER (PARTITION BY b ORDER BY a) of a function call; c is the frame, only copied. */
public class htb {

    private final arb<asb> partition = new arb<asb>();
    private final arb<ftb> order = new arb<ftb>();
    private final Object frame;

    public htb(asb[] partition, ftb[] order, Object frame) {
        this.partition.addAll(java.util.Arrays.asList(partition));
        this.order.addAll(java.util.Arrays.asList(order));
        this.frame = frame;
    }

    public arb<ftb> a() { return order; }
    public arb<asb> b() { return partition; }
    public Object c() { return frame; }
}
