package DalneRio;

/** An ORDER BY item; d and e are NULLS FIRST / NULLS LAST. */
public class ftb {

    private final asb c;
    private final mqb order;
    private final boolean d;
    private final boolean e;

    public ftb(asb expression, mqb order, boolean nullsFirst, boolean nullsLast) {
        this.c = expression;
        this.order = order != null ? order : mqb.Asc;
        this.d = nullsFirst;
        this.e = nullsLast;
    }

    public asb c() { return c; }
    public mqb b() { return order; }
    public mqb getOrder() { return order; }
    public boolean d() { return d; }
    public boolean e() { return e; }

    /** The column name when the item is a column ref, else null. */
    public String getColumnName() {
        return c instanceof esb ? ((esb) c).c() : null;
    }
}
