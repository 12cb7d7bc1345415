package DalneRio;

/**
 * Pushes NOT inward in WHERE and HAVING: De Morgan, flipped comparisons, NOT NOT x into x.
 */
final class CriteriaParser {

    public void parse(ParsedStatement query) throws Exception {
        if (!(query.getStatement() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.getStatement();
        if (select.getWhere() != null) {
            // The top level starts unnegated.
            select.setWhere((Condition) push(select.getWhere(), false));
        }
        if (select.getHaving() != null) {
            select.setHaving((Condition) push(select.getHaving(), false));
        }
    }

    private static Expression push(Expression node, boolean negate) {
        if (node instanceof NotCondition) {
            // Each NOT toggles negate, so NOT NOT x reaches x unnegated.
            return push(((NotCondition) node).getCondition(), !negate);
        }
        if (node instanceof LogicalCondition) {
            LogicalCondition h = (LogicalCondition) node;
            // De Morgan: NOT (a AND b) becomes NOT a OR NOT b.
            LogicalOperator op = negate ? (h.getOperator() == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And) : h.getOperator();
            Expression left = push(h.getLeft(), negate);
            Expression right = push(h.getRight(), negate);
            // The same node is returned when nothing below changed, which keeps untouched trees
            // identical.
            return !negate && left == h.getLeft() && right == h.getRight() ? node : new LogicalCondition(left, op, right);
        }
        // Unnegated leaves are kept as they are.
        if (!negate) {
            return node;
        }
        if (node instanceof Comparison) {
            Comparison r = (Comparison) node;
            switch (r.operator()) {
                // The flipped comparisons are rebuilt without customOperator or negated. For
                // example, NOT a > b becomes a <= b.
                case EQUAL: return new Comparison(r.left(), ComparisonOperator.NOT_EQUAL, r.right());
                case NOT_EQUAL: return new Comparison(r.left(), ComparisonOperator.EQUAL, r.right());
                case BIGGER: return new Comparison(r.left(), ComparisonOperator.SMALLER_EQUAL, r.right());
                case BIGGER_EQUAL: return new Comparison(r.left(), ComparisonOperator.SMALLER, r.right());
                case SMALLER: return new Comparison(r.left(), ComparisonOperator.BIGGER_EQUAL, r.right());
                case SMALLER_EQUAL: return new Comparison(r.left(), ComparisonOperator.BIGGER, r.right());
                case IS_NULL: return new Comparison(r.left(), ComparisonOperator.IS_NOT_NULL, r.right());
                case IS_NOT_NULL: return new Comparison(r.left(), ComparisonOperator.IS_NULL, r.right());
                // CONTAINS, IN and CUSTOM keep their operator and toggle negated, so LIKE becomes
                // NOT LIKE and NOT IN becomes IN.
                default: return new Comparison(r.left(), r.operator(), r.customOperator(), r.right(), !r.isNegated());
            }
        }
        // Any other condition is wrapped in a NOT.
        return new NotCondition(node);
    }
}
