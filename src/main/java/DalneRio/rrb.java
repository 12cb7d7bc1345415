package DalneRio;

/**
 * A comparison "left operator right". l is the operator text of a CUSTOM comparison (for example
 * "like"); m negates it (NOT LIKE, NOT IN). An IN has a ValueList or a wtb on the right.
 */
public class rrb extends krb {

    private final asb e;
    private final ComparisonOperator k;
    private final String l;
    private final asb f;
    private final boolean m;

    public rrb(asb left, ComparisonOperator operator, String custom, asb right, boolean negated) {
        super(null);
        this.e = left;
        this.k = operator;
        this.l = custom;
        this.f = right;
        this.m = negated;
    }

    public rrb(asb left, ComparisonOperator operator, asb right) {
        this(left, operator, null, right, false);
    }

    public asb e() { return e; }
    public asb f() { return f; }
    public ComparisonOperator k() { return k; }
    public String l() { return l; }
    public boolean m() { return m; }
    public asb getLeft() { return e; }
    public asb getRight() { return f; }
    public ComparisonOperator getOperator() { return k; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(e);
        if (f != null) {
            visitor.d(f);
        }
    }

    @Override
    public String toString() {
        return e + (m ? " NOT " : " ") + (l != null ? l : k.name()) + " " + f;
    }
}
