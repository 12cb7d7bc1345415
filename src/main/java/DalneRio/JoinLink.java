package DalneRio;

/**
 * One join link of a FROM chain: "join-type target ON condition". The two flags (the NOT and
 * right-side flags of a replaced criterion) are copied by the rules and left false by the parser.
 */
public class JoinLink {

    private final JoinType type;
    private final FromItem target;
    private final Condition condition;
    private final boolean negated;
    private final boolean right;

    /**
     * Nothing is checked: target, condition and both flags are stored exactly as passed.
     */
    public JoinLink(JoinType type, FromItem target, Condition condition, boolean negated, boolean right) {
        this.type = type;
        this.target = target;
        this.condition = condition;
        this.negated = negated;
        this.right = right;
    }

    /**
     * FullOuterJoinExecutor copies both flags into its rewritten links, and JoinChecks rejects a
     * chain where either flag is set.
     */
    public boolean isNegated() { return negated; }
    public boolean isRight() { return right; }

    public JoinType getType() { return type; }
    public FromItem getTarget() { return target; }
    public Condition getCondition() { return condition; }
}
