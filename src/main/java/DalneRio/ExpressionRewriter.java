package DalneRio;

/**
 * Rewrites expression nodes for CriteriaUtils.rewriteCriteria: accepts picks the nodes, rewrite
 * gives their replacement.
 */
public interface ExpressionRewriter {

    boolean accepts(Expression node, Expression parent);

    Expression rewrite(Expression node, Expression parent);



    /** Whether a condition has nothing to lift: null, or an OR (whose sides must stay together). */
    static boolean hasNothingToLift(Condition condition) {
        // An AND can have its parts lifted; only an Or at the top blocks lifting.
        return condition == null || (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == LogicalOperator.Or);
    }
}
