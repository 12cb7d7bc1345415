package DalneRio;

/** Scope chain: the FROM items of each enclosing SELECT, innermost first. */
public class lld {

    private final lld parent;
    private final arb<grb> entries = new arb<grb>();

    private lld(lld parent) {
        this.parent = parent;
    }

    /** A new level for a SELECT, listing its FROM items (joined ones included); else parent. */
    public static lld a(lld parent, utb node) {
        if (!(node instanceof SelectQuery)) {
            return parent;
        }
        lld scope = new lld(parent);
        for (xtb t : ((SelectQuery) node).getTables()) {
            for (xtb x = t; x != null; x = x.e() == null ? null : x.e().c()) {
                scope.entries.add(new grb(x));
            }
        }
        return scope;
    }

    public arb<grb> b() { return entries; }
    public lld c() { return parent; }
}
