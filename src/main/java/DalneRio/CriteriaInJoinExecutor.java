package DalneRio;

import java.util.List;

/**
 * Folds "FROM A, B, ..." into an INNER join chain and moves each WHERE equi-join comparison into
 * the ON of the first link where both of its tables are present.
 */
final class CriteriaInJoinExecutor extends StatementRewriter {

    public CriteriaInJoinExecutor(StatementRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void process(QueryNode node, RewriteContext context, QueryScope scope) throws Exception {
        if (!(node instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) node;
        // Errors are collected before the rewrite.
        new CollectingVisitor(this, collectedErrors, context, scope).runCollectingErrors(select);
        ElementList<Comparison> comps = new ElementList<Comparison>();
        ElementList<Condition> others = new ElementList<Condition>();
        // With a single table, no WHERE, or a WHERE that collectConjuncts does not split, the
        // query is left unchanged.
        if (!SelectChecks.hasMultipleTables(select) || select.getWhere() == null || !CriteriaUtils.collectConjuncts(select.getWhere(), comps, others)) {
            return;
        }
        ElementList<FromItem> tables = select.getTables();
        ElementList<String> seen = new ElementList<String>();
        // seen holds the reference names already in the chain. Names compare ignoring case.
        seen.add(tables.get(0).referenceName());
        FromItem chain = tables.get(0);
        for (int i = 1; i < tables.size(); i++) {
            FromItem target = tables.get(i);
            Expression on = null;
            for (int k = 0; k < comps.size(); k++) {
                // Both sides are cast to column references, so every collected comparison must be
                // column-to-column.
                String l = ((ColumnReference) comps.get(k).left()).table().referenceName();
                String r = ((ColumnReference) comps.get(k).right()).table().referenceName();
                if ((target.referenceName().equalsIgnoreCase(l) && containsName(seen, r)) || (target.referenceName().equalsIgnoreCase(r) && containsName(seen, l))) {
                    // k-- after remove keeps the index on the element that moved into slot k.
                    on = CriteriaUtils.and(on, comps.remove(k--));
                }
            }
            // A table with no joining comparison is linked by CROSS, so FROM order is kept.
            chain = CriteriaUtils.replaceCriterionValue(chain, target, on == null ? JoinType.CROSS : JoinType.INNER, false, false, (Condition) on);
            seen.add(target.referenceName());
        }
        // Comparisons that joined no link stay in WHERE, ahead of the other conjuncts. With none
        // left, WHERE becomes null.
        Expression where = null;
        for (Condition c : comps) {
            where = CriteriaUtils.and(where, c);
        }
        for (Condition c : others) {
            where = CriteriaUtils.and(where, c);
        }
        select.setFrom(chain);
        select.setWhere((Condition) where);
    }

    private static boolean containsName(ElementList<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
