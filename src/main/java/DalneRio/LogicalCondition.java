package DalneRio;

/** Two conditions joined by AND or OR. */
public class LogicalCondition extends Condition {

    private final Expression left;
    private final LogicalOperator operator;
    private final Expression right;

    public LogicalCondition(Expression left, LogicalOperator operator, Expression right) {
        super(null);
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() { return left; }
    public Expression getRight() { return right; }
    public LogicalOperator getOperator() { return operator; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Both sides are visited, left first. The operator itself is not visited.
        visitor.visit(left);
        visitor.visit(right);
    }

    @Override
    public String toString() {
        // Each side is wrapped in parentheses, for example (a = 1) And (b = 2).
        return "(" + left + ") " + operator + " (" + right + ")";
    }
}
