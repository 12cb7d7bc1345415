package DalneRio;

/**
 * One join link of a FROM chain: "join-type target ON condition". The two flags are copied by
 * the rules and left false by the parser.
 */
public class ksb {

    private final jpb a;
    private final xtb c;
    private final krb d;
    private final boolean e;
    private final boolean f;

    public ksb(jpb type, xtb target, krb condition, boolean e, boolean f) {
        this.a = type;
        this.c = target;
        this.d = condition;
        this.e = e;
        this.f = f;
    }

    public jpb a() { return a; }
    public xtb c() { return c; }
    public krb d() { return d; }
    public boolean e() { return e; }
    public boolean f() { return f; }

    public jpb getType() { return a; }
    public xtb getTarget() { return c; }
    public krb getCondition() { return d; }
    public boolean getColumns() { return e; }
    public boolean getHints() { return f; }
}
