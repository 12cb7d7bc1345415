package DalneRio;

/** CAST(e AS type(precision, scale)). */
public class jrb extends asb {

    private final asb e;
    private final String c;
    private final int d;
    private final int k;

    public jrb(asb e, String type, int precision, int scale) {
        super(null);
        this.e = e;
        this.c = type;
        this.d = precision;
        this.k = scale;
    }

    public asb e() { return e; }
    public String c() { return c; }
    public int d() { return d; }
    public int k() { return k; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(e);
    }
}
