package DalneRio;

/** Static FROM-item helpers. */
public final class FromItemUtils {

    private FromItemUtils() {
    }

    /** Every FROM item in the subtree that the filter accepts. */
    public static ElementList<FromItem> findFromItems(QueryNode root, final FromItemFilter filter) throws Exception {
        final ElementList<FromItem> found = new ElementList<FromItem>();
        new QueryVisitor() {
            @Override
            protected boolean visit(QueryNode node) throws Exception {
                // The search still descends into matched items, so items nested inside one are
                // found as well.
                if (node instanceof FromItem && filter.accepts((FromItem) node)) {
                    found.add((FromItem) node);
                }
                return super.visit(node);
            }
        }.visit(root);
        // Items come in the visitor's traversal order; the list is empty when nothing matches.
        return found;
    }

    /** Whether the item is a plain named table. */
    public static boolean isPlainTable(FromItem item) {
        // A forNestedItem wrapper has a null table name, so it never counts as a plain table.
        return item.tableName() != null && item.derivedQuery() == null && item.nestedItem() == null;
    }
}
