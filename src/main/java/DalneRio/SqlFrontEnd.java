package DalneRio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads SQL text into the query model: SELECT (items, DISTINCT, FROM with joins, WHERE, GROUP BY,
 * HAVING, ORDER BY, LIMIT/OFFSET, UNION), INSERT ... VALUES, UPDATE ... SET ... WHERE,
 * DELETE ... WHERE, EXEC procedure @name = value, CREATE DATABASE / CREATE USER, and "?"
 * parameters. A syntax error names the token and its position.
 */
public final class SqlFrontEnd {

    /**
     * Names that parse as AggregateCall instead of FunctionCall, compared upper-cased.
     */
    private static final List<String> AGGREGATES = Arrays.asList("COUNT", "SUM", "AVG", "MIN", "MAX");

    private final TokenStream ts;
    /**
     * Markers in the order their "?" appear, numbered from 1.
     */
    private final List<ParameterMarker> parameters = new ArrayList<ParameterMarker>();

    private SqlFrontEnd(String sql) throws DriverException {
        this.ts = new TokenStream(sql);
    }

    /** Parses one statement. */
    public static ParsedStatement parse(String sql) throws DriverException {
        SqlFrontEnd p = new SqlFrontEnd(sql);
        QueryNode statement = p.statement();
        // A trailing semicolon is optional; any token after it is a syntax error.
        p.ts.accept(";");
        if (!p.ts.peek().isEndOfInput()) {
            throw p.unexpected();
        }
        return new ParsedStatement(statement, p.parameters);
    }

    /** Parses a statement and runs the rewrite rules on it. */
    public static ParsedStatement prepare(String sql) throws DriverException {
        return rewrite(parse(sql), new RewriteContext());
    }

    /**
     * Runs the rewrite rules on a query in the engine's order: DummyTableFixer, the passes switched
     * on in ctx, JoinTransformer, then ConditionLifter unless CriteriaInJoin is on (it would take the
     * ON that pass made back out). The first collected error is thrown.
     */
    public static ParsedStatement rewrite(ParsedStatement query, RewriteContext ctx) throws DriverException {
        // Only queries are rewritten; INSERT, UPDATE, DELETE, EXEC and CREATE are returned
        // unchanged.
        if (!(query.getStatement() instanceof QueryExpression)) {
            return query;
        }
        List<Exception> errors = new ArrayList<Exception>();
        QueryNode root = query.getStatement();
        QueryScope scope = QueryScope.enter(null, root);
        // Errors are collected rather than thrown, so every step runs and only the first error is
        // reported at the end.
        new DummyTableFixer(null, errors).run((QueryExpression) root, ctx, scope);
        // The passes run in this array's order, each followed by a collecting visit over the whole
        // tree.
        QueryPass[] passes = {new CriteriaVisitor(ctx, errors), new NotCriteriaHandler(ctx, errors), new ReplaceCaseWithNotInVisitor(ctx, errors),
            new PredictTrueOperator(ctx, errors), new CriteriaInJoinOperation(ctx, errors), new FullOuterJoinOperator(ctx, errors)};
        for (QueryPass pass : passes) {
            pass.process(root, ctx, scope);
            new CollectingVisitor(pass, errors, ctx, scope).runCollectingErrors(root);
        }
        // A pass may have replaced the root, so the root is fetched before the subquery walk that
        // follows.
        root = ctx.replacement(root);
        // a subquery a pass replaced is replaced where it stands
        new CollectingVisitor((node, c, s) -> {
            if (node instanceof SubqueryExpression) {
                ((SubqueryExpression) node).setQuery((QueryExpression) ctx.replacement(((SubqueryExpression) node).getQuery()));
            }
        }, errors, ctx, scope).runCollectingErrors(root);
        new JoinTransformer(null, errors, JoinType.INNER).run((QueryExpression) root, ctx, scope);
        if (!ctx.enabled(RewritePass.CriteriaInJoin)) {
            new ConditionLifter(null, errors).run((QueryExpression) root, ctx, scope);
        }
        // Later errors are dropped; a non-driver exception is wrapped with its message and kept as
        // the cause.
        if (!errors.isEmpty()) {
            Exception e = errors.get(0);
            throw e instanceof DriverException ? (DriverException) e : new DriverException(e.getMessage(), e);
        }
        // The same ParsedStatement is changed and returned.
        query.setStatement(root);
        return query;
    }

    private DriverException unexpected() {
        Token t = ts.peek();
        return ts.error("Syntax error: unexpected " + (t.isEndOfInput() ? "end of input" : "token '" + t.text + "'") + " at position " + t.position);
    }

    private Token expect(String s) throws DriverException {
        if (!ts.peek().is(s)) {
            throw unexpected();
        }
        return ts.next();
    }

    private QueryNode statement() throws DriverException {
        Token t = ts.peek();
        // "(" starts a parenthesised query; any other statement is chosen by its first token,
        // which is consumed here.
        if (t.is("SELECT") || t.is("(")) {
            return query();
        }
        ts.next();
        if (t.is("INSERT")) {
            expect("INTO");
            FromItem table = tableName();
            ElementList<String> names = new ElementList<String>();
            expect("(");
            do {
                names.add(identifier());
            } while (ts.accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            ElementList<ColumnItem> items = new ElementList<ColumnItem>();
            // Exactly one value per named column: INSERT INTO t (a, b) VALUES (1) fails at ")"
            // where "," is expected.
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    expect(",");
                }
                items.add(new ColumnItem(names.get(i), expression()));
            }
            expect(")");
            return new ModifyStatement(OperationType.INSERT, table, items, null);
        }
        if (t.is("UPDATE")) {
            FromItem table = tableName();
            expect("SET");
            ElementList<ColumnItem> items = new ElementList<ColumnItem>();
            do {
                String name = identifier();
                expect("=");
                items.add(new ColumnItem(name, expression()));
            } while (ts.accept(","));
            return new ModifyStatement(OperationType.UPDATE, table, items, ts.accept("WHERE") ? condition() : null);
        }
        if (t.is("DELETE")) {
            expect("FROM");
            FromItem table = tableName();
            return new ModifyStatement(OperationType.DELETE, table, null, ts.accept("WHERE") ? condition() : null);
        }
        if (t.is("EXEC") || t.is("EXECUTE")) {
            FromItem procedure = tableName();
            ElementList<ColumnItem> params = new ElementList<ColumnItem>();
            // EXEC may end right after the procedure name, with no parameters.
            if (!ts.peek().isEndOfInput() && !ts.peek().is(";")) {
                do {
                    // The "@" before a parameter name is optional.
                    ts.accept("@");
                    String name = identifier();
                    expect("=");
                    params.add(new ColumnItem(name, expression()));
                } while (ts.accept(","));
            }
            return new ExecStatement(procedure, params);
        }
        if (t.is("CREATE")) {
            // CreateStatement reads the remaining tokens itself.
            try {
                return new CreateStatement(ts);
            } catch (DriverException e) {
                throw e;
            } catch (Exception e) {
                throw new DriverException(e.getMessage(), e);
            }
        }
        // The token was already consumed but is reported at its own position.
        throw ts.error("Syntax error: unexpected token '" + t.text + "' at position " + t.position);
    }

    private QueryExpression query() throws DriverException {
        QueryExpression left = queryTerm();
        // Unions fold to the left: A UNION B UNION ALL C is (A UNION B) UNION ALL C.
        while (ts.peek().is("UNION")) {
            ts.next();
            boolean all = ts.accept("ALL");
            left = new SetOperation(left, "UNION", all, queryTerm());
        }
        // A plain SELECT takes a trailing ORDER BY and LIMIT itself; a union is wrapped only when
        // one of them follows.
        SelectQuery select = left instanceof SelectQuery ? (SelectQuery) left : new SelectQuery(null);
        if (select != left) {
            if (!ts.peek().is("ORDER") && !ts.peek().is("LIMIT")) {
                return left;
            }
            // ORDER BY and LIMIT after the last term of a union apply to the whole union
            select.getColumns().add(new AllColumns(null));
            // The union becomes a derived table aliased "#UNION" under SELECT *.
            select.setFrom(FromItem.forTable(null, null, null).withDerivedQuery(left).withAlias("#UNION").create());
        }
        if (ts.accept("ORDER")) {
            expect("BY");
            ElementList<OrderByItem> order = new ElementList<OrderByItem>();
            do {
                Expression e = expression();
                SortDirection dir = ts.accept("DESC") ? SortDirection.Desc : (ts.accept("ASC") ? SortDirection.Asc : SortDirection.Asc);
                order.add(new OrderByItem(e, dir, false, false));
            } while (ts.accept(","));
            select.setOrderBy(order);
        }
        if (ts.accept("LIMIT")) {
            select.setLimit(integer());
            // OFFSET is read only after LIMIT.
            if (ts.accept("OFFSET")) {
                select.setOffset(integer());
            }
        }
        return select;
    }

    private QueryExpression queryTerm() throws DriverException {
        if (ts.accept("(")) {
            // A parenthesised term is a full query, so it can carry its own UNION, ORDER BY and
            // LIMIT.
            QueryExpression q = query();
            expect(")");
            return q;
        }
        expect("SELECT");
        SelectQuery select = new SelectQuery(null);
        select.setDistinct(ts.accept("DISTINCT"));
        // TOP sets the same limit a trailing LIMIT does, and a later LIMIT overwrites it.
        if (ts.accept("TOP")) {
            select.setLimit(integer());
        }
        do {
            select.getColumns().add(selectItem());
        } while (ts.accept(","));
        // FROM is optional, as in SELECT 1; without it the FROM list stays empty.
        if (ts.accept("FROM")) {
            ElementList<FromItem> tables = new ElementList<FromItem>();
            do {
                tables.add(fromItem());
            } while (ts.accept(","));
            select.setTables(tables);
        }
        if (ts.accept("WHERE")) {
            select.setWhere(condition());
        }
        if (ts.accept("GROUP")) {
            expect("BY");
            ElementList<Expression> groups = new ElementList<Expression>();
            do {
                groups.add(expression());
            } while (ts.accept(","));
            select.setGroupBy(groups, false);
        }
        if (ts.accept("HAVING")) {
            select.setHaving(condition());
        }
        return select;
    }

    private int integer() throws DriverException {
        Token t = ts.peek();
        if (t.kind != Token.Kind.NUMBER) {
            throw unexpected();
        }
        ts.next();
        return Integer.parseInt(t.text);
    }

    private ColumnItem selectItem() throws DriverException {
        if (ts.accept("*")) {
            return new AllColumns(null);
        }
        // Only a name directly followed by "." can start "t.*"; anything else is parsed as an
        // expression.
        if ((ts.peek().kind == Token.Kind.WORD || ts.peek().kind == Token.Kind.QUOTED) && ts.peek2().is(".")) {
            // t.* needs a look past the dot
            Token name = ts.peek();
            // Without a star the stream is reset, so the name is parsed again as a qualified
            // column.
            if (lookAheadStar()) {
                return new AllColumns(FromItem.forTable(name.text).create());
            }
        }
        Expression e = expression();
        String alias = null;
        if (ts.accept("AS")) {
            alias = identifier();
        } else if (ts.peek().kind == Token.Kind.QUOTED || (ts.peek().kind == Token.Kind.WORD && !isKeyword(ts.peek()))) {
            alias = identifier();
        }
        // The items are rebuilt to carry the alias, since the parsed expressions have none.
        if (e instanceof ColumnReference) {
            return new ColumnReference(((ColumnReference) e).table(), ((ColumnReference) e).name(), alias);
        }
        if (e instanceof AggregateCall) {
            AggregateCall u = (AggregateCall) e;
            return new AggregateCall(u.name(), alias, u.getArguments(), u.m(), u.getOverClause(), u.isDistinct());
        }
        if (e instanceof FunctionCall) {
            FunctionCall c = (FunctionCall) e;
            return new FunctionCall(c.name(), alias, c.getArguments(), c.m(), c.getOverClause());
        }
        if (e instanceof ArithmeticExpression) {
            return new ArithmeticSelectItem(alias, (ArithmeticExpression) e, null);
        }
        if (e instanceof SubqueryExpression) {
            return new ScalarSubqueryItem(alias, null, (SubqueryExpression) e);
        }
        return new ColumnItem(null, alias, e, null);
    }

    /** Consumes "name . *" when that is what comes next. */
    private boolean lookAheadStar() {
        // mark and reset undo the consumed name and dot when no star follows.
        int save = ts.mark();
        ts.next();
        ts.next();
        if (ts.accept("*")) {
            return true;
        }
        ts.reset(save);
        return false;
    }

    /**
     * Words that can end an item, so identifier() rejects them unquoted; a column named ORDER must
     * be quoted.
     */
    private static final List<String> KEYWORDS = Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION",
        "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "AND", "OR", "NOT", "AS", "ASC", "DESC", "SET", "VALUES");

    private static boolean isKeyword(Token t) {
        return t.kind == Token.Kind.WORD && KEYWORDS.contains(t.text.toUpperCase());
    }

    private String identifier() throws DriverException {
        Token t = ts.peek();
        if (t.kind != Token.Kind.QUOTED && (t.kind != Token.Kind.WORD || isKeyword(t))) {
            throw unexpected();
        }
        return ts.next().text;
    }

    /** [catalog.][schema.]table */
    private FromItem tableName() throws DriverException {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(identifier());
        } while (ts.accept("."));
        // Example: t becomes (null, null, t), s.t becomes (null, s, t), and a.b.c.d fails.
        if (parts.size() > 3) {
            throw ts.error("Syntax error: too many name parts in " + String.join(".", parts) + " at position " + ts.position());
        }
        while (parts.size() < 3) {
            parts.add(0, null);
        }
        return FromItem.forTable(parts.get(0), parts.get(1), parts.get(2)).create();
    }

    private FromItem tablePrimary() throws DriverException {
        if (ts.accept("(")) {
            // A parenthesised SELECT is a derived table and needs an alias, with AS optional;
            // anything else in parentheses is a nested FROM item.
            if (ts.peek().is("SELECT")) {
                QueryExpression q = query();
                expect(")");
                ts.accept("AS");
                String alias = identifier();
                return FromItem.forTable(null, null, null).withDerivedQuery(q).withAlias(alias).create();
            }
            FromItem inner = fromItem();
            expect(")");
            return FromItem.forNestedItem(inner).create();
        }
        FromItem t = tableName();
        String alias = null;
        if (ts.accept("AS")) {
            alias = identifier();
        } else if (ts.peek().kind == Token.Kind.QUOTED || (ts.peek().kind == Token.Kind.WORD && !isKeyword(ts.peek()))) {
            alias = identifier();
        }
        return FromItem.forTable(t.catalog(), t.schema(), t.tableName()).withAlias(alias).create();
    }

    private FromItem fromItem() throws DriverException {
        FromItem chain = tablePrimary();
        while (true) {
            JoinType type;
            if (ts.accept("JOIN")) {
                type = JoinType.INNER;
            } else if (ts.accept("INNER")) {
                expect("JOIN");
                type = JoinType.INNER;
            } else if (ts.peek().is("LEFT") || ts.peek().is("RIGHT") || ts.peek().is("FULL")) {
                // LEFT, RIGHT and FULL map to the JoinType of the same name; OUTER is optional.
                type = JoinType.valueOf(ts.next().text.toUpperCase());
                ts.accept("OUTER");
                expect("JOIN");
            } else if (ts.accept("CROSS")) {
                expect("JOIN");
                type = JoinType.CROSS;
            } else {
                return chain;
            }
            FromItem target = tablePrimary();
            Condition on = null;
            // CROSS JOIN takes no ON; every other join requires one.
            if (type != JoinType.CROSS) {
                expect("ON");
                on = condition();
            }
            // The chain so far and the new target are combined, so joins are built left to right.
            chain = CriteriaUtils.replaceCriterionValue(chain, target, type, false, false, on);
        }
    }

    Condition condition() throws DriverException {
        int position = ts.peek().position;
        // Parsed as a general expression first; a non-condition such as WHERE a is rejected
        // afterwards, at the position where it started.
        Expression e = or();
        if (!(e instanceof Condition)) {
            throw ts.error("Syntax error: condition expected at position " + position);
        }
        return (Condition) e;
    }

    /**
     * OR binds looser than AND, and AND looser than NOT: a OR b AND c is a OR (b AND c).
     */
    private Expression or() throws DriverException {
        Expression left = and();
        while (ts.accept("OR")) {
            left = new LogicalCondition(left, LogicalOperator.Or, and());
        }
        return left;
    }

    private Expression and() throws DriverException {
        Expression left = not();
        while (ts.accept("AND")) {
            left = new LogicalCondition(left, LogicalOperator.And, not());
        }
        return left;
    }

    private Expression not() throws DriverException {
        if (ts.accept("NOT")) {
            return new NotCondition(not());
        }
        return predicate();
    }

    private Expression predicate() throws DriverException {
        Expression left = expression();
        Token t = ts.peek();
        // "!=" and "<>" both map to NOT_EQUAL.
        String[] ops = {"=", "<>", "!=", ">", ">=", "<", "<="};
        ComparisonOperator[] kinds = {ComparisonOperator.EQUAL, ComparisonOperator.NOT_EQUAL, ComparisonOperator.NOT_EQUAL,
            ComparisonOperator.BIGGER, ComparisonOperator.BIGGER_EQUAL, ComparisonOperator.SMALLER, ComparisonOperator.SMALLER_EQUAL};
        for (int i = 0; i < ops.length; i++) {
            if (t.is(ops[i])) {
                ts.next();
                // Comparisons do not chain: after a = b the rest is left to the caller.
                return new Comparison(left, kinds[i], expression());
            }
        }
        if (ts.accept("IS")) {
            boolean not = ts.accept("NOT");
            expect("NULL");
            return new Comparison(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, new TypedValue(ValueType.NULL, null));
        }
        boolean not = false;
        // A two-token lookahead recognises "NOT IN" and "NOT LIKE"; a NOT before anything else is
        // left unread.
        if (t.is("NOT") && (ts.peek2().is("IN") || ts.peek2().is("LIKE"))) {
            ts.next();
            not = true;
        }
        if (ts.accept("IN")) {
            expect("(");
            Expression right;
            if (ts.peek().is("SELECT")) {
                right = new SubqueryExpression(query());
            } else {
                ElementList<Expression> items = new ElementList<Expression>();
                do {
                    items.add(expression());
                } while (ts.accept(","));
                right = new ValueList(items);
            }
            expect(")");
            // List and subquery forms share one Comparison, and the NOT flag carries NOT IN.
            return new Comparison(left, ComparisonOperator.IN, null, right, not);
        }
        if (ts.accept("LIKE")) {
            Expression right = expression();
            if (right instanceof TypedValue && ((TypedValue) right).getType() == ValueType.STRING) {
                String p = ((TypedValue) right).getText();
                // Example: '%abc%' becomes CONTAINS 'abc', while '%a_c%' and 'abc%' stay LIKE.
                String inner = p.length() >= 2 && p.startsWith("%") && p.endsWith("%") ? p.substring(1, p.length() - 1) : null;
                if (inner != null && inner.indexOf('%') < 0 && inner.indexOf('_') < 0) {
                    return new Comparison(left, ComparisonOperator.CONTAINS, null, new TypedValue(ValueType.STRING, inner), not);
                }
            }
            return new Comparison(left, ComparisonOperator.CUSTOM, "like", right, not);
        }
        if (not) {
            throw unexpected();
        }
        return left;
    }

    Expression expression() throws DriverException {
        Expression left = term();
        // "||" shares the precedence of + and -, and all are left-associative: a - b - c is (a -
        // b) - c.
        while (ts.peek().is("+") || ts.peek().is("-") || ts.peek().is("||")) {
            String op = ts.next().text;
            left = new ArithmeticExpression(op, left, term());
        }
        return left;
    }

    private Expression term() throws DriverException {
        Expression left = unary();
        // Here "*" is multiplication; a select-list "*" is taken before expression() is reached.
        while (ts.peek().is("*") || ts.peek().is("/") || ts.peek().is("%")) {
            String op = ts.next().text;
            left = new ArithmeticExpression(op, left, unary());
        }
        return left;
    }

    private Expression unary() throws DriverException {
        if (ts.accept("-")) {
            Expression e = unary();
            // A minus before a number literal folds into it (-5 is NUMBER "-5"); before anything
            // else it becomes 0 - e.
            if (e instanceof TypedValue && ((TypedValue) e).getType() == ValueType.NUMBER) {
                return new TypedValue(ValueType.NUMBER, "-" + ((TypedValue) e).getText());
            }
            return new ArithmeticExpression("-", new TypedValue(ValueType.NUMBER, "0"), e);
        }
        return primary();
    }

    private Expression primary() throws DriverException {
        Token t = ts.peek();
        switch (t.kind) {
            case NUMBER:
                ts.next();
                return new TypedValue(ValueType.NUMBER, t.text);
            case STRING:
                ts.next();
                return new TypedValue(ValueType.STRING, t.text);
            case PARAMETER:
                ts.next();
                // Numbered by order of appearance across the whole statement, starting at 1.
                ParameterMarker p = new ParameterMarker(parameters.size() + 1);
                parameters.add(p);
                return p;
            default:
                break;
        }
        if (ts.accept("(")) {
            // or() allows a condition in parentheses, not only an arithmetic expression.
            Expression e = ts.peek().is("SELECT") ? new SubqueryExpression(query()) : or();
            expect(")");
            return e;
        }
        if (ts.accept("NULL")) {
            return new TypedValue(ValueType.NULL, null);
        }
        // The literal's text is lower-cased: TRUE is stored as "true".
        if (t.is("TRUE") || t.is("FALSE")) {
            ts.next();
            return new TypedValue(ValueType.BOOLEAN, t.text.toLowerCase());
        }
        if (ts.accept("CASE")) {
            ElementList<Expression> conditions = new ElementList<Expression>();
            ElementList<Expression> results = new ElementList<Expression>();
            while (ts.accept("WHEN")) {
                conditions.add(or());
                expect("THEN");
                results.add(expression());
            }
            // At least one WHEN is required; only the searched form CASE WHEN condition is read.
            if (conditions.isEmpty()) {
                throw unexpected();
            }
            Expression otherwise = ts.accept("ELSE") ? expression() : null;
            expect("END");
            return new CaseExpression(conditions, results, otherwise);
        }
        // CAST is special only when "(" follows, so a column named CAST still parses.
        if (t.is("CAST") && ts.peek2().is("(")) {
            ts.next();
            ts.next();
            Expression e = expression();
            expect("AS");
            String type = identifier();
            int precision = 0;
            int scale = 0;
            // Example: CAST(x AS DECIMAL(10, 2)) gives precision 10 and scale 2; values not given
            // stay 0.
            if (ts.accept("(")) {
                precision = integer();
                if (ts.accept(",")) {
                    scale = integer();
                }
                expect(")");
            }
            expect(")");
            return new CastExpression(e, type, precision, scale);
        }
        String name = identifier();
        if (ts.accept("(")) {
            boolean distinct = ts.accept("DISTINCT");
            ElementList<Expression> args = new ElementList<Expression>();
            if (ts.accept("*")) {
                args.add(new AllColumns(null));
            } else if (!ts.peek().is(")")) {
                do {
                    args.add(expression());
                } while (ts.accept(","));
            }
            expect(")");
            // Aggregates are stored with upper-cased names; other functions keep the name as
            // written.
            if (AGGREGATES.contains(name.toUpperCase())) {
                return new AggregateCall(name.toUpperCase(), null, args, null, null, distinct);
            }
            return new FunctionCall(name, null, args, null, null);
        }
        List<String> parts = new ArrayList<String>();
        parts.add(name);
        while (ts.accept(".")) {
            parts.add(identifier());
        }
        String column = parts.get(parts.size() - 1);
        // Only the last two parts are used: with a.b.c the column is c and the table qualifier is
        // b.
        return new ColumnReference(parts.size() > 1 ? FromItem.forTable(parts.get(parts.size() - 2)).create() : null, column);
    }
}
