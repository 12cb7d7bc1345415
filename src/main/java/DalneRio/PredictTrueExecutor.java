package DalneRio;

import java.util.List;

/** Drops the conjuncts of WHERE that are always true (1=1, TRUE). */
final class PredictTrueExecutor extends amd {

    public PredictTrueExecutor(amd parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void a(utb node, xnb context, lld scope) throws Exception {
        if (node instanceof SelectQuery && ((SelectQuery) node).getWhere() != null) {
            SelectQuery select = (SelectQuery) node;
            select.setWhere((krb) strip(select.getWhere()));
        }
    }

    private static asb strip(asb node) {
        if (node instanceof hrb && ((hrb) node).e() == LogicalOperator.And) {
            asb left = strip(((hrb) node).c());
            asb right = strip(((hrb) node).d());
            if (left == ((hrb) node).c() && right == ((hrb) node).d()) {
                return node;
            }
            return CriteriaUtils.and(left, right);
        }
        return isTrue(node) ? null : node;
    }

    static boolean isTrue(asb node) {
        if (node instanceof TypedValue) {
            return Boolean.TRUE.equals(((TypedValue) node).getValue());
        }
        if (node instanceof rrb && ((rrb) node).k() == ComparisonOperator.EQUAL && !((rrb) node).m()
                && ((rrb) node).e() instanceof TypedValue && ((rrb) node).f() instanceof TypedValue) {
            Object l = ((TypedValue) ((rrb) node).e()).getValue();
            return l != null && RowEvaluator.compare(l, ((TypedValue) ((rrb) node).f()).getValue()) == 0;
        }
        return false;
    }
}
