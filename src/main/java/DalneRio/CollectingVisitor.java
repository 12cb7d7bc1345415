package DalneRio;

import java.util.List;

/**
 * Visitor that passes each visited node to a processor and collects the errors raised.
 */
public final class CollectingVisitor extends QueryVisitor {

    // ==========================================================================================================
    // Constructor-initialized fields
    // ==========================================================================================================

    private final NodeProcessor processor;
    private final List<Exception> errors;
    private final RewriteContext context;
    private QueryScope state;

    // ==========================================================================================================
    // Instance fields
    // ==========================================================================================================

    private boolean firstPass = true;

    // ==========================================================================================================
    // Constructors
    // ==========================================================================================================

    /**
     * @param processor Processor called for each visited node
     * @param errors List where errors are collected
     * @param executionContext Query execution context
     * @param state Initial translation context
     */
    public CollectingVisitor(
            final NodeProcessor processor,
            final List<Exception> errors,
            final RewriteContext executionContext,
            final QueryScope state) {

        this.processor = processor;
        this.errors = errors;
        // The errors list is shared with the caller, which reads collected exceptions after the
        // visit.
        this.context = executionContext;
        this.state = state;

    }

    // ==========================================================================================================
    // Public methods
    // ==========================================================================================================

    public void runCollectingErrors(final QueryNode node) throws DriverException {
        try {
            // Any exception from the visit is collected instead of thrown, so one bad node does
            // not abort the caller.
            this.visit(node);
        } catch (Exception e) {
            this.errors.add(e);
        }
    }

    // ==========================================================================================================
    // Protected methods (override)
    // ==========================================================================================================

    @Override
    protected ColumnItem visitItem(ColumnItem group) throws Exception {
        // Rebuilds a ScalarSubqueryItem group only when visiting its values reports true; otherwise the original
        // group is kept.
        if (group instanceof ScalarSubqueryItem) {
            final QueryExpression values = ((SubqueryExpression) group.expression()).getQuery();
            if (this.visit(values)) {
                return new ScalarSubqueryItem(
                        group.label(),
                        group.m(),
                        new SubqueryExpression(values));
            }
            return group;
        }

        return super.visitItem(group);
    }

    @Override
    protected boolean visit(final QueryNode node) throws Exception {
        final QueryScope outer = this.state;
        // The first visited node is skipped
        if (this.firstPass) {
            this.firstPass = false;
        }
        // update state based on new incoming node and call collect method
        // on these new state/ node pair
        else {
            // State is advanced per node before processing, so the processor always receives state
            // that includes that node.
            this.state = QueryScope.enter(this.state, node);
            this.processor.process(node, this.context, this.state);
        }

        // continue with the base visit
        super.visit(node);
        // Set back after the children, so the nodes that follow get the scope of their own queries.
        this.state = outer;
        // Always returns false after descending into the children.
        return false;
    }
}
