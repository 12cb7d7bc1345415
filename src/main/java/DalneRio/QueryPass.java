package DalneRio;

import java.util.List;

/**
 * A pass gated by kind: it runs on a SELECT when the context switches its kind on. Passes are
 * driven by CollectingVisitor (through NodeProcessor) or called directly.
 */
public abstract class QueryPass implements NodeProcessor {

    private final RewritePass kind;
    protected final RewriteContext queryContext;
    protected final RewriteContext input;
    protected final List<Exception> errorList;
    protected final List<Exception> errors;
    protected final List<Exception> state;

    /**
     * One context is stored as both queryContext and input, and one list as errorList, errors and
     * state.
     */
    public QueryPass(RewritePass kind, RewriteContext context, List<Exception> errors) {
        this.kind = kind;
        this.queryContext = context;
        this.input = context;
        this.errorList = errors;
        this.errors = errors;
        this.state = errors;
    }

    public RewritePass getKind() { return kind; }

    /** Runs the pass on the node. */
    public abstract void apply(QueryNode node, QueryScope scope);

    /** Whether the pass applies to the node. */
    protected abstract boolean appliesTo(QueryNode node);

    /** A SELECT, with this pass's kind switched on in the context. */
    protected boolean isSelectOfKind(QueryNode node) {
        // With no context, every SELECT counts as switched on.
        return node instanceof SelectQuery && (queryContext == null || queryContext.enabled(kind));
    }

    /**
     * These three all make the same test as isSelectOfKind.
     */
    protected boolean isOfKind(QueryNode node) { return isSelectOfKind(node); }
    protected boolean startsWithNot(QueryNode node) { return isSelectOfKind(node); }
    protected boolean initializeDefault(QueryNode node) { return isSelectOfKind(node); }

    @Override
    public void process(QueryNode node, RewriteContext context, QueryScope scope) {
        // apply runs only on nodes that appliesTo accepts.
        if (appliesTo(node)) {
            apply(node, scope);
        }
    }
}
