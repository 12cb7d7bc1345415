package DalneRio;

/**
 * Pushes NOT inward in WHERE and HAVING: De Morgan, flipped comparisons, NOT NOT x into x.
 */
final class CriteriaParser {

    public void parse(ktb query) throws Exception {
        if (!(query.b() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.b();
        if (select.getWhere() != null) {
            select.setWhere((krb) push(select.getWhere(), false));
        }
        if (select.getHaving() != null) {
            select.setHaving((krb) push(select.getHaving(), false));
        }
    }

    private static asb push(asb node, boolean negate) {
        if (node instanceof lrb) {
            return push(((lrb) node).c(), !negate);
        }
        if (node instanceof hrb) {
            hrb h = (hrb) node;
            LogicalOperator op = negate ? (h.e() == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And) : h.e();
            asb left = push(h.c(), negate);
            asb right = push(h.d(), negate);
            return !negate && left == h.c() && right == h.d() ? node : new hrb(left, op, right);
        }
        if (!negate) {
            return node;
        }
        if (node instanceof rrb) {
            rrb r = (rrb) node;
            switch (r.k()) {
                case EQUAL: return new rrb(r.e(), ComparisonOperator.NOT_EQUAL, r.f());
                case NOT_EQUAL: return new rrb(r.e(), ComparisonOperator.EQUAL, r.f());
                case BIGGER: return new rrb(r.e(), ComparisonOperator.SMALLER_EQUAL, r.f());
                case BIGGER_EQUAL: return new rrb(r.e(), ComparisonOperator.SMALLER, r.f());
                case SMALLER: return new rrb(r.e(), ComparisonOperator.BIGGER_EQUAL, r.f());
                case SMALLER_EQUAL: return new rrb(r.e(), ComparisonOperator.BIGGER, r.f());
                case IS_NULL: return new rrb(r.e(), ComparisonOperator.IS_NOT_NULL, r.f());
                case IS_NOT_NULL: return new rrb(r.e(), ComparisonOperator.IS_NULL, r.f());
                default: return new rrb(r.e(), r.k(), r.l(), r.f(), !r.m());
            }
        }
        return new lrb(node);
    }
}
