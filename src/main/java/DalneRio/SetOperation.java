package DalneRio;

/**
 * UNION, INTERSECT or EXCEPT of two query expressions.
 */
public class SetOperation extends QueryExpression {

    private QueryExpression left;
    private QueryExpression right;
    private final String operator;
    /**
     * True for UNION ALL, which keeps duplicate rows.
     */
    private final boolean all;

    public SetOperation(QueryExpression left, String operator, boolean all, QueryExpression right) {
        super(null);
        this.left = left;
        this.operator = operator;
        this.all = all;
        this.right = right;
    }

    public QueryExpression getLeft() { return left; }
    public QueryExpression getRight() { return right; }
    public String getOperator() { return operator; }
    public boolean isAll() { return all; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Both sides are visited, left first; the operator and the ALL flag are not.
        visitor.visit(left);
        visitor.visit(right);
    }
}
