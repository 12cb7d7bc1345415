package DalneRio;

/**
 * A SELECT: items, FROM list (each item may carry a join chain), WHERE, GROUP BY, HAVING,
 * ORDER BY, DISTINCT and LIMIT/OFFSET.
 */
public class SelectQuery extends ntb {

    private arb<brb> columns = new arb<brb>();
    private arb<xtb> tables = new arb<xtb>();
    private krb where;
    private arb<asb> groupBy = new arb<asb>();
    private boolean rollup;
    private krb having;
    private arb<ftb> orderBy = new arb<ftb>();
    private boolean distinct;
    private int limit = -1;
    private int offset;

    public SelectQuery(Object source) {
        super(source);
    }

    /** First FROM item, or null. */
    public xtb getFrom() { return tables.isEmpty() ? null : tables.get(0); }
    public void setFrom(xtb from) {
        tables = new arb<xtb>();
        if (from != null) {
            tables.add(from);
        }
    }
    public void setTable(xtb from) { setFrom(from); }
    public arb<xtb> getTables() { return tables; }
    public void setTables(arb<xtb> tables) { this.tables = tables; }

    public krb getWhere() { return where; }
    public void setWhere(krb where) { this.where = where; }
    public void setCriteria(krb where) { setWhere(where); }

    @Override
    public arb<brb> getColumns() { return columns; }
    public void setColumns(arb<brb> columns) { this.columns = columns; }
    public arb<brb> getItems() { return getColumns(); }
    public void setItems(arb<brb> columns) { setColumns(columns); }
    public void setSelectFields(arb<brb> columns) { setColumns(columns); }

    public arb<ftb> getOrderBy() { return orderBy; }
    public void setOrderBy(arb<ftb> orderBy) { this.orderBy = orderBy; }
    public arb<asb> getGroupBy() { return groupBy; }
    public void setGroupBy(arb<asb> groupBy, boolean rollup) { this.groupBy = groupBy; this.rollup = rollup; }
    public krb getHaving() { return having; }
    public void setHaving(krb having) { this.having = having; }
    public boolean isDistinct() { return distinct; }
    public void setDistinct(boolean distinct) { this.distinct = distinct; }
    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }

    /** Table name of the first FROM item. */
    public String getTableName() { return getFrom() == null ? null : getFrom().c(); }

    /** The join links along the chain of the first FROM item. */
    public arb<ksb> getJoins() {
        arb<ksb> joins = new arb<ksb>();
        for (xtb t = getFrom(); t != null && t.e() != null; t = t.e().c()) {
            joins.add(t.e());
        }
        return joins;
    }

    public xtb s() { return getFrom(); }
    public void b(xtb from) { setFrom(from); }
    public arb<xtb> v() { return getTables(); }
    public void b(arb<xtb> tables) { setTables(tables); }
    public void a(krb where) { setWhere(where); }
    public arb<ftb> b() { return getOrderBy(); }
    public void a(arb<ftb> orderBy) { setOrderBy(orderBy); }
    public arb<asb> f() { return getGroupBy(); }
    public void a(arb<asb> groupBy, boolean rollup) { setGroupBy(groupBy, rollup); }

    @Override
    public void accept(ysb visitor) throws Exception {
        for (int i = 0; i < columns.size(); i++) {
            columns.set(i, visitor.a(columns.get(i)));
        }
        for (xtb t : tables.clone()) {
            visitor.d(t);
        }
        if (where != null) {
            visitor.d(where);
        }
        for (asb g : groupBy.clone()) {
            visitor.d(g);
        }
        if (having != null) {
            visitor.d(having);
        }
        for (ftb o : orderBy.clone()) {
            visitor.d(o.c());
        }
    }

    @Override
    public Object clone() {
        SelectQuery copy = (SelectQuery) super.clone();
        copy.columns = columns.clone();
        copy.tables = tables.clone();
        copy.groupBy = groupBy.clone();
        copy.orderBy = orderBy.clone();
        return copy;
    }
}
