package DalneRio;

/** Binary arithmetic "e op f" (op one of + - * / % or ||). */
public class dtb extends asb {

    private final String c;
    private final asb e;
    private final asb f;

    public dtb(String operator, asb left, asb right) {
        super(null);
        this.c = operator;
        this.e = left;
        this.f = right;
    }

    public String c() { return c; }
    public asb e() { return e; }
    public asb f() { return f; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(e);
        visitor.d(f);
    }

    @Override
    public String toString() {
        return "(" + e + " " + c + " " + f + ")";
    }
}
