package DalneRio;

/** Rejects aggregate functions in WHERE and in join ON conditions. */
final class CriteriaValidator {

    public void validate(ParsedStatement query) throws Exception {
        if (!(query.getStatement() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.getStatement();
        // A null WHERE or ON is skipped by check.
        check(select.getWhere(), "WHERE");
        for (FromItem t : select.getTables()) {
            // Follows each table's join chain link by link through the target.
            for (JoinLink j = t.join(); j != null; j = j.getTarget().join()) {
                check(j.getCondition(), "ON");
            }
        }
    }

    private static void check(Condition condition, final String clause) throws Exception {
        if (condition == null) {
            return;
        }
        new QueryVisitor() {
            @Override
            protected boolean visit(QueryNode node) throws Exception {
                if (node instanceof AggregateCall) {
                    // Stops at the first aggregate found.
                    throw new DriverException("Aggregate function " + ((AggregateCall) node).name() + " is not allowed in " + clause + ".");
                }
                // subqueries have their own clauses
                return node instanceof SubqueryExpression ? false : super.visit(node);
            }
        }.visit(condition);
    }
}
