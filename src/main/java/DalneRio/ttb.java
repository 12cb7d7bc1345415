package DalneRio;

/**
 * UNION, INTERSECT or EXCEPT of two query expressions.
 */
public class ttb extends ntb {

    private ntb left;
    private ntb right;
    private final String operator;
    private final boolean all;

    public ttb(ntb left, String operator, boolean all, ntb right) {
        super(null);
        this.left = left;
        this.operator = operator;
        this.all = all;
        this.right = right;
    }

    public ntb r() { return left; }
    public ntb v() { return right; }
    public ntb getLeft() { return left; }
    public ntb getRight() { return right; }
    public String getOperator() { return operator; }
    public boolean isAll() { return all; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(left);
        visitor.d(right);
    }
}
