package DalneRio;

/** Two conditions joined by AND or OR. */
public class hrb extends krb {

    private final asb left;
    private final LogicalOperator operator;
    private final asb right;

    public hrb(asb left, LogicalOperator operator, asb right) {
        super(null);
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public asb c() { return left; }
    public asb d() { return right; }
    public LogicalOperator e() { return operator; }
    public asb getLeft() { return left; }
    public asb getRight() { return right; }
    public LogicalOperator getOperator() { return operator; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(left);
        visitor.d(right);
    }

    @Override
    public String toString() {
        return "(" + left + ") " + operator + " (" + right + ")";
    }
}
