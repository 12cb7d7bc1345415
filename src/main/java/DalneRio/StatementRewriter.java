package DalneRio;

import java.util.List;

/**
 * A rewrite rule over a statement. Rules recurse through CollectingVisitor and collect their
 * errors in b.
 */
public abstract class StatementRewriter implements NodeProcessor {

    protected final StatementRewriter parent;
    protected final List<Exception> collectedErrors;
    /**
     * Same list as collectedErrors; additions through either are seen by both and by the caller.
     */
    protected final List<Exception> errors;

    public StatementRewriter(StatementRewriter parent, List<Exception> errors) {
        this.parent = parent;
        this.collectedErrors = errors;
        this.errors = errors;
    }

    /** Applies the rule to a node (rules override this or visit). */
    @Override
    public void process(QueryNode node, RewriteContext context, QueryScope scope) throws Exception {
        visit(node, context, scope);
    }

    public void visit(QueryNode node, RewriteContext context, QueryScope scope) throws Exception {
    }

    /** Runs the rule on a query, adding any exception to the errors. */
    public void run(QueryExpression query, RewriteContext context, QueryScope scope) {
        // No exception leaves run; the caller inspects the list it passed in.
        try {
            process(query, context, scope);
        } catch (Exception e) {
            collectedErrors.add(e);
        }
    }
}
