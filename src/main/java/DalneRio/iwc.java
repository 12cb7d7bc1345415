package DalneRio;

/**
 * Simplifies "(CASE WHEN c IN (L) THEN x ELSE y END) = y" in WHERE into "c NOT IN (L)".
 */
final class iwc implements ExpressionRewriter {

    public void a(ktb query) throws Exception {
        if (!(query.b() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.b();
        if (select.getWhere() != null) {
            select.setWhere((krb) CriteriaUtils.rewriteCriteria(select.getWhere(), null, this));
        }
    }

    @Override
    public boolean accepts(asb node, asb parent) {
        if (!(node instanceof rrb) || ((rrb) node).k() != ComparisonOperator.EQUAL || !(((rrb) node).e() instanceof CaseExpression)) {
            return false;
        }
        CaseExpression c = (CaseExpression) ((rrb) node).e();
        asb right = ((rrb) node).f();
        if (c.getConditions().size() != 1 || !(c.getConditions().get(0) instanceof rrb)
                || ((rrb) c.getConditions().get(0)).k() != ComparisonOperator.IN) {
            return false;
        }
        return right instanceof TypedValue && c.getElse() instanceof TypedValue && c.getResults().get(0) instanceof TypedValue
                && same((TypedValue) right, (TypedValue) c.getElse()) && !same((TypedValue) right, (TypedValue) c.getResults().get(0));
    }

    @Override
    public asb rewrite(asb node, asb parent) {
        rrb in = (rrb) ((CaseExpression) ((rrb) node).e()).getConditions().get(0);
        return new rrb(in.e(), ComparisonOperator.IN, in.l(), in.f(), !in.m());
    }

    private static boolean same(TypedValue a, TypedValue b) {
        return RowEvaluator.compare(a.getValue(), b.getValue()) == 0;
    }
}
