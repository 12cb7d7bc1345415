package DalneRio;

/**
 * Simplifies "(CASE WHEN c IN (L) THEN x ELSE y END) = y" in WHERE into "c NOT IN (L)".
 */
final class CaseToNotInRewriter implements ExpressionRewriter {

    public void apply(ParsedStatement query) throws Exception {
        // Only SELECT statements are changed; the rest are left as they are.
        if (!(query.getStatement() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.getStatement();
        if (select.getWhere() != null) {
            // Only the WHERE clause is rewritten.
            select.setWhere((Condition) CriteriaUtils.rewriteCriteria(select.getWhere(), null, this));
        }
    }

    @Override
    public boolean accepts(Expression node, Expression parent) {
        if (!(node instanceof Comparison) || ((Comparison) node).operator() != ComparisonOperator.EQUAL || !(((Comparison) node).left() instanceof CaseExpression)) {
            return false;
        }
        CaseExpression c = (CaseExpression) ((Comparison) node).left();
        Expression right = ((Comparison) node).right();
        // Requires exactly one WHEN, and it must be an IN.
        if (c.getConditions().size() != 1 || !(c.getConditions().get(0) instanceof Comparison)
                || ((Comparison) c.getConditions().get(0)).operator() != ComparisonOperator.IN) {
            return false;
        }
        // The compared value must equal the ELSE and differ from the THEN, so the equality holds
        // only when the IN fails. Example: CASE WHEN c IN (1,2) THEN 'a' ELSE 'b' END = 'b'
        // becomes c NOT IN (1,2).
        return right instanceof TypedValue && c.getElse() instanceof TypedValue && c.getResults().get(0) instanceof TypedValue
                && same((TypedValue) right, (TypedValue) c.getElse()) && !same((TypedValue) right, (TypedValue) c.getResults().get(0));
    }

    @Override
    public Expression rewrite(Expression node, Expression parent) {
        Comparison in = (Comparison) ((CaseExpression) ((Comparison) node).left()).getConditions().get(0);
        // Keeps the operand, the list and the custom operator, and flips the negation, so a NOT IN
        // turns into an IN.
        return new Comparison(in.left(), ComparisonOperator.IN, in.customOperator(), in.right(), !in.isNegated());
    }

    private static boolean same(TypedValue a, TypedValue b) {
        // Two values count as the same when RowEvaluator orders them equal.
        return RowEvaluator.compare(a.getValue(), b.getValue()) == 0;
    }
}
