package DalneRio;

/**
 * Rewrites expression nodes for CriteriaUtils.rewriteCriteria: accepts picks the nodes, rewrite
 * gives their replacement.
 */
public interface ExpressionRewriter {

    boolean accepts(asb node, asb parent);

    asb rewrite(asb node, asb parent);

    default boolean a(asb node, asb parent) { return accepts(node, parent); }

    default asb b(asb node, asb parent) { return rewrite(node, parent); }

    /** Whether a condition has nothing to lift: null, or an OR (whose sides must stay together). */
    static boolean isEmpty(krb condition) {
        return condition == null || (condition instanceof hrb && ((hrb) condition).e() == LogicalOperator.Or);
    }
}
