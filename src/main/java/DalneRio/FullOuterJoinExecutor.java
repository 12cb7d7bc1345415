package DalneRio;

import java.util.List;

/**
 * Rewrites "A FULL JOIN B ON c" into "A LEFT JOIN B ON c UNION A RIGHT JOIN B ON c". The
 * replacement of the SELECT is recorded in the context, where the engine picks it up.
 */
final class FullOuterJoinExecutor extends StatementRewriter {

    public FullOuterJoinExecutor(StatementRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void process(QueryNode node, RewriteContext context, QueryScope scope) throws Exception {
        // Only a SELECT over exactly one table entry is rewritten; any other node is left
        // unchanged.
        if (!(node instanceof SelectQuery) || ((SelectQuery) node).getTables().size() != 1) {
            return;
        }
        SelectQuery select = (SelectQuery) node;
        FromItem from = select.getFrom();
        // The FROM must hold a single FULL link: no link, another join type, or a further link
        // after the target leaves the query as it is.
        if (from.join() == null || from.join().getType() != JoinType.FULL || from.join().getTarget().join() != null) {
            return;
        }
        // Each half is a copy of the whole SELECT in which only that one link's join type differs.
        SetOperation union = new SetOperation(withJoin(select, JoinType.LEFT), "UNION", false, withJoin(select, JoinType.RIGHT));
        context.replace(select, union);
    }

    private static SelectQuery withJoin(SelectQuery select, JoinType type) {
        SelectQuery copy = (SelectQuery) select.clone();
        JoinLink j = select.getFrom().join();
        // Target, condition and both flags are carried over from the FULL link unchanged.
        copy.setFrom(CriteriaUtils.replaceNestedCriterion(select.getFrom(), j, new JoinLink(type, j.getTarget(), j.getCondition(), j.isNegated(), j.isRight())));
        return copy;
    }
}
