package DalneRio;

/**
 * A FROM item: a named table (catalog, schema, table), a parenthesised join chain (g) or a derived
 * query (m), with its reference name d (alias, else table name) and the join to the next item (e).
 * All state lives in the ten fields a..n, which the rules copy when they rebuild an item.
 */
public class xtb extends utb {

    private String a;
    private String b;
    private String c;
    private String d;
    private ksb e;
    private String f;
    private xtb g;
    private arb<String> h;
    private ntb m;
    private int n;

    private xtb() {
        super(null);
    }

    public static Builder a(String catalog, String schema, String table) {
        Builder builder = new Builder();
        builder.item.a = catalog;
        builder.item.b = schema;
        builder.item.c = table;
        return builder;
    }

    public static Builder builder(String catalog, String schema, String table) { return a(catalog, schema, table); }
    public static Builder of(String catalog, String schema, String table) { return a(catalog, schema, table); }

    /** An item named name, referenced by the same name. */
    public static Builder b(String name) {
        return a(null, null, name).b(name);
    }

    public static Builder builderFor(String name) { return b(name); }

    /** Wraps a join chain as one parenthesised item. */
    public static Builder b(xtb inner) {
        return a(null, null, null).b(inner.d()).a(inner);
    }

    public String a() { return a; }
    public String b() { return b; }
    public String c() { return c; }
    public String d() { return d; }
    public ksb e() { return e; }
    public String f() { return f; }
    public xtb g() { return g; }
    public arb<String> h() { return h; }
    public ntb m() { return m; }
    public int n() { return n; }

    public String getCatalog() { return a; }
    public String getSchema() { return b; }
    public String getTableName() { return c; }
    public String getSource() { return d; }
    public ksb getJoin() { return e; }
    public String getAlias() { return f; }
    public xtb getHints() { return g; }
    public arb<String> getColumnAliases() { return h; }
    public ntb getOptions() { return m; }
    public int getFlags() { return n; }

    /** Whether a join follows this item. */
    public boolean u() { return e != null; }

    /** Whether the item is not a plain table: a derived query or a nested join chain. */
    public boolean p() { return m != null || g != null; }

    @Override
    public void accept(ysb visitor) throws Exception {
        if (m != null) {
            visitor.d(m);
        }
        if (g != null) {
            visitor.d(g);
        }
        if (e != null) {
            visitor.d(e.c());
            if (e.d() != null) {
                visitor.d(e.d());
            }
        }
    }

    @Override
    public String toString() {
        return (c != null ? c : "(...)") + (d != null && !d.equals(c) ? " " + d : "");
    }

    /** Builds an xtb; every setter takes a different type. */
    public static final class Builder {
        private final xtb item = new xtb();

        public Builder b(String source) { item.d = source; return this; }
        public Builder a(ksb join) { item.e = join; return this; }
        public Builder a(String alias) { item.f = alias; return this; }
        public Builder a(xtb nested) { item.g = nested; return this; }
        public Builder a(arb<String> columnAliases) { item.h = columnAliases; return this; }
        public Builder a(ntb query) { item.m = query; return this; }
        public Builder a(int flags) { item.n = flags; return this; }

        public Builder source(String source) { return b(source); }
        public Builder join(ksb join) { return a(join); }
        public Builder alias(String alias) { return a(alias); }
        public Builder hints(xtb nested) { return a(nested); }
        public Builder columnAliases(arb<String> columnAliases) { return a(columnAliases); }
        public Builder options(ntb query) { return a(query); }
        public Builder flags(int flags) { return a(flags); }

        public xtb a() {
            xtb built = new xtb();
            built.a = item.a; built.b = item.b; built.c = item.c;
            built.d = item.d != null ? item.d : (item.f != null ? item.f : item.c);
            built.e = item.e; built.f = item.f; built.g = item.g; built.h = item.h; built.m = item.m; built.n = item.n;
            return built;
        }

        public xtb build() { return a(); }
        public xtb resolve() { return a(); }
    }
}
