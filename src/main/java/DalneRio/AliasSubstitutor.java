package DalneRio;

/** Re-points the column refs of one FROM item at a rebuilt copy of that item. */
final class AliasSubstitutor implements ExpressionRewriter {

    private FromItem criteria;

    void setCriteria(FromItem criteria) {
        this.criteria = criteria;
    }

    @Override
    public boolean accepts(Expression node, Expression parent) {
        // Only plain column refs whose table's reference name equals the criteria's, ignoring
        // case. "*" refs, refs without a table, and any ref before setCriteria are left alone.
        return node instanceof ColumnReference && !(node instanceof AllColumns) && ((ColumnReference) node).table() != null && criteria != null
                && StringHelper.equalsIgnoreCase(((ColumnReference) node).table().referenceName(), criteria.referenceName());
    }

    @Override
    public Expression rewrite(Expression node, Expression parent) {
        // Builds a new ref for the same column with the criteria as its table.
        return new ColumnRefBuilder().column((ColumnItem) node).table(criteria).build();
    }
}
