package DalneRio;

/**
 * A column item: a select item (name c, alias d, expression l), or a SET / VALUES / EXEC item
 * (column or parameter name c, value h). Column refs add their table (e).
 */
public class brb extends asb {

    protected String c;
    protected String d;
    protected asb l;
    protected Object m;
    protected asb h;
    protected xtb e;

    public brb(String name, String alias, asb expression, Object m) {
        super(null);
        this.c = name;
        this.d = alias;
        this.l = expression;
        this.m = m;
    }

    /** A SET, VALUES or EXEC item: name = value. */
    public brb(String name, asb value) {
        this(name, null, null, null);
        this.h = value;
    }

    public String c() { return c; }
    /** The alias, else the column name. */
    public String d() { return d != null ? d : c; }
    public xtb e() { return e; }
    public asb h() { return h; }
    public asb l() { return l; }
    public Object m() { return m; }

    public String getName() { return c; }
    public String getAlias() { return d(); }

    @Override
    public void accept(ysb visitor) throws Exception {
        if (l != null) {
            visitor.d(l);
        }
        if (h != null) {
            visitor.d(h);
        }
    }

    @Override
    public String toString() {
        return (l != null ? l.toString() : c) + (d != null ? " AS " + d : "");
    }
}
