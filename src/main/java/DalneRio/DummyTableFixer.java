package DalneRio;

import java.util.List;

/**
 * Gives statements that have no source set a "#DUMMY" entry, after clearing
 * their non-empty lists.
 */
final class DummyTableFixer extends StatementRewriter {

    public DummyTableFixer(StatementRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void process(QueryNode query, RewriteContext source, QueryScope resolver)
        throws Exception {
        // Anything that is not a QueryExpression is left untouched.
        if (!(query instanceof QueryExpression)) {
            return;
        }

        // A SetOperation is handled by fixing both of its parts through getLeft() and getRight(), and is itself never
        // given a "#DUMMY" entry.
        if (query instanceof SetOperation) {
            process(((SetOperation)query).getLeft(), source, resolver);
            process(((SetOperation)query).getRight(), source, resolver);
            return;
        }

        // Runs before the source check, so statements that already have a source are still
        // processed by old.
        new CollectingVisitor(this, collectedErrors, source, resolver).runCollectingErrors(query);

        SelectQuery current = (SelectQuery) query;

        if (current.getFrom() != null) {
            return;
        }
        // Both lists are replaced only when non-empty, so a null list stays null rather than
        // becoming an empty ElementList.
        if (current.getOrderBy() != null && current.getOrderBy().size() > 0) {
            current.setOrderBy(new ElementList<OrderByItem>());
        }
        if(current.getGroupBy() != null && current.getGroupBy().size() > 0) {
            current.setGroupBy(new ElementList<Expression>(), false);
        }

        current.setFrom(FromItem.forTable("#DUMMY").create());
    }

}
