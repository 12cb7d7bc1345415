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

    private static final List<String> AGGREGATES = Arrays.asList("COUNT", "SUM", "AVG", "MIN", "MAX");

    private final TokenStream ts;
    private final List<irb> parameters = new ArrayList<irb>();

    private SqlFrontEnd(String sql) throws jse {
        this.ts = new TokenStream(sql);
    }

    /** Parses one statement. */
    public static ktb parse(String sql) throws jse {
        SqlFrontEnd p = new SqlFrontEnd(sql);
        utb statement = p.statement();
        p.ts.accept(";");
        if (!p.ts.peek().isEndOfInput()) {
            throw p.unexpected();
        }
        return new ktb(statement, p.parameters);
    }

    /** Parses a statement and runs the rewrite rules on it. */
    public static ktb prepare(String sql) throws jse {
        return rewrite(parse(sql), new xnb());
    }

    /**
     * Runs the rewrite rules on a query in the engine's order: DummyTableFixer, the passes switched
     * on in ctx, JoinTransformer, then ConditionLifter unless CriteriaInJoin is on (it would take the
     * ON that pass made back out). The first collected error is thrown.
     */
    public static ktb rewrite(ktb query, xnb ctx) throws jse {
        if (!(query.b() instanceof ntb)) {
            return query;
        }
        List<Exception> errors = new ArrayList<Exception>();
        utb root = query.b();
        lld scope = lld.a(null, root);
        new DummyTableFixer(null, errors).b((ntb) root, ctx, scope);
        cmd[] passes = {new CriteriaVisitor(ctx, errors), new NotCriteriaHandler(ctx, errors), new ReplaceCaseWithNotInVisitor(ctx, errors),
            new PredictTrueOperator(ctx, errors), new CriteriaInJoinOperation(ctx, errors), new FullOuterJoinOperator(ctx, errors)};
        for (cmd pass : passes) {
            pass.a(root, ctx, scope);
            new CollectingVisitor(pass, errors, ctx, scope).runCollectingErrors(root);
        }
        root = ctx.replacement(root);
        // a subquery a pass replaced is replaced where it stands
        new CollectingVisitor((node, c, s) -> {
            if (node instanceof wtb) {
                ((wtb) node).a((ntb) ctx.replacement(((wtb) node).c()));
            }
        }, errors, ctx, scope).runCollectingErrors(root);
        new JoinTransformer(null, errors, jpb.INNER).b((ntb) root, ctx, scope);
        if (!ctx.enabled(qpb.CriteriaInJoin)) {
            new ConditionLifter(null, errors).b((ntb) root, ctx, scope);
        }
        if (!errors.isEmpty()) {
            Exception e = errors.get(0);
            throw e instanceof jse ? (jse) e : new jse(e.getMessage(), e);
        }
        query.a(root);
        return query;
    }

    private jse unexpected() {
        Token t = ts.peek();
        return ts.error("Syntax error: unexpected " + (t.isEndOfInput() ? "end of input" : "token '" + t.text + "'") + " at position " + t.position);
    }

    private Token expect(String s) throws jse {
        if (!ts.peek().is(s)) {
            throw unexpected();
        }
        return ts.next();
    }

    private utb statement() throws jse {
        Token t = ts.peek();
        if (t.is("SELECT") || t.is("(")) {
            return query();
        }
        ts.next();
        if (t.is("INSERT")) {
            expect("INTO");
            xtb table = tableName();
            arb<String> names = new arb<String>();
            expect("(");
            do {
                names.add(identifier());
            } while (ts.accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            arb<brb> items = new arb<brb>();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    expect(",");
                }
                items.add(new brb(names.get(i), expression()));
            }
            expect(")");
            return new ModifyStatement(OperationType.INSERT, table, items, null);
        }
        if (t.is("UPDATE")) {
            xtb table = tableName();
            expect("SET");
            arb<brb> items = new arb<brb>();
            do {
                String name = identifier();
                expect("=");
                items.add(new brb(name, expression()));
            } while (ts.accept(","));
            return new ModifyStatement(OperationType.UPDATE, table, items, ts.accept("WHERE") ? condition() : null);
        }
        if (t.is("DELETE")) {
            expect("FROM");
            xtb table = tableName();
            return new ModifyStatement(OperationType.DELETE, table, null, ts.accept("WHERE") ? condition() : null);
        }
        if (t.is("EXEC") || t.is("EXECUTE")) {
            xtb procedure = tableName();
            arb<brb> params = new arb<brb>();
            if (!ts.peek().isEndOfInput() && !ts.peek().is(";")) {
                do {
                    ts.accept("@");
                    String name = identifier();
                    expect("=");
                    params.add(new brb(name, expression()));
                } while (ts.accept(","));
            }
            return new ExecStatement(procedure, params);
        }
        if (t.is("CREATE")) {
            try {
                return new CreateStatement(ts);
            } catch (jse e) {
                throw e;
            } catch (Exception e) {
                throw new jse(e.getMessage(), e);
            }
        }
        throw ts.error("Syntax error: unexpected token '" + t.text + "' at position " + t.position);
    }

    private ntb query() throws jse {
        ntb left = queryTerm();
        while (ts.peek().is("UNION")) {
            ts.next();
            boolean all = ts.accept("ALL");
            left = new ttb(left, "UNION", all, queryTerm());
        }
        SelectQuery select = left instanceof SelectQuery ? (SelectQuery) left : new SelectQuery(null);
        if (select != left) {
            if (!ts.peek().is("ORDER") && !ts.peek().is("LIMIT")) {
                return left;
            }
            // ORDER BY and LIMIT after the last term of a union apply to the whole union
            select.getColumns().add(new AllColumns(null));
            select.setFrom(xtb.a(null, null, null).a(left).a("#UNION").a());
        }
        if (ts.accept("ORDER")) {
            expect("BY");
            arb<ftb> order = new arb<ftb>();
            do {
                asb e = expression();
                mqb dir = ts.accept("DESC") ? mqb.Desc : (ts.accept("ASC") ? mqb.Asc : mqb.Asc);
                order.add(new ftb(e, dir, false, false));
            } while (ts.accept(","));
            select.setOrderBy(order);
        }
        if (ts.accept("LIMIT")) {
            select.setLimit(integer());
            if (ts.accept("OFFSET")) {
                select.setOffset(integer());
            }
        }
        return select;
    }

    private ntb queryTerm() throws jse {
        if (ts.accept("(")) {
            ntb q = query();
            expect(")");
            return q;
        }
        expect("SELECT");
        SelectQuery select = new SelectQuery(null);
        select.setDistinct(ts.accept("DISTINCT"));
        if (ts.accept("TOP")) {
            select.setLimit(integer());
        }
        do {
            select.getColumns().add(selectItem());
        } while (ts.accept(","));
        if (ts.accept("FROM")) {
            arb<xtb> tables = new arb<xtb>();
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
            arb<asb> groups = new arb<asb>();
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

    private int integer() throws jse {
        Token t = ts.peek();
        if (t.kind != Token.Kind.NUMBER) {
            throw unexpected();
        }
        ts.next();
        return Integer.parseInt(t.text);
    }

    private brb selectItem() throws jse {
        if (ts.accept("*")) {
            return new AllColumns(null);
        }
        if ((ts.peek().kind == Token.Kind.WORD || ts.peek().kind == Token.Kind.QUOTED) && ts.peek2().is(".")) {
            // t.* needs a look past the dot
            Token name = ts.peek();
            if (lookAheadStar()) {
                return new AllColumns(xtb.b(name.text).a());
            }
        }
        asb e = expression();
        String alias = null;
        if (ts.accept("AS")) {
            alias = identifier();
        } else if (ts.peek().kind == Token.Kind.QUOTED || (ts.peek().kind == Token.Kind.WORD && !isKeyword(ts.peek()))) {
            alias = identifier();
        }
        if (e instanceof esb) {
            return new esb(((esb) e).e(), ((esb) e).c(), alias);
        }
        if (e instanceof uqb) {
            uqb u = (uqb) e;
            return new uqb(u.c(), alias, u.o(), u.m(), u.p(), u.a());
        }
        if (e instanceof csb) {
            csb c = (csb) e;
            return new csb(c.c(), alias, c.o(), c.m(), c.p());
        }
        if (e instanceof dtb) {
            return new ctb(alias, (dtb) e, null);
        }
        if (e instanceof wtb) {
            return new vtb(alias, null, (wtb) e);
        }
        return new brb(null, alias, e, null);
    }

    /** Consumes "name . *" when that is what comes next. */
    private boolean lookAheadStar() {
        int save = ts.mark();
        ts.next();
        ts.next();
        if (ts.accept("*")) {
            return true;
        }
        ts.reset(save);
        return false;
    }

    private static final List<String> KEYWORDS = Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION",
        "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "AND", "OR", "NOT", "AS", "ASC", "DESC", "SET", "VALUES");

    private static boolean isKeyword(Token t) {
        return t.kind == Token.Kind.WORD && KEYWORDS.contains(t.text.toUpperCase());
    }

    private String identifier() throws jse {
        Token t = ts.peek();
        if (t.kind != Token.Kind.QUOTED && (t.kind != Token.Kind.WORD || isKeyword(t))) {
            throw unexpected();
        }
        return ts.next().text;
    }

    /** [catalog.][schema.]table */
    private xtb tableName() throws jse {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(identifier());
        } while (ts.accept("."));
        if (parts.size() > 3) {
            throw ts.error("Syntax error: too many name parts in " + String.join(".", parts) + " at position " + ts.position());
        }
        while (parts.size() < 3) {
            parts.add(0, null);
        }
        return xtb.a(parts.get(0), parts.get(1), parts.get(2)).a();
    }

    private xtb tablePrimary() throws jse {
        if (ts.accept("(")) {
            if (ts.peek().is("SELECT")) {
                ntb q = query();
                expect(")");
                ts.accept("AS");
                String alias = identifier();
                return xtb.a(null, null, null).a(q).a(alias).a();
            }
            xtb inner = fromItem();
            expect(")");
            return xtb.b(inner).a();
        }
        xtb t = tableName();
        String alias = null;
        if (ts.accept("AS")) {
            alias = identifier();
        } else if (ts.peek().kind == Token.Kind.QUOTED || (ts.peek().kind == Token.Kind.WORD && !isKeyword(ts.peek()))) {
            alias = identifier();
        }
        return xtb.a(t.a(), t.b(), t.c()).a(alias).a();
    }

    private xtb fromItem() throws jse {
        xtb chain = tablePrimary();
        while (true) {
            jpb type;
            if (ts.accept("JOIN")) {
                type = jpb.INNER;
            } else if (ts.accept("INNER")) {
                expect("JOIN");
                type = jpb.INNER;
            } else if (ts.peek().is("LEFT") || ts.peek().is("RIGHT") || ts.peek().is("FULL")) {
                type = jpb.valueOf(ts.next().text.toUpperCase());
                ts.accept("OUTER");
                expect("JOIN");
            } else if (ts.accept("CROSS")) {
                expect("JOIN");
                type = jpb.CROSS;
            } else {
                return chain;
            }
            xtb target = tablePrimary();
            krb on = null;
            if (type != jpb.CROSS) {
                expect("ON");
                on = condition();
            }
            chain = CriteriaUtils.replaceCriterionValue(chain, target, type, false, false, on);
        }
    }

    krb condition() throws jse {
        int position = ts.peek().position;
        asb e = or();
        if (!(e instanceof krb)) {
            throw ts.error("Syntax error: condition expected at position " + position);
        }
        return (krb) e;
    }

    private asb or() throws jse {
        asb left = and();
        while (ts.accept("OR")) {
            left = new hrb(left, LogicalOperator.Or, and());
        }
        return left;
    }

    private asb and() throws jse {
        asb left = not();
        while (ts.accept("AND")) {
            left = new hrb(left, LogicalOperator.And, not());
        }
        return left;
    }

    private asb not() throws jse {
        if (ts.accept("NOT")) {
            return new lrb(not());
        }
        return predicate();
    }

    private asb predicate() throws jse {
        asb left = expression();
        Token t = ts.peek();
        String[] ops = {"=", "<>", "!=", ">", ">=", "<", "<="};
        ComparisonOperator[] kinds = {ComparisonOperator.EQUAL, ComparisonOperator.NOT_EQUAL, ComparisonOperator.NOT_EQUAL,
            ComparisonOperator.BIGGER, ComparisonOperator.BIGGER_EQUAL, ComparisonOperator.SMALLER, ComparisonOperator.SMALLER_EQUAL};
        for (int i = 0; i < ops.length; i++) {
            if (t.is(ops[i])) {
                ts.next();
                return new rrb(left, kinds[i], expression());
            }
        }
        if (ts.accept("IS")) {
            boolean not = ts.accept("NOT");
            expect("NULL");
            return new rrb(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, new TypedValue(ValueType.NULL, null));
        }
        boolean not = false;
        if (t.is("NOT") && (ts.peek2().is("IN") || ts.peek2().is("LIKE"))) {
            ts.next();
            not = true;
        }
        if (ts.accept("IN")) {
            expect("(");
            asb right;
            if (ts.peek().is("SELECT")) {
                right = new wtb(query());
            } else {
                arb<asb> items = new arb<asb>();
                do {
                    items.add(expression());
                } while (ts.accept(","));
                right = new ValueList(items);
            }
            expect(")");
            return new rrb(left, ComparisonOperator.IN, null, right, not);
        }
        if (ts.accept("LIKE")) {
            asb right = expression();
            if (right instanceof TypedValue && ((TypedValue) right).getType() == ValueType.STRING) {
                String p = ((TypedValue) right).getText();
                String inner = p.length() >= 2 && p.startsWith("%") && p.endsWith("%") ? p.substring(1, p.length() - 1) : null;
                if (inner != null && inner.indexOf('%') < 0 && inner.indexOf('_') < 0) {
                    return new rrb(left, ComparisonOperator.CONTAINS, null, new TypedValue(ValueType.STRING, inner), not);
                }
            }
            return new rrb(left, ComparisonOperator.CUSTOM, "like", right, not);
        }
        if (not) {
            throw unexpected();
        }
        return left;
    }

    asb expression() throws jse {
        asb left = term();
        while (ts.peek().is("+") || ts.peek().is("-") || ts.peek().is("||")) {
            String op = ts.next().text;
            left = new dtb(op, left, term());
        }
        return left;
    }

    private asb term() throws jse {
        asb left = unary();
        while (ts.peek().is("*") || ts.peek().is("/") || ts.peek().is("%")) {
            String op = ts.next().text;
            left = new dtb(op, left, unary());
        }
        return left;
    }

    private asb unary() throws jse {
        if (ts.accept("-")) {
            asb e = unary();
            if (e instanceof TypedValue && ((TypedValue) e).getType() == ValueType.NUMBER) {
                return new TypedValue(ValueType.NUMBER, "-" + ((TypedValue) e).getText());
            }
            return new dtb("-", new TypedValue(ValueType.NUMBER, "0"), e);
        }
        return primary();
    }

    private asb primary() throws jse {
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
                irb p = new irb(parameters.size() + 1);
                parameters.add(p);
                return p;
            default:
                break;
        }
        if (ts.accept("(")) {
            asb e = ts.peek().is("SELECT") ? new wtb(query()) : or();
            expect(")");
            return e;
        }
        if (ts.accept("NULL")) {
            return new TypedValue(ValueType.NULL, null);
        }
        if (t.is("TRUE") || t.is("FALSE")) {
            ts.next();
            return new TypedValue(ValueType.BOOLEAN, t.text.toLowerCase());
        }
        if (ts.accept("CASE")) {
            arb<asb> conditions = new arb<asb>();
            arb<asb> results = new arb<asb>();
            while (ts.accept("WHEN")) {
                conditions.add(or());
                expect("THEN");
                results.add(expression());
            }
            if (conditions.isEmpty()) {
                throw unexpected();
            }
            asb otherwise = ts.accept("ELSE") ? expression() : null;
            expect("END");
            return new CaseExpression(conditions, results, otherwise);
        }
        if (t.is("CAST") && ts.peek2().is("(")) {
            ts.next();
            ts.next();
            asb e = expression();
            expect("AS");
            String type = identifier();
            int precision = 0;
            int scale = 0;
            if (ts.accept("(")) {
                precision = integer();
                if (ts.accept(",")) {
                    scale = integer();
                }
                expect(")");
            }
            expect(")");
            return new jrb(e, type, precision, scale);
        }
        String name = identifier();
        if (ts.accept("(")) {
            boolean distinct = ts.accept("DISTINCT");
            arb<asb> args = new arb<asb>();
            if (ts.accept("*")) {
                args.add(new AllColumns(null));
            } else if (!ts.peek().is(")")) {
                do {
                    args.add(expression());
                } while (ts.accept(","));
            }
            expect(")");
            if (AGGREGATES.contains(name.toUpperCase())) {
                return new uqb(name.toUpperCase(), null, args, null, null, distinct);
            }
            return new csb(name, null, args, null, null);
        }
        List<String> parts = new ArrayList<String>();
        parts.add(name);
        while (ts.accept(".")) {
            parts.add(identifier());
        }
        String column = parts.get(parts.size() - 1);
        return new esb(parts.size() > 1 ? xtb.b(parts.get(parts.size() - 2)).a() : null, column);
    }
}
