package DalneRio;

/** Binary arithmetic "e op f" (op one of + - * / % or ||). */
public class ArithmeticExpression extends Expression {

    private final String operator;
    private final Expression left;
    private final Expression right;

    public ArithmeticExpression(String operator, Expression left, Expression right) {
        super(null);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getOperator() { return operator; }
    public Expression getLeft() { return left; }
    public Expression getRight() { return right; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Visits left, then right. The node itself is not passed to the visitor.
        visitor.visit(left);
        visitor.visit(right);
    }

    @Override
    public String toString() {
        // Always parenthesized, e.g. "(a + b)", so nesting stays readable.
        return "(" + left + " " + operator + " " + right + ")";
    }
}
