package DalneRio;

/**
 * A FROM item: a named table (catalog, schema, table), a parenthesised join chain (g) or a derived
 * query (m), with its reference name d (alias, else table name) and the join to the next item (e).
 * All state lives in the ten fields a..n, which the rules copy when they rebuild an item.
 */
public class FromItem extends QueryNode {

    /**
     * Any field may be null. A nested wrapper has a null table name.
     */
    private String catalog;
    private String schema;
    private String tableName;
    private String referenceName;
    private JoinLink join;
    private String alias;
    private FromItem nestedItem;
    private ElementList<String> columnAliases;
    private QueryExpression derivedQuery;
    private int flags;

    /**
     * Private, so items are only made through Builder.
     */
    private FromItem() {
        super(null);
    }

    /**
     * Starts with the name parts only. If referenceName is still unset, create fills it in.
     */
    public static Builder forTable(String catalog, String schema, String table) {
        Builder builder = new Builder();
        builder.item.catalog = catalog;
        builder.item.schema = schema;
        builder.item.tableName = table;
        return builder;
    }

    public static Builder builder(String catalog, String schema, String table) { return forTable(catalog, schema, table); }
    public static Builder of(String catalog, String schema, String table) { return forTable(catalog, schema, table); }

    /** An item named name, referenced by the same name. */
    public static Builder forTable(String name) {
        // Catalog and schema stay null.
        return forTable(null, null, name).withReferenceName(name);
    }

    public static Builder builderFor(String name) { return forTable(name); }

    /** Wraps a join chain as one parenthesised item. */
    public static Builder forNestedItem(FromItem inner) {
        // The wrapper takes the inner item's reference name but has no table name, so toString
        // prints "(...)".
        return forTable(null, null, null).withReferenceName(inner.referenceName()).withNestedItem(inner);
    }

    public String catalog() { return catalog; }
    public String schema() { return schema; }
    public String tableName() { return tableName; }
    public String referenceName() { return referenceName; }
    public JoinLink join() { return join; }
    public String alias() { return alias; }
    public FromItem nestedItem() { return nestedItem; }
    public ElementList<String> columnAliases() { return columnAliases; }
    public QueryExpression derivedQuery() { return derivedQuery; }
    public int flags() { return flags; }

    public String getCatalog() { return catalog; }
    public String getSchema() { return schema; }
    public String getTableName() { return tableName; }
    public String getSource() { return referenceName; }
    public JoinLink getJoin() { return join; }
    public String getAlias() { return alias; }
    public FromItem getNestedItem() { return nestedItem; }
    public ElementList<String> getColumnAliases() { return columnAliases; }
    public QueryExpression getDerivedQuery() { return derivedQuery; }
    public int getFlags() { return flags; }

    /** Whether a join follows this item. */
    public boolean hasJoin() { return join != null; }

    /** Whether the item is not a plain table: a derived query or a nested join chain. */
    public boolean isDerivedOrNested() { return derivedQuery != null || nestedItem != null; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // The order is derived query, nested chain, join target, then join condition. A plain
        // table has nothing to descend into.
        if (derivedQuery != null) {
            visitor.visit(derivedQuery);
        }
        if (nestedItem != null) {
            visitor.visit(nestedItem);
        }
        if (join != null) {
            visitor.visit(join.getTarget());
            if (join.getCondition() != null) {
                visitor.visit(join.getCondition());
            }
        }
    }

    @Override
    public String toString() {
        // Table Orders with reference o prints "Orders o". A reference equal to the table name is
        // not repeated.
        return (tableName != null ? tableName : "(...)") + (referenceName != null && !referenceName.equals(tableName) ? " " + referenceName : "");
    }

    /** Builds a FromItem; every setter takes a different type. */
    public static final class Builder {
        /**
         * Only collects values; create copies them out and never returns this object.
         */
        private final FromItem item = new FromItem();

        public Builder withReferenceName(String source) { item.referenceName = source; return this; }
        public Builder withJoin(JoinLink join) { item.join = join; return this; }
        public Builder withAlias(String alias) { item.alias = alias; return this; }
        public Builder withNestedItem(FromItem nested) { item.nestedItem = nested; return this; }
        public Builder withColumnAliases(ElementList<String> columnAliases) { item.columnAliases = columnAliases; return this; }
        public Builder withDerivedQuery(QueryExpression query) { item.derivedQuery = query; return this; }
        public Builder withFlags(int flags) { item.flags = flags; return this; }

        public Builder source(String source) { return withReferenceName(source); }
        public Builder join(JoinLink join) { return withJoin(join); }
        public Builder alias(String alias) { return withAlias(alias); }
        public Builder nestedItem(FromItem nested) { return withNestedItem(nested); }
        public Builder columnAliases(ElementList<String> columnAliases) { return withColumnAliases(columnAliases); }
        public Builder derivedQuery(QueryExpression query) { return withDerivedQuery(query); }
        public Builder flags(int flags) { return withFlags(flags); }

        /**
         * Each call makes a fresh item, so later builder calls don't change items already created.
         * Lists and queries are shared, not copied.
         */
        public FromItem create() {
            FromItem built = new FromItem();
            built.catalog = item.catalog; built.schema = item.schema; built.tableName = item.tableName;
            // Falls back to the alias, then the table name. Alias x on table T gives x, no alias
            // gives T, and all null gives null.
            built.referenceName = item.referenceName != null ? item.referenceName : (item.alias != null ? item.alias : item.tableName);
            built.join = item.join; built.alias = item.alias; built.nestedItem = item.nestedItem; built.columnAliases = item.columnAliases; built.derivedQuery = item.derivedQuery; built.flags = item.flags;
            return built;
        }

        public FromItem build() { return create(); }
        public FromItem resolve() { return create(); }
    }
}
