package DalneRio;

/** Re-points the column refs of one FROM item at a rebuilt copy of that item. */
final class AliasSubstitutor implements ExpressionRewriter {

    private xtb criteria;

    void setCriteria(xtb criteria) {
        this.criteria = criteria;
    }

    @Override
    public boolean accepts(asb node, asb parent) {
        return node instanceof esb && !(node instanceof AllColumns) && ((esb) node).e() != null && criteria != null
                && StringHelper.equalsIgnoreCase(((esb) node).e().d(), criteria.d());
    }

    @Override
    public asb rewrite(asb node, asb parent) {
        return new ColumnRefBuilder().column((brb) node).table(criteria).build();
    }
}
