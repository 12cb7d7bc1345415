package DalneRio;

/**
 * A SELECT: items, FROM list (each item may carry a join chain), WHERE, GROUP BY, HAVING,
 * ORDER BY, DISTINCT and LIMIT/OFFSET.
 */
public class SelectQuery extends QueryExpression {

    private ElementList<ColumnItem> columns = new ElementList<ColumnItem>();
    private ElementList<FromItem> tables = new ElementList<FromItem>();
    private Condition where;
    private ElementList<Expression> groupBy = new ElementList<Expression>();
    private boolean rollup;
    private Condition having;
    private ElementList<OrderByItem> orderBy = new ElementList<OrderByItem>();
    private boolean distinct;
    /**
     * -1 means no LIMIT; an offset of 0 skips nothing.
     */
    private int limit = -1;
    private int offset;

    public SelectQuery(Object source) {
        super(source);
    }

    /** First FROM item, or null. */
    public FromItem getFrom() { return tables.isEmpty() ? null : tables.get(0); }
    /**
     * Replaces the whole FROM list; a null from leaves it empty rather than holding null.
     */
    public void setFrom(FromItem from) {
        tables = new ElementList<FromItem>();
        if (from != null) {
            tables.add(from);
        }
    }
    public void setTable(FromItem from) { setFrom(from); }
    public ElementList<FromItem> getTables() { return tables; }
    /**
     * Keeps the given list itself, not a copy.
     */
    public void setTables(ElementList<FromItem> tables) { this.tables = tables; }

    public Condition getWhere() { return where; }
    public void setWhere(Condition where) { this.where = where; }
    public void setCriteria(Condition where) { setWhere(where); }

    @Override
    public ElementList<ColumnItem> getColumns() { return columns; }
    public void setColumns(ElementList<ColumnItem> columns) { this.columns = columns; }
    public ElementList<ColumnItem> getItems() { return getColumns(); }
    public void setItems(ElementList<ColumnItem> columns) { setColumns(columns); }
    public void setSelectFields(ElementList<ColumnItem> columns) { setColumns(columns); }

    public ElementList<OrderByItem> getOrderBy() { return orderBy; }
    public void setOrderBy(ElementList<OrderByItem> orderBy) { this.orderBy = orderBy; }
    public ElementList<Expression> getGroupBy() { return groupBy; }
    public void setGroupBy(ElementList<Expression> groupBy, boolean rollup) { this.groupBy = groupBy; this.rollup = rollup; }
    public Condition getHaving() { return having; }
    public void setHaving(Condition having) { this.having = having; }
    public boolean isDistinct() { return distinct; }
    public void setDistinct(boolean distinct) { this.distinct = distinct; }
    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }

    /** Table name of the first FROM item. */
    public String getTableName() { return getFrom() == null ? null : getFrom().tableName(); }

    /** The join links along the chain of the first FROM item. */
    public ElementList<JoinLink> getJoins() {
        ElementList<JoinLink> joins = new ElementList<JoinLink>();
        // Follows each link's target: A JOIN B JOIN C gives two links. Later FROM items are not
        // walked.
        for (FromItem t = getFrom(); t != null && t.join() != null; t = t.join().getTarget()) {
            joins.add(t.join());
        }
        return joins;
    }


    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        for (int i = 0; i < columns.size(); i++) {
            // Each item is replaced by what visitItem returns, so a visitor can substitute select
            // items in place.
            columns.set(i, visitor.visitItem(columns.get(i)));
        }
        // The loop runs over copies, so a visitor may change these lists without breaking the
        // iteration; items it adds are not visited.
        for (FromItem t : tables.clone()) {
            visitor.visit(t);
        }
        if (where != null) {
            visitor.visit(where);
        }
        for (Expression g : groupBy.clone()) {
            visitor.visit(g);
        }
        if (having != null) {
            visitor.visit(having);
        }
        // Only the sort expressions are visited, not their directions.
        for (OrderByItem o : orderBy.clone()) {
            visitor.visit(o.expression());
        }
    }

    @Override
    public Object clone() {
        // The four lists are cloned so the copy's lists change independently; where and having are
        // not copied here.
        SelectQuery copy = (SelectQuery) super.clone();
        copy.columns = columns.clone();
        copy.tables = tables.clone();
        copy.groupBy = groupBy.clone();
        copy.orderBy = orderBy.clone();
        return copy;
    }
}
