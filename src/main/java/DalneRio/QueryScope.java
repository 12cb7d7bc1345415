package DalneRio;

/** Scope chain: the FROM items of each enclosing SELECT, innermost first. */
public class QueryScope {

    private final QueryScope parent;
    private final ElementList<ScopeEntry> entries = new ElementList<ScopeEntry>();

    /**
     * Private, so levels are made only through enter; the outermost one is entered with a null
     * parent.
     */
    private QueryScope(QueryScope parent) {
        this.parent = parent;
    }

    /** A new level for a SELECT, listing its FROM items (joined ones included); else parent. */
    public static QueryScope enter(QueryScope parent, QueryNode node) {
        // A non-SELECT node adds no level; the parent comes back as it is.
        if (!(node instanceof SelectQuery)) {
            return parent;
        }
        QueryScope scope = new QueryScope(parent);
        for (FromItem t : ((SelectQuery) node).getTables()) {
            // Follows each join chain, so "a JOIN b JOIN c" lists a, b and c.
            for (FromItem x = t; x != null; x = x.join() == null ? null : x.join().getTarget()) {
                scope.entries.add(new ScopeEntry(x));
            }
        }
        return scope;
    }

    public ElementList<ScopeEntry> getEntries() { return entries; }
    public QueryScope getParent() { return parent; }
}
