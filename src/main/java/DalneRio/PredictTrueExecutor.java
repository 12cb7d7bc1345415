package DalneRio;

import java.util.List;

/** Drops the conjuncts of WHERE that are always true (1=1, TRUE). */
final class PredictTrueExecutor extends StatementRewriter {

    public PredictTrueExecutor(StatementRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void process(QueryNode node, RewriteContext context, QueryScope scope) throws Exception {
        // Only a SELECT that has a WHERE is rewritten.
        if (node instanceof SelectQuery && ((SelectQuery) node).getWhere() != null) {
            SelectQuery select = (SelectQuery) node;
            // strip gives null when every conjunct is always true, which clears the WHERE.
            select.setWhere((Condition) strip(select.getWhere()));
        }
    }

    private static Expression strip(Expression node) {
        // Only AND chains are walked; an OR or NOT is kept or dropped whole.
        if (node instanceof LogicalCondition && ((LogicalCondition) node).getOperator() == LogicalOperator.And) {
            Expression left = strip(((LogicalCondition) node).getLeft());
            Expression right = strip(((LogicalCondition) node).getRight());
            // An unchanged subtree gives back the same node, so nothing is rebuilt.
            if (left == ((LogicalCondition) node).getLeft() && right == ((LogicalCondition) node).getRight()) {
                return node;
            }
            // Either side may be null here, when that side was always true.
            return CriteriaUtils.and(left, right);
        }
        return isTrue(node) ? null : node;
    }

    static boolean isTrue(Expression node) {
        if (node instanceof TypedValue) {
            return Boolean.TRUE.equals(((TypedValue) node).getValue());
        }
        // Only a non-negated '=' between two literals qualifies; a column on either side never
        // does.
        if (node instanceof Comparison && ((Comparison) node).operator() == ComparisonOperator.EQUAL && !((Comparison) node).isNegated()
                && ((Comparison) node).left() instanceof TypedValue && ((Comparison) node).right() instanceof TypedValue) {
            Object l = ((TypedValue) ((Comparison) node).left()).getValue();
            // A null left value is not true, because NULL = NULL is not true. 1=1 compares equal
            // and is dropped.
            return l != null && RowEvaluator.compare(l, ((TypedValue) ((Comparison) node).right()).getValue()) == 0;
        }
        return false;
    }
}
