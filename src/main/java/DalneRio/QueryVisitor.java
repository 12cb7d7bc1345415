package DalneRio;

/**
 * Walker over the query model: d visits a node by handing its children back through accept.
 */
public abstract class QueryVisitor {

    /** Visits the children of node; true when a child was replaced. */
    protected boolean visit(QueryNode node) throws Exception {
        // A null node is skipped.
        if (node != null) {
            node.accept(this);
        }
        // The base visitor never replaces a child, so it always gives false.
        return false;
    }

    /** Visits a column item and gives back the item to keep in its place. */
    protected ColumnItem visitItem(ColumnItem item) throws Exception {
        visit(item);
        // The base visitor keeps the item as it was.
        return item;
    }
}
