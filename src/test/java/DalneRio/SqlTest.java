package DalneRio;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SqlTest {

    private static SelectQuery select(String sql) throws Exception {
        return (SelectQuery) SqlFrontEnd.parse(sql).getStatement();
    }

    /**
     * The return after fail() is never reached. It only satisfies the compiler.
     */
    private static String error(String sql) {
        try {
            SqlFrontEnd.parse(sql);
        } catch (DriverException e) {
            return e.getMessage();
        }
        fail("no error for " + sql);
        return null;
    }

    private static QueryScope scope(QueryNode root) {
        // A scope with no parent, i.e. the outermost query.
        return QueryScope.enter(null, root);
    }

    @Test
    public void parsesTheStatementForms() throws Exception {
        // Identifiers may be bracketed or double-quoted, and AS is optional. AND binds tighter
        // than OR, so WHERE becomes OR(AND(IN, NOT LIKE), IS NULL). LIKE '%x%' parses as CONTAINS,
        // and the one '?' gives one parameter.
        ParsedStatement q = SqlFrontEnd.parse("SELECT DISTINCT t.Name AS n, COUNT(*) c FROM [Cat].\"Sch\".Tasks t LEFT OUTER JOIN Projects p ON t.ProjectId = p.Id"
                + " WHERE t.Status IN ('Open', ?) AND NOT t.Title LIKE '%x%' OR p.Owner IS NULL GROUP BY t.Name ORDER BY n DESC LIMIT 5");
        SelectQuery s = (SelectQuery) q.getStatement();
        assertTrue(s.isDistinct());
        assertEquals("n", s.getColumns().get(0).label());
        assertTrue(s.getColumns().get(1) instanceof AggregateCall);
        FromItem from = s.getFrom();
        assertEquals(Arrays.asList("Cat", "Sch", "Tasks", "t"), Arrays.asList(from.catalog(), from.schema(), from.tableName(), from.referenceName()));
        assertEquals(JoinType.LEFT, from.join().getType());
        assertEquals("Projects", from.join().getTarget().tableName());
        LogicalCondition where = (LogicalCondition) s.getWhere();
        assertEquals(LogicalOperator.Or, where.getOperator());
        assertEquals(ComparisonOperator.IS_NULL, ((Comparison) where.getRight()).operator());
        Comparison like = (Comparison) ((NotCondition) ((LogicalCondition) where.getLeft()).getRight()).getCondition();
        assertEquals(ComparisonOperator.CONTAINS, like.operator());
        assertEquals(1, q.getParameters().size());
        assertEquals(SortDirection.Desc, s.getOrderBy().get(0).getOrder());
        assertEquals(5, s.getLimit());

        ModifyStatement ins = (ModifyStatement) SqlFrontEnd.parse("INSERT INTO Tasks (Name, ProjectId) VALUES ('a', ?)").getStatement();
        assertEquals(OperationType.INSERT, ins.getKind());
        assertEquals("ProjectId", ins.getColumns().get(1).name());
        ParsedStatement upd = SqlFrontEnd.parse("UPDATE Tasks SET Name = ? WHERE Id = ?");
        assertEquals(OperationType.UPDATE, upd.getKind());
        // Parameters are 1-based, and setting one puts the value into the statement as a constant.
        upd.setParameter(1, "new");
        assertEquals("new", upd.getStatement().getColumns().get(0).value().constantValue().getTextOrDefault(""));
        assertEquals(OperationType.DELETE, SqlFrontEnd.parse("DELETE FROM Tasks WHERE Id = 3").getKind());
        // Named arguments keep their name without the '@'.
        ExecStatement exec = (ExecStatement) SqlFrontEnd.parse("EXEC AssociateTags @TagId = '7', @EntityId = ?").getStatement();
        assertEquals("AssociateTags", exec.getProcedureName());
        assertEquals("TagId", exec.getColumns().get(0).name());

        CreateStatement db = (CreateStatement) SqlFrontEnd.parse("CREATE DATABASE d1 VERSION = 2, Region = eu").getStatement();
        assertEquals(OwnerScope.DATABASE, db.getKind());
        // Option names keep the case they were written in, while getOption ignores case.
        // IDENTIFIED BY is stored as the PASSWORD option, quoted or bare, with or without "@
        // host".
        assertEquals(Arrays.asList("VERSION", "Region"), db.getOptionNames());
        assertEquals("2", db.getOption("version").value);
        CreateStatement user = (CreateStatement) SqlFrontEnd.parse("CREATE USER bob IDENTIFIED BY 'pw'").getStatement();
        assertEquals("pw", user.getOption("PASSWORD").value);
        assertEquals("pw", ((CreateStatement) SqlFrontEnd.parse("CREATE USER bob @ host IDENTIFIED BY pw").getStatement()).getOption("password").value);
    }

    @Test
    public void syntaxErrorsNameTokenAndPosition() {
        // Positions count from 1: the second '=' is the 27th character. An unterminated string is
        // reported at its opening quote (position 8).
        assertEquals("Syntax error: unexpected token '=' at position 27", error("SELECT a FROM t WHERE x = = 1"));
        assertTrue(error("SELECT a FROM t WHERE").contains("end of input"));
        assertEquals("Unknown token TABLE encountered during parsing at position 8", error("CREATE TABLE x"));
        assertTrue(error("SELECT 'abc FROM t").contains("position 8"));
    }

    @Test
    public void collectingVisitorWalksWithScopesAndCollectsErrors() throws Exception {
        // The processor is not given the root, but is given its WHERE. The exception thrown for
        // the inner literal is collected, not thrown out. Scopes chain from inner to outer: B,
        // then A.
        SelectQuery root = select("SELECT a FROM A WHERE x IN (SELECT b FROM B WHERE y = 1)");
        final List<QueryNode> seen = new ArrayList<QueryNode>();
        final List<String> innerScope = new ArrayList<String>();
        List<Exception> errors = new ArrayList<Exception>();
        new CollectingVisitor(new NodeProcessor() {
            public void process(QueryNode node, RewriteContext ctx, QueryScope s) throws Exception {
                seen.add(node);
                if (node instanceof TypedValue) {
                    for (QueryScope l = s; l != null; l = l.getParent()) {
                        for (ScopeEntry g : l.getEntries()) {
                            innerScope.add(g.getTableName());
                        }
                    }
                    throw new DriverException("boom");
                }
            }
        }, errors, new RewriteContext(), scope(root)).runCollectingErrors(root);
        assertFalse(seen.contains(root));
        assertTrue(seen.contains(root.getWhere()));
        assertEquals(Arrays.asList("B", "A"), innerScope);
        assertEquals("boom", errors.get(0).getMessage());
    }

    @Test
    public void collectingVisitorGivesEachNodeTheScopeOfItsQueries() throws Exception {
        // FROM items are visited in this order: select-list subquery, then the outer FROM, then
        // the WHERE subquery. Each sees its own query's scope followed by its parents', giving
        // "BA", "A", "CA".
        SelectQuery root = select("SELECT (SELECT b FROM B) AS s FROM A WHERE x IN (SELECT c FROM C)");
        final List<String> scopes = new ArrayList<String>();
        new CollectingVisitor((node, ctx, s) -> {
            if (node instanceof FromItem) {
                String names = "";
                for (QueryScope l = s; l != null; l = l.getParent()) {
                    names += l.getEntries().get(0).getTableName();
                }
                scopes.add(names);
            }
        }, new ArrayList<Exception>(), new RewriteContext(), scope(root)).runCollectingErrors(root);
        assertEquals(Arrays.asList("BA", "A", "CA"), scopes);
    }

    @Test
    public void dummyTableAndJoinTransformerNormaliseFrom() throws Exception {
        List<Exception> errs = new ArrayList<Exception>();
        // A SELECT without FROM gets the #DUMMY table, and its ORDER BY is dropped.
        SelectQuery s = select("SELECT 1 ORDER BY 1");
        new DummyTableFixer(null, errs).process(s, new RewriteContext(), scope(s));
        assertEquals("#DUMMY", s.getFrom().tableName());
        assertTrue(s.getOrderBy().isEmpty());

        // A comma list becomes a single chain A join B join C, and WHERE is kept.
        s = select("SELECT * FROM A, B, C WHERE A.x = 1");
        new JoinTransformer(null, errs, JoinType.INNER).process(s, new RewriteContext(), scope(s));
        assertEquals(1, s.getTables().size());
        assertEquals("A", s.getFrom().tableName());
        assertEquals("B", s.getFrom().join().getTarget().tableName());
        assertEquals("C", s.getFrom().join().getTarget().join().getTarget().tableName());
        assertNotNull(s.getWhere());
        assertTrue(errs.isEmpty());
    }

    @Test
    public void conditionLifterMovesInnerJoinConditionsOnly() throws Exception {
        List<Exception> errs = new ArrayList<Exception>();
        // Inner-join ON conditions are ANDed after the existing WHERE. A LEFT join keeps its same
        // ON instance. An ON holding an OR stays in place, and WHERE stays null.
        SelectQuery s = select("SELECT a.x FROM A a JOIN B b ON a.id = b.aid AND b.s > 1 WHERE a.t = 2");
        new ConditionLifter(null, errs).process(s, new RewriteContext(), scope(s));
        assertNull(s.getFrom().join().getCondition());
        assertEquals("(a.t EQUAL 2) And ((a.id EQUAL b.aid) And (b.s BIGGER 1))", s.getWhere().toString());

        s = select("SELECT a.x FROM A a LEFT JOIN B b ON a.id = b.aid WHERE a.t = 2");
        Condition on = s.getFrom().join().getCondition();
        new ConditionLifter(null, errs).process(s, new RewriteContext(), scope(s));
        assertSame(on, s.getFrom().join().getCondition());

        s = select("SELECT a.x FROM A a JOIN B b ON a.id = b.aid OR b.s > 1");
        new ConditionLifter(null, errs).process(s, new RewriteContext(), scope(s));
        assertNotNull(s.getFrom().join().getCondition());
        assertNull(s.getWhere());
        assertTrue(errs.isEmpty());
    }

    @Test
    public void conditionLifterEmptiesEveryOnOfALongerChain() throws Exception {
        // Lifted conditions are combined left-nested, in join order.
        SelectQuery s = select("SELECT * FROM A JOIN B ON A.k = B.k JOIN C ON B.k = C.k JOIN D ON C.k = D.k");
        new ConditionLifter(null, new ArrayList<Exception>()).process(s, new RewriteContext(), scope(s));
        assertNull(s.getFrom().join().getTarget().join().getTarget().join().getCondition());
        assertEquals("((A.k EQUAL B.k) And (B.k EQUAL C.k)) And (C.k EQUAL D.k)", s.getWhere().toString());
    }

    /**
     * Only passes of the given kind whose appliesTo holds are run. Whether they rewrite depends on
     * the kinds enabled in ctx. A replacement is returned only when it is a SelectQuery. Otherwise
     * the original s comes back.
     */
    private static SelectQuery pass(String sql, RewritePass kind, boolean on, List<Exception> errs) throws Exception {
        SelectQuery s = select(sql);
        RewriteContext ctx = new RewriteContext(on ? EnumSet.of(kind) : EnumSet.noneOf(RewritePass.class));
        QueryPass[] passes = {new ReplaceCaseWithNotInVisitor(ctx, errs), new NotCriteriaHandler(ctx, errs), new CriteriaVisitor(ctx, errs),
            new CriteriaInJoinOperation(ctx, errs), new FullOuterJoinOperator(ctx, errs), new PredictTrueOperator(ctx, errs)};
        for (QueryPass p : passes) {
            if (p.getKind() == kind && p.appliesTo(s)) {
                p.apply(s, scope(s));
            }
        }
        return (SelectQuery) (ctx.replacement(s) instanceof SelectQuery ? ctx.replacement(s) : s);
    }

    @Test
    public void passesRewriteWhenTheirKindIsOn() throws Exception {
        List<Exception> errs = new ArrayList<Exception>();
        // CASE...IN...THEN 1 ELSE 0 END = 0 becomes NOT IN. NOT over AND is pushed inward as OR
        // with negated comparisons. 1 = 1 is dropped. The cross-table equality moves into the join
        // ON, and A.z = 1 stays in WHERE.
        Comparison notIn = (Comparison) pass("SELECT * FROM T WHERE (CASE WHEN c IN (1, 2) THEN 1 ELSE 0 END) = 0", RewritePass.ReplaceCaseWithNotIn, true, errs).getWhere();
        assertEquals("c NOT IN (1, 2)", notIn.toString());
        assertEquals("(a NOT_EQUAL 1) Or (b BIGGER_EQUAL 2)",
                pass("SELECT * FROM T WHERE NOT (a = 1 AND b < 2)", RewritePass.CriteriaWithNot, true, errs).getWhere().toString());
        assertEquals("x EQUAL 5", pass("SELECT * FROM T WHERE 1 = 1 AND x = 5", RewritePass.PredictTrue, true, errs).getWhere().toString());
        SelectQuery j = pass("SELECT * FROM A, B WHERE A.k = B.k AND A.z = 1", RewritePass.CriteriaInJoin, true, errs);
        assertEquals(1, j.getTables().size());
        assertEquals("A.k EQUAL B.k", j.getFrom().join().getCondition().toString());
        assertEquals("A.z EQUAL 1", j.getWhere().toString());
        assertTrue(errs.isEmpty());

        SelectQuery full = select("SELECT * FROM A FULL JOIN B ON A.k = B.k");
        RewriteContext ctx = new RewriteContext(EnumSet.of(RewritePass.FullOuterJoin));
        new FullOuterJoinOperator(ctx, errs).process(full, ctx, scope(full));
        // A full join is replaced by a union of a LEFT and a RIGHT join, published through
        // ctx.replacement.
        SetOperation union = (SetOperation) ctx.replacement(full);
        assertEquals(JoinType.LEFT, ((SelectQuery) union.getLeft()).getFrom().join().getType());
        assertEquals(JoinType.RIGHT, ((SelectQuery) union.getRight()).getFrom().join().getType());

        // An aggregate in WHERE is reported into errs rather than thrown.
        pass("SELECT * FROM T WHERE COUNT(x) > 1", RewritePass.Criteria, true, errs);
        assertEquals("Aggregate function COUNT is not allowed in WHERE.", errs.get(0).getMessage());

        // With the kind off, WHERE is unchanged. errs still holds the error from the previous
        // call.
        SelectQuery off = pass("SELECT * FROM T WHERE 1 = 1 AND NOT (a = 1)", RewritePass.PredictTrue, false, errs);
        assertEquals("(1 EQUAL 1) And (NOT (a EQUAL 1))", off.getWhere().toString());
    }

    @Test
    public void rewriteRunsCriteriaInJoinAndNestedFullJoin() throws Exception {
        SelectQuery j = (SelectQuery) SqlFrontEnd.rewrite(SqlFrontEnd.parse("SELECT A.z, B.w FROM A, B WHERE A.k = B.k AND A.z = 1"),
                new RewriteContext(EnumSet.of(RewritePass.CriteriaInJoin))).getStatement();
        assertEquals("A.k EQUAL B.k", j.getFrom().join().getCondition().toString());
        assertEquals("A.z EQUAL 1", j.getWhere().toString());
        // Rewrite also reaches a FULL JOIN inside a subquery.
        SelectQuery f = (SelectQuery) SqlFrontEnd.rewrite(SqlFrontEnd.parse("SELECT Id FROM Tasks WHERE Id IN (SELECT A.k FROM A FULL JOIN B ON A.k = B.k)"),
                new RewriteContext(EnumSet.of(RewritePass.FullOuterJoin))).getStatement();
        assertTrue(((SubqueryExpression) ((Comparison) f.getWhere()).right()).getQuery() instanceof SetOperation);
    }

    @Test
    public void criteriaUtilsAndColumnBinding() throws Exception {
        SelectQuery s = select("SELECT * FROM A, B WHERE A.k = B.k AND A.z = 1 AND x = y");
        Condition where = s.getWhere();
        assertSame(where, CriteriaUtils.and(where, null));
        ElementList<Comparison> comps = new ElementList<Comparison>();
        ElementList<Condition> others = new ElementList<Condition>();
        // A.k = B.k compares two tables and goes to comps. A.z = 1 and the unqualified x = y go to
        // others. A WHERE with OR returns false.
        assertTrue(CriteriaUtils.collectConjuncts(where, comps, others));
        assertEquals(1, comps.size());
        assertEquals(2, others.size());
        assertFalse(CriteriaUtils.collectConjuncts(select("SELECT * FROM A WHERE a = 1 OR b = 2").getWhere(), comps, others));
        FromItem joined = CriteriaUtils.replaceCriterionValue(s.getTables().get(0), s.getTables().get(1), JoinType.INNER, false, false, comps.isEmpty() ? null : comps.get(0));
        assertEquals("B", joined.join().getTarget().tableName());
        SelectQuery sub = (SelectQuery) ((SubqueryExpression) ((Comparison) select("SELECT * FROM Tasks t WHERE t.x IN (SELECT y FROM Tasks)").getWhere()).right()).getQuery();
        // The match depends on the subquery's table being in scope: Tasks matches, Users does not.
        assertTrue(CriteriaUtils.hasMatchingField(sub, QueryScope.enter(null, select("SELECT * FROM Tasks"))));
        assertFalse(CriteriaUtils.hasMatchingField(sub, QueryScope.enter(null, select("SELECT * FROM Users"))));

        SelectQuery q = select("SELECT Name AS n, COUNT(*) FROM Tasks ORDER BY n");
        QueryRewriteRule rule = new QueryRewriteRule(new QueryProperties(q));
        // The ORDER BY alias n is bound to column Name of Tasks. An aggregate, and an ORDER BY
        // under GROUP BY, come back as the same instance.
        ColumnReference bound = (ColumnReference) CriteriaUtils.rewriteCriteria(q.getOrderBy().get(0).expression(), null, rule);
        assertEquals("Name", bound.name());
        assertEquals("Tasks", bound.table().referenceName());
        AggregateCall count = (AggregateCall) q.getColumns().get(1);
        assertSame(count, CriteriaUtils.rewriteCriteria(count, null, rule));
        SelectQuery grouped = select("SELECT Name FROM Tasks GROUP BY Name ORDER BY Name");
        Expression ref = grouped.getOrderBy().get(0).expression();
        assertSame(ref, CriteriaUtils.rewriteCriteria(ref, null, new QueryRewriteRule(new QueryProperties(grouped))));

        ForeignKeyAddition fk = new ForeignKeyAddition(s.getColumns(), s.getFrom(), s.getColumns());
        assertSame(s.getFrom(), fk.getReferenceTable());
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys and values alternate, and LinkedHashMap keeps the column order.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Records the criteria handed to each table, to show what is pushed down.
     */
    private static final List<String> pushed = new ArrayList<String>();

    /**
     * Task 4 points at project 99, which does not exist. Project 30 has no tasks, and task 3 has
     * null Hours.
     */
    private static final RowEvaluator.TableSource DATA = new RowEvaluator.TableSource() {
        public List<Map<String, Object>> rows(FromItem t, Condition criteria) throws Exception {
            pushed.add(t.referenceName() + ": " + criteria);
            if (t.tableName().equalsIgnoreCase("Tasks")) {
                return Arrays.asList(row("Id", 1, "Name", "a", "ProjectId", 10, "Hours", 2), row("Id", 2, "Name", "b", "ProjectId", 10, "Hours", 3),
                        row("Id", 3, "Name", "c", "ProjectId", 20, "Hours", null), row("Id", 4, "Name", "d", "ProjectId", 99, "Hours", 1));
            }
            if (t.tableName().equalsIgnoreCase("Projects")) {
                return Arrays.asList(row("Id", 10, "Name", "P1"), row("Id", 20, "Name", "P2"), row("Id", 30, "Name", "P3"));
            }
            throw new DriverException("Table not found: " + t.tableName());
        }
    };

    private static List<String> run(String sql, Object... params) throws Exception {
        pushed.clear();
        ParsedStatement q = SqlFrontEnd.prepare(sql);
        for (int i = 0; i < params.length; i++) {
            // Parameters are numbered from 1.
            q.setParameter(i + 1, params[i]);
        }
        RowEvaluator.Result r = RowEvaluator.run((QueryExpression) q.getStatement(), DATA);
        List<String> out = new ArrayList<String>();
        for (Object[] values : r.rows) {
            out.add(Arrays.toString(values));
        }
        return out;
    }

    // engine: parse, rewrite, evaluate
    @Test
    public void evaluatesQueriesOnRows() throws Exception {
        // With Id < 4, tasks 1-3 remain. P1 has tasks 1 and 2: count 2, sum 2+3 = 5. P2 has task
        // 3: count 1, and its SUM over only null is null. Only t's own condition is pushed, and p
        // gets none.
        assertEquals(Arrays.asList("[P1, 2, 5]", "[P2, 1, null]"), run("SELECT p.Name, COUNT(*) AS n, SUM(t.Hours) FROM Tasks t INNER JOIN Projects p"
                + " ON t.ProjectId = p.Id WHERE t.Id < ? GROUP BY p.Name HAVING COUNT(*) > 0 ORDER BY n DESC", 4));
        assertEquals(Arrays.asList("t: t.Id SMALLER ?", "p: null"), pushed);
        // Both unmatched rows survive: task d and project P3. ORDER BY 2, 1 uses select-list
        // positions, and the null sorts before "P3". The OR spans both tables, so nothing is
        // pushed.
        assertEquals(Arrays.asList("[d, null]", "[null, P3]"), run("SELECT t.Name, p.Name FROM Tasks t FULL JOIN Projects p ON t.ProjectId = p.Id"
                + " WHERE t.Id IS NULL OR p.Id IS NULL ORDER BY 2, 1"));
        assertEquals(Arrays.asList("t: null", "p: null"), pushed);
        // '_' matches the one-letter names. IN drops 99, and DISTINCT leaves 10, 20.
        assertEquals(Arrays.asList("[10]", "[20]"), run("SELECT DISTINCT ProjectId FROM Tasks WHERE Name LIKE '_' AND ProjectId IN (SELECT Id FROM Projects) ORDER BY 1 LIMIT 2"));
        // With no FROM, one row is produced: 7 mod 4 = 3.
        assertEquals(Arrays.asList("[3]"), run("SELECT MOD(7, 4)"));
        assertEquals(Arrays.asList("[1, c]", "[2, d]"), run("SELECT _ROW_NUMBER_(), Name FROM Tasks WHERE Id > 2"));
        // NOT (Hours > 1) is not true for null Hours, so c needs the IS NULL branch.
        assertEquals(Arrays.asList("[c]", "[d]"), run("SELECT Name FROM Tasks WHERE NOT (Hours > 1) OR Hours IS NULL ORDER BY Name"));
    }

    @Test
    public void unionTakesTrailingOrderAndLimitAndRowNumberSurvivesASubquery() throws Exception {
        // UNION removes duplicates, and the trailing ORDER BY sorts the combined rows.
        assertEquals(Arrays.asList("[a]", "[b]", "[c]", "[d]"), run("SELECT Name FROM Tasks WHERE Id > 2 UNION SELECT Name FROM Tasks WHERE Id < 3 ORDER BY Name"));
        // LIMIT/OFFSET apply to the whole union: a, b, c, d, P1... → skip 1, take 2 → b, c.
        assertEquals(Arrays.asList("[b]", "[c]"), run("SELECT Name FROM Tasks UNION ALL SELECT Name FROM Projects LIMIT 2 OFFSET 1"));
        // The scalar subquery counts 3 projects, and the row number counts outer rows without
        // being reset by it.
        assertEquals(Arrays.asList("[3, 1]", "[3, 2]"), run("SELECT (SELECT COUNT(*) FROM Projects) AS n, _ROW_NUMBER_() AS rn FROM Tasks WHERE Id > 2"));
    }

    @Test
    public void evaluatorErrorPaths() throws Exception {
        try {
            run("SELECT Name FROM Tasks WHERE Id = ?");
            fail();
        } catch (DriverException e) {
            assertEquals("No value given for parameter 1.", e.getMessage());
        }
        try {
            run("SELECT x.Name FROM Tasks t");
            fail();
        } catch (DriverException e) {
            assertEquals("Unknown table or alias x for column Name.", e.getMessage());
        }
        try {
            // The message gives the valid range, here 1..1 for one '?'.
            SqlFrontEnd.parse("SELECT 1 WHERE ? = 1").setParameter(2, "x");
            fail();
        } catch (DriverException e) {
            assertEquals("Parameter index 2 is out of range (1..1).", e.getMessage());
        }
    }
}
