package DalneRio;

/**
 * A comparison "left operator right". customOperator is the operator text of a CUSTOM comparison (for example
 * "like"); negated negates it (NOT LIKE, NOT IN). An IN has a ValueList or a SubqueryExpression on the right.
 */
public class Comparison extends Condition {

    private final Expression left;
    private final ComparisonOperator operator;
    private final String customOperator;
    private final Expression right;
    private final boolean negated;

    public Comparison(Expression left, ComparisonOperator operator, String custom, Expression right, boolean negated) {
        // Comparisons carry no source object.
        super(null);
        this.left = left;
        this.operator = operator;
        this.customOperator = custom;
        this.right = right;
        this.negated = negated;
    }

    public Comparison(Expression left, ComparisonOperator operator, Expression right) {
        // Built-in comparisons have no custom text and are not negated.
        this(left, operator, null, right, false);
    }

    public Expression left() { return left; }
    public Expression right() { return right; }
    public ComparisonOperator operator() { return operator; }
    public String customOperator() { return customOperator; }
    public boolean isNegated() { return negated; }
    public Expression getLeft() { return left; }
    public Expression getRight() { return right; }
    public ComparisonOperator getOperator() { return operator; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Only the operands are visited. Operator, custom text and negation are not visited.
        visitor.visit(left);
        // right may be null and is then skipped.
        if (right != null) {
            visitor.visit(right);
        }
    }

    @Override
    public String toString() {
        // Built-in operators print their enum name, for example a EQUAL b. Custom ones print their
        // text, for example a NOT like b.
        return left + (negated ? " NOT " : " ") + (customOperator != null ? customOperator : operator.name()) + " " + right;
    }
}
