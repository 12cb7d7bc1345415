package DalneRio;

/**
 * One join link of a FROM chain: "join-type target ON condition". The two flags are copied by
 * the rules and left false by the parser.
 */
public class JoinLink {

    private final JoinType type;
    private final FromItem target;
    private final Condition condition;
    private final boolean e;
    private final boolean f;

    public JoinLink(JoinType type, FromItem target, Condition condition, boolean e, boolean f) {
        this.type = type;
        this.target = target;
        this.condition = condition;
        this.e = e;
        this.f = f;
    }

    public boolean e() { return e; }
    public boolean f() { return f; }

    public JoinType getType() { return type; }
    public FromItem getTarget() { return target; }
    public Condition getCondition() { return condition; }
    public boolean getColumns() { return e; }
    public boolean getHints() { return f; }
}
