package DalneRio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Runs a parsed query on rows in memory: FROM with joins (INNER, LEFT, RIGHT, FULL, CROSS) and
 * derived tables, WHERE, GROUP BY with COUNT/SUM/AVG/MIN/MAX, HAVING, projection, DISTINCT,
 * ORDER BY, LIMIT/OFFSET and UNION. Other functions are called through FunctionRegistry. The
 * rows of each base table come from a TableSource, which may already have applied part of the
 * WHERE; the whole statement is applied again here.
 */
public final class RowEvaluator {

    /**
     * Gives the rows of a base table (column name to value, in column order). criteria is the part
     * of the WHERE that may be sent with the request (see pushable), or null.
     */
    public interface TableSource {
        /**
         * Map keys are matched exactly first, then ignoring case, by lookup.
         */
        List<Map<String, Object>> rows(FromItem table, Condition criteria) throws Exception;

        /** The table's column names, or null to take them from its rows. */
        default List<String> columns(FromItem table) throws Exception {
            // When this returns null, the layout is every key seen across the rows, in first-seen
            // order. With no rows, * expands to no columns.
            return null;
        }
    }

    /** Column names and rows of a result. */
    public static final class Result {
        public final List<String> columns;
        public final List<Object[]> rows;

        Result(List<String> columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    /** A joined row: reference name to that item's columns; outer is the enclosing query's row. */
    private static final class Row {
        /**
         * Insertion order follows FROM order. For an unqualified name, the first table holding it
         * wins.
         */
        final LinkedHashMap<String, Map<String, Object>> tables = new LinkedHashMap<String, Map<String, Object>>();
        final Row outer;
        /**
         * Set only on rows made by group. Aggregates fail on any other row.
         */
        List<Row> group;

        Row(Row outer) {
            this.outer = outer;
        }

        /**
         * Entries of other replace same-named ones. outer comes from this row.
         */
        Row merge(Row other) {
            Row r = new Row(outer);
            r.tables.putAll(tables);
            r.tables.putAll(other.tables);
            return r;
        }
    }

    private final TableSource source;
    private final EvaluationContext context = new EvaluationContext();
    /**
     * 1-based position of the row being projected, read by _ROW_NUMBER_.
     */
    private int rowNumber;

    public RowEvaluator(TableSource source) {
        this.source = source;
    }

    /** Runs a query over the source's rows. */
    public static Result run(QueryExpression query, TableSource source) throws DriverException {
        // Other exceptions are wrapped with their message and cause.
        try {
            return new RowEvaluator(source).execute(query, null);
        } catch (DriverException e) {
            throw e;
        } catch (Exception e) {
            throw new DriverException(e.getMessage(), e);
        }
    }

    /** The value of an expression that needs no row. */
    public static Object constant(Expression e) {
        try {
            // There is no source, and the row is empty. An unqualified column gives null, and any
            // table reference throws.
            return new RowEvaluator(null).eval(e, new Row(null));
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    /**
     * The conjuncts of the WHERE that only read the given FROM item, bound to its table by
     * QueryRewriteRule, or null. Nothing is given for a query with an outer join, where filtering
     * a table's rows first could change the result.
     */
    public static Condition pushable(SelectQuery select, FromItem table) throws Exception {
        if (select.getWhere() == null) {
            return null;
        }
        // With one table and no join, unqualified columns count as that table's, and the WHERE is
        // tried whole.
        boolean single = select.getTables().size() == 1 && select.getFrom().join() == null;
        for (FromItem t : select.getTables()) {
            for (JoinLink j = t.join(); j != null; j = j.getTarget().join()) {
                // Any join other than INNER or CROSS anywhere in FROM turns pushing off.
                if (j.getType() != JoinType.INNER && j.getType() != JoinType.CROSS) {
                    return null;
                }
            }
        }
        ElementList<Condition> parts = new ElementList<Condition>();
        ElementList<Comparison> comps = new ElementList<Comparison>();
        // When collectConjuncts returns false, the whole WHERE becomes the only candidate, pushed
        // only if all of it reads this table.
        if (single || !CriteriaUtils.collectConjuncts(select.getWhere(), comps, parts)) {
            parts.clear();
            parts.add(select.getWhere());
        } else {
            parts.addAll(comps);
        }
        // A one-table copy of the select, so the binder binds columns to this table's name.
        SelectQuery one = new SelectQuery(null);
        one.setFrom(FromItem.forTable(table.tableName()).create());
        one.setColumns(select.getColumns());
        one.setGroupBy(select.getGroupBy(), false);
        one.setDistinct(select.isDistinct());
        QueryRewriteRule binder = new QueryRewriteRule(new QueryProperties(one));
        Expression result = null;
        for (Condition part : parts) {
            if (readsOnly(part, table, single)) {
                // Starts from null. Accepted conjuncts are ANDed, and none accepted gives null.
                result = CriteriaUtils.and(result, CriteriaUtils.rewriteCriteria(part, null, binder));
            }
        }
        return (Condition) result;
    }

    /**
     * False for a subquery, an aggregate, or a column of another reference. An unqualified column
     * counts only when single.
     */
    private static boolean readsOnly(Condition condition, final FromItem table, final boolean single) throws Exception {
        final boolean[] ok = {true};
        new QueryVisitor() {
            @Override
            protected boolean visit(QueryNode node) throws Exception {
                if (node instanceof SubqueryExpression || node instanceof AggregateCall
                        || node instanceof ColumnReference && !(((ColumnReference) node).table() == null ? single : ((ColumnReference) node).table().referenceName().equalsIgnoreCase(table.referenceName()))) {
                    ok[0] = false;
                    return false;
                }
                return super.visit(node);
            }
        }.visit(condition);
        return ok[0];
    }

    private Result execute(QueryExpression query, Row outer) throws Exception {
        if (query instanceof SetOperation) {
            SetOperation set = (SetOperation) query;
            // Only UNION is run. The result takes the left side's column names.
            if (!"UNION".equalsIgnoreCase(set.getOperator())) {
                throw new DriverException(set.getOperator() + " is not supported.");
            }
            Result left = execute(set.getLeft(), outer);
            Result right = execute(set.getRight(), outer);
            List<Object[]> rows = new ArrayList<Object[]>(left.rows);
            rows.addAll(right.rows);
            // Without ALL, duplicates are removed across both sides and within each side.
            return new Result(left.columns, set.isAll() ? rows : distinct(rows));
        }
        SelectQuery select = (SelectQuery) query;
        // A subquery evaluated below changes rowNumber, which is restored before returning.
        int outerRowNumber = rowNumber;
        LinkedHashMap<String, List<String>> layout = new LinkedHashMap<String, List<String>>();
        List<Row> rows = new ArrayList<Row>();
        for (Row r : from(select, outer, layout)) {
            // Only TRUE keeps a row. A null (unknown) WHERE drops it.
            if (select.getWhere() == null || Boolean.TRUE.equals(eval(select.getWhere(), r))) {
                rows.add(r);
            }
        }
        // An aggregate without GROUP BY makes one group of all rows.
        if (!select.getGroupBy().isEmpty() || hasAggregate(select)) {
            rows = group(select, rows, outer);
        }
        // projection
        List<String> names = new ArrayList<String>();
        List<Expression> exprs = new ArrayList<Expression>();
        for (ColumnItem item : select.getColumns()) {
            if (item instanceof AllColumns) {
                // * expands every reference in FROM order. t.* expands only that reference.
                for (Map.Entry<String, List<String>> t : layout.entrySet()) {
                    if (item.table() == null || item.table().referenceName().equalsIgnoreCase(t.getKey())) {
                        for (String c : t.getValue()) {
                            names.add(c);
                            exprs.add(new ColumnReference(FromItem.forTable(t.getKey()).create(), c));
                        }
                    }
                }
            } else {
                // Label, then name, else EXPR plus position, so an unnamed third column is EXPR3.
                names.add(item.label() != null ? item.label() : item.name() != null ? item.name() : "EXPR" + (names.size() + 1));
                exprs.add(item.expression() != null ? item.expression() : item);
            }
        }
        List<Object[]> out = new ArrayList<Object[]>();
        // Identity keys: arrays are compared by instance. DISTINCT keeps the same instances, so
        // ORDER BY still finds each row's source.
        final Map<Object[], Row> origin = new java.util.IdentityHashMap<Object[], Row>();
        for (Row r : rows) {
            // Numbers count projected rows before DISTINCT, ORDER BY and OFFSET apply.
            rowNumber = out.size() + 1;
            Object[] values = new Object[exprs.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = eval(exprs.get(i), r);
            }
            out.add(values);
            origin.put(values, r);
        }
        if (select.isDistinct()) {
            out = distinct(out);
        }
        if (!select.getOrderBy().isEmpty()) {
            List<Object[][]> keyed = new ArrayList<Object[][]>();
            for (Object[] values : out) {
                Object[] keys = new Object[select.getOrderBy().size()];
                for (int k = 0; k < keys.length; k++) {
                    // Keys are computed once before sorting.
                    keys[k] = sortKey(select.getOrderBy().get(k).expression(), names, values, origin.get(values));
                }
                keyed.add(new Object[][] {keys, values});
            }
            final ElementList<OrderByItem> order = select.getOrderBy();
            // The sort is stable, so ties keep projection order. Nulls come first ascending and
            // last descending.
            Collections.sort(keyed, (a, b) -> {
                for (int k = 0; k < order.size(); k++) {
                    int c = compareNullsFirst(a[0][k], b[0][k]);
                    if (c != 0) {
                        return order.get(k).getOrder() == SortDirection.Desc ? -c : c;
                    }
                }
                return 0;
            });
            out.clear();
            for (Object[][] k : keyed) {
                out.add(k[1]);
            }
        }
        // a subquery run for a row of the enclosing query leaves that row its number
        rowNumber = outerRowNumber;
        // With offset 5, limit 10 and 12 rows, rows 6 to 12 are returned. A negative limit means
        // no limit, and an offset past the end gives no rows.
        int from = Math.min(select.getOffset(), out.size());
        int to = select.getLimit() >= 0 ? Math.min(out.size(), from + select.getLimit()) : out.size();
        // Copied so the result is not a view of out.
        return new Result(names, new ArrayList<Object[]>(out.subList(from, to)));
    }

    private Object sortKey(Expression e, List<String> names, Object[] values, Row row) throws Exception {
        // A numeric literal is a 1-based select-list position, so ORDER BY 2 sorts by the second
        // output column.
        if (e instanceof TypedValue && ((TypedValue) e).getType() == ValueType.NUMBER) {
            int position = Integer.parseInt(((TypedValue) e).getText());
            if (position < 1 || position > values.length) {
                throw new DriverException("ORDER BY position " + position + " is out of range.");
            }
            return values[position - 1];
        }
        // An unqualified name matching an output name or label sorts by that output value.
        if (e instanceof ColumnReference && ((ColumnReference) e).table() == null) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equalsIgnoreCase(((ColumnReference) e).name())) {
                    return values[i];
                }
            }
        }
        // Anything else is evaluated on the source row, so unselected columns can be sort keys.
        return eval(e, row);
    }

    /**
     * Keeps the first of equal rows, in order. Values compare with equals, so Long 1 and
     * BigDecimal 1 count as different.
     */
    private static List<Object[]> distinct(List<Object[]> rows) {
        Set<List<Object>> seen = new HashSet<List<Object>>();
        List<Object[]> out = new ArrayList<Object[]>();
        for (Object[] r : rows) {
            if (seen.add(Arrays.asList(r))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Searches the select list, HAVING and ORDER BY but not WHERE. It does not descend into
     * subqueries, whose aggregates are their own.
     */
    private static boolean hasAggregate(SelectQuery select) throws Exception {
        final boolean[] found = {false};
        QueryVisitor finder = new QueryVisitor() {
            @Override
            protected boolean visit(QueryNode node) throws Exception {
                if (node instanceof AggregateCall) {
                    found[0] = true;
                }
                return node instanceof SubqueryExpression ? false : super.visit(node);
            }
        };
        for (ColumnItem item : select.getColumns()) {
            finder.visit(item);
        }
        finder.visit(select.getHaving());
        for (OrderByItem o : select.getOrderBy()) {
            finder.visit(o.expression());
        }
        return found[0];
    }

    private List<Row> group(SelectQuery select, List<Row> rows, Row outer) throws Exception {
        LinkedHashMap<List<Object>, List<Row>> groups = new LinkedHashMap<List<Object>, List<Row>>();
        for (Row r : rows) {
            // Keys compare as lists with equals, so null keys form one group.
            List<Object> key = new ArrayList<Object>();
            for (Expression g : select.getGroupBy()) {
                key.add(eval(g, r));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<Row>()).add(r);
        }
        // With no rows and no GROUP BY there is still one group, so COUNT(*) gives a row holding
        // 0. With GROUP BY and no rows, there is no row.
        if (groups.isEmpty() && select.getGroupBy().isEmpty()) {
            groups.put(Collections.emptyList(), new ArrayList<Row>());
        }
        List<Row> out = new ArrayList<Row>();
        for (List<Row> members : groups.values()) {
            // Non-aggregated columns read the first member's values.
            Row g = members.isEmpty() ? new Row(outer) : members.get(0).merge(new Row(outer));
            g.group = members;
            if (select.getHaving() == null || Boolean.TRUE.equals(eval(select.getHaving(), g))) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * Comma-separated items form a cross product. It starts from one empty row, and an item with
     * no rows empties the result.
     */
    private List<Row> from(SelectQuery select, Row outer, LinkedHashMap<String, List<String>> layout) throws Exception {
        List<Row> rows = new ArrayList<Row>();
        rows.add(new Row(outer));
        for (FromItem t : select.getTables()) {
            List<Row> right = chain(select, t, outer, layout);
            List<Row> product = new ArrayList<Row>();
            for (Row l : rows) {
                for (Row r : right) {
                    product.add(l.merge(r));
                }
            }
            rows = product;
        }
        return rows;
    }

    /**
     * Joins run left to right. leftNames holds every reference seen so far, used to pad unmatched
     * right rows.
     */
    private List<Row> chain(SelectQuery select, FromItem t, Row outer, LinkedHashMap<String, List<String>> layout) throws Exception {
        List<Row> left = item(select, t, outer, layout);
        Set<String> leftNames = new LinkedHashSet<String>(layout.keySet());
        for (JoinLink j = t.join(); j != null; j = j.getTarget().join()) {
            LinkedHashMap<String, List<String>> rightLayout = new LinkedHashMap<String, List<String>>();
            List<Row> right = item(select, j.getTarget(), outer, rightLayout);
            left = join(left, right, j.getType(), j.getCondition(), leftNames, rightLayout.keySet());
            layout.putAll(rightLayout);
            leftNames.addAll(rightLayout.keySet());
        }
        return left;
    }

    private List<Row> item(SelectQuery select, FromItem t, Row outer, LinkedHashMap<String, List<String>> layout) throws Exception {
        List<Row> rows = new ArrayList<Row>();
        if (t.nestedItem() != null) {
            return chain(select, t.nestedItem(), outer, layout);
        }
        if (t.derivedQuery() != null) {
            // A derived table runs with the same outer row, so it can read the enclosing query's
            // columns.
            Result r = execute(t.derivedQuery(), outer);
            layout.put(t.referenceName(), r.columns);
            for (Object[] values : r.rows) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                for (int i = 0; i < values.length; i++) {
                    m.put(r.columns.get(i), values[i]);
                }
                Row row = new Row(outer);
                row.tables.put(t.referenceName(), m);
                rows.add(row);
            }
            return rows;
        }
        // #DUMMY gives one row with no columns.
        if ("#DUMMY".equals(t.tableName())) {
            layout.put(t.referenceName(), new ArrayList<String>());
            Row row = new Row(outer);
            row.tables.put(t.referenceName(), new LinkedHashMap<String, Object>());
            rows.add(row);
            return rows;
        }
        if (source == null) {
            throw new DriverException("No rows for table " + t.tableName() + ".");
        }
        List<String> columns = source.columns(t);
        Set<String> seen = new LinkedHashSet<String>();
        // The pushable criteria are worked out separately for each base table.
        for (Map<String, Object> m : source.rows(t, pushable(select, t))) {
            seen.addAll(m.keySet());
            Row row = new Row(outer);
            row.tables.put(t.referenceName(), m);
            rows.add(row);
        }
        layout.put(t.referenceName(), columns != null ? columns : new ArrayList<String>(seen));
        return rows;
    }

    /**
     * Every left row is tried with every right row, and only a TRUE ON keeps the pair. A null ON
     * joins every pair.
     */
    private List<Row> join(List<Row> left, List<Row> right, JoinType type, Condition on, Set<String> leftNames, Set<String> rightNames) throws Exception {
        List<Row> out = new ArrayList<Row>();
        boolean[] rightMatched = new boolean[right.size()];
        for (Row l : left) {
            boolean matched = false;
            for (int i = 0; i < right.size(); i++) {
                Row joined = l.merge(right.get(i));
                if (on == null || Boolean.TRUE.equals(eval(on, joined))) {
                    out.add(joined);
                    matched = true;
                    rightMatched[i] = true;
                }
            }
            if (!matched && (type == JoinType.LEFT || type == JoinType.FULL)) {
                // The padded references hold empty maps, so their columns read as null.
                out.add(l.merge(nulls(rightNames, l.outer)));
            }
        }
        // Unmatched right rows follow all the rows produced from the left.
        if (type == JoinType.RIGHT || type == JoinType.FULL) {
            for (int i = 0; i < right.size(); i++) {
                if (!rightMatched[i]) {
                    out.add(nulls(leftNames, right.get(i).outer).merge(right.get(i)));
                }
            }
        }
        return out;
    }

    private static Row nulls(Set<String> names, Row outer) {
        Row r = new Row(outer);
        for (String n : names) {
            r.tables.put(n, new LinkedHashMap<String, Object>());
        }
        return r;
    }

    /**
     * Searches this row, then each enclosing query's row. A matching reference lacking the column
     * gives null, so padded rows read null. An unknown alias throws, and an unknown unqualified
     * column gives null.
     */
    private Object lookup(ColumnReference column, Row row) throws DriverException {
        String table = column.table() == null ? null : column.table().referenceName();
        for (Row r = row; r != null; r = r.outer) {
            for (Map.Entry<String, Map<String, Object>> t : r.tables.entrySet()) {
                if (table == null || t.getKey().equalsIgnoreCase(table)) {
                    Map<String, Object> m = t.getValue();
                    if (m.containsKey(column.name())) {
                        return m.get(column.name());
                    }
                    for (Map.Entry<String, Object> c : m.entrySet()) {
                        if (c.getKey().equalsIgnoreCase(column.name())) {
                            return c.getValue();
                        }
                    }
                    if (table != null) {
                        return null;
                    }
                }
            }
        }
        if (table != null) {
            throw new DriverException("Unknown table or alias " + table + " for column " + column.name() + ".");
        }
        return null;
    }

    Object eval(Expression e, Row row) throws Exception {
        if (e == null) {
            return null;
        }
        if (e instanceof TypedValue) {
            return ((TypedValue) e).getValue();
        }
        if (e instanceof ParameterMarker) {
            if (!((ParameterMarker) e).isBound()) {
                throw new DriverException("No value given for parameter " + ((ParameterMarker) e).getIndex() + ".");
            }
            return ((ParameterMarker) e).getValue();
        }
        if (e instanceof AggregateCall) {
            return aggregate((AggregateCall) e, row);
        }
        if (e instanceof AllColumns) {
            throw new DriverException("* is not allowed here.");
        }
        if (e instanceof ColumnReference) {
            return lookup((ColumnReference) e, row);
        }
        if (e instanceof FunctionCall) {
            ElementList<Expression> args = ((FunctionCall) e).getArguments();
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = eval(args.get(i), row);
            }
            Object value = FunctionRegistry.call(((FunctionCall) e).name(), context, values);
            // _ROW_NUMBER_ has no row of its own; the row number is the projection's.
            return FunctionRegistry.lookup(((FunctionCall) e).name()) instanceof RowNumberFunction ? rowNumber : value;
        }
        if (e instanceof ColumnItem) {
            return eval(((ColumnItem) e).expression() != null ? ((ColumnItem) e).expression() : ((ColumnItem) e).value(), row);
        }
        if (e instanceof LogicalCondition) {
            LogicalCondition h = (LogicalCondition) e;
            Object l = eval(h.getLeft(), row);
            boolean and = h.getOperator() == LogicalOperator.And;
            // Three-valued logic: false decides AND, true decides OR, from either side. Otherwise
            // any null gives null, so null OR false is null.
            if (Boolean.valueOf(!and).equals(l)) {
                return !and;
            }
            Object r = eval(h.getRight(), row);
            if (Boolean.valueOf(!and).equals(r)) {
                return !and;
            }
            return l == null || r == null ? null : and;
        }
        if (e instanceof NotCondition) {
            Object v = eval(((NotCondition) e).getCondition(), row);
            // NOT of null stays null. Any value other than TRUE becomes true.
            return v == null ? null : !Boolean.TRUE.equals(v);
        }
        if (e instanceof Comparison) {
            return compare((Comparison) e, row);
        }
        if (e instanceof ArithmeticExpression) {
            return arithmetic((ArithmeticExpression) e, row);
        }
        if (e instanceof CaseExpression) {
            CaseExpression c = (CaseExpression) e;
            for (int i = 0; i < c.getConditions().size(); i++) {
                if (Boolean.TRUE.equals(eval(c.getConditions().get(i), row))) {
                    return eval(c.getResults().get(i), row);
                }
            }
            return eval(c.getElse(), row);
        }
        if (e instanceof CastExpression) {
            return cast(eval(((CastExpression) e).getOperand(), row), ((CastExpression) e).getTypeName());
        }
        if (e instanceof SubqueryExpression) {
            Result r = execute(((SubqueryExpression) e).getQuery(), row);
            // First column of the first row. No rows give null, and further rows are ignored.
            return r.rows.isEmpty() ? null : r.rows.get(0)[0];
        }
        throw new DriverException("Cannot evaluate " + e + ".");
    }

    private Object compare(Comparison c, Row row) throws Exception {
        Object left = eval(c.left(), row);
        Boolean result;
        switch (c.operator()) {
            case IS_NULL:
                return left == null;
            case IS_NOT_NULL:
                return left != null;
            case IN:
                // A null left gives null. Null items are skipped, so 1 IN (2, NULL) is false, not
                // unknown.
                if (left == null) {
                    return null;
                }
                List<Object> values = new ArrayList<Object>();
                if (c.right() instanceof SubqueryExpression) {
                    for (Object[] r : execute(((SubqueryExpression) c.right()).getQuery(), row).rows) {
                        values.add(r[0]);
                    }
                } else {
                    for (Expression item : ((ValueList) c.right()).getItems()) {
                        values.add(eval(item, row));
                    }
                }
                result = false;
                for (Object v : values) {
                    if (v != null && compare(left, v) == 0) {
                        result = true;
                    }
                }
                break;
            default:
                Object right = eval(c.right(), row);
                if (left == null || right == null) {
                    return null;
                }
                result = test(c.operator(), c.customOperator(), left, right);
        }
        // Nulls returned above stay null even when negated.
        return c.isNegated() ? !result : result;
    }

    private static boolean test(ComparisonOperator op, String custom, Object left, Object right) throws DriverException {
        switch (op) {
            case EQUAL: return compare(left, right) == 0;
            case NOT_EQUAL: return compare(left, right) != 0;
            case BIGGER: return compare(left, right) > 0;
            case BIGGER_EQUAL: return compare(left, right) >= 0;
            case SMALLER: return compare(left, right) < 0;
            case SMALLER_EQUAL: return compare(left, right) <= 0;
            // CONTAINS is a substring test that ignores case.
            case CONTAINS: return left.toString().toLowerCase().contains(right.toString().toLowerCase());
            default:
                if ("like".equalsIgnoreCase(custom)) {
                    StringBuilder regex = new StringBuilder();
                    for (char ch : right.toString().toCharArray()) {
                        // % matches any run and _ one character. Everything else is literal, and
                        // there is no escape character. The whole value must match, ignoring case,
                        // so a_c% matches ABCdef.
                        regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
                    }
                    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(left.toString()).matches();
                }
                throw new DriverException("Operator " + (custom != null ? custom : op.name()) + " is not supported.");
        }
    }

    private Object arithmetic(ArithmeticExpression d, Row row) throws Exception {
        Object l = eval(d.getLeft(), row);
        Object r = eval(d.getRight(), row);
        if (l == null || r == null) {
            return null;
        }
        // || always joins text. + joins text unless both sides are numeric, so '1' + 'a' is 1a
        // while '1' + '2' is 3.
        if (d.getOperator().equals("||") || d.getOperator().equals("+") && !(isNumber(l) && isNumber(r))) {
            return l.toString() + r.toString();
        }
        if (!isNumber(l) || !isNumber(r)) {
            throw new DriverException("Operator " + d.getOperator() + " needs numbers: " + l + ", " + r + ".");
        }
        BigDecimal a = new BigDecimal(l.toString().trim());
        BigDecimal b = new BigDecimal(r.toString().trim());
        switch (d.getOperator()) {
            case "+": return a.add(b);
            case "-": return a.subtract(b);
            case "*": return a.multiply(b);
            case "%": return a.remainder(b);
            // Any operator other than + - * % divides.
            default:
                if (b.signum() == 0) {
                    throw new DriverException("Division by zero.");
                }
                // Rounded to 16 significant digits, so 1/3 gives 0.3333333333333333.
                return a.divide(b, MathContext.DECIMAL64);
        }
    }

    private static Object cast(Object v, String type) {
        if (v == null) {
            return null;
        }
        String t = type.toUpperCase();
        // CHAR, VARCHAR and TEXT give text.
        if (t.contains("CHAR") || t.equals("TEXT")) {
            return v.toString();
        }
        if (t.contains("INT")) {
            // INT types truncate toward zero, so 3.9 gives 3. Non-numeric text throws
            // NumberFormatException.
            return new BigDecimal(v.toString().trim()).longValue();
        }
        if (t.equals("DECIMAL") || t.equals("NUMERIC") || t.equals("DOUBLE") || t.equals("FLOAT") || t.equals("REAL")) {
            return new BigDecimal(v.toString().trim());
        }
        if (t.equals("BOOLEAN") || t.equals("BIT")) {
            // True for "true" in any case, or for "1".
            return Boolean.valueOf(v.toString()) || v.toString().equals("1");
        }
        // Unknown type names return the value unchanged.
        return v;
    }

    private Object aggregate(AggregateCall call, Row row) throws Exception {
        if (row.group == null) {
            throw new DriverException("Aggregate function " + call.name() + " is not allowed here.");
        }
        // COUNT(*) counts every row in the group. Other arguments skip nulls.
        boolean star = call.getArguments().size() == 1 && call.getArguments().get(0) instanceof AllColumns;
        List<Object> values = new ArrayList<Object>();
        for (Row r : row.group) {
            Object v = star ? Boolean.TRUE : eval(call.getArguments().isEmpty() ? null : call.getArguments().get(0), r);
            if (v != null) {
                values.add(v);
            }
        }
        if (call.isDistinct()) {
            // DISTINCT removes values that are equal by equals, keeping first order.
            values = new ArrayList<Object>(new LinkedHashSet<Object>(values));
        }
        String name = call.name().toUpperCase();
        if (name.equals("COUNT")) {
            return (long) values.size();
        }
        // With no values, COUNT gives 0 and the others give null.
        if (values.isEmpty()) {
            return null;
        }
        if (name.equals("MIN") || name.equals("MAX")) {
            Object best = values.get(0);
            for (Object v : values) {
                int c = compare(v, best);
                if (name.equals("MIN") ? c < 0 : c > 0) {
                    best = v;
                }
            }
            return best;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Object v : values) {
            if (!isNumber(v)) {
                throw new DriverException(name + " needs numbers: " + v + ".");
            }
            sum = sum.add(new BigDecimal(v.toString().trim()));
        }
        // Any name other than SUM, MIN, MAX and COUNT averages: 1 and 2 give 1.5, to 16
        // significant digits.
        return name.equals("SUM") ? sum : sum.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
    }

    /**
     * Null sorts before any value.
     */
    private static int compareNullsFirst(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return compare(a, b);
    }

    /** SQL ordering of two non-null values: numbers by value, else as text. */
    public static int compare(Object a, Object b) {
        // When either side is a Number and both parse, values compare by value, so 2 comes before
        // "10". Two strings "2" and "10" compare as text instead.
        if ((a instanceof Number || b instanceof Number) && isNumber(a) && isNumber(b)) {
            return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            // Against a Boolean, the other side is parsed, and anything but "true" counts as
            // false.
            return Boolean.compare(Boolean.parseBoolean(a.toString()), Boolean.parseBoolean(b.toString()));
        }
        // Same-class Comparables use their natural order. Anything else compares as text.
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * True for any Number, or text BigDecimal accepts after trimming, such as " 1e3 ". Booleans
     * never count.
     */
    private static boolean isNumber(Object o) {
        if (o instanceof Number) {
            return true;
        }
        if (o == null || o instanceof Boolean) {
            return false;
        }
        try {
            new BigDecimal(o.toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
