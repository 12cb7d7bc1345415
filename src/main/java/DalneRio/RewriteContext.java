package DalneRio;

import java.util.EnumSet;
import java.util.IdentityHashMap;

/**
 * Per-statement context of the rewrite passes: which pass kinds are switched on.
 */
public class RewriteContext {

    private final EnumSet<RewritePass> enabled;
    /**
     * Keyed by identity, so equal nodes at different places keep separate replacements.
     */
    private final IdentityHashMap<QueryNode, QueryExpression> replacements = new IdentityHashMap<QueryNode, QueryExpression>();

    /** The passes the engine runs; CriteriaInJoin and FullOuterJoin are off. */
    public RewriteContext() {
        this(EnumSet.of(RewritePass.ReplaceCaseWithNotIn, RewritePass.PredictTrue, RewritePass.Criteria, RewritePass.CriteriaWithNot));
    }

    public RewriteContext(EnumSet<RewritePass> enabled) {
        // A copy, so later changes to the caller's set have no effect here.
        this.enabled = EnumSet.copyOf(enabled);
    }

    public boolean enabled(RewritePass kind) {
        return enabled.contains(kind);
    }

    /** Records that a rule rewrote node into a query of another shape. */
    public void replace(QueryNode node, QueryExpression replacement) {
        replacements.put(node, replacement);
    }

    /** The replacement recorded for node, else node itself. */
    public QueryNode replacement(QueryNode node) {
        QueryExpression r = replacements.get(node);
        return r != null ? r : node;
    }
}
