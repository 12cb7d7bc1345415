package DalneRio;

import java.util.List;

/**
 * Visitor that passes each visited node to a processor and collects the errors raised.
 */
public final class CollectingVisitor extends ysb {

    // ==========================================================================================================
    // Constructor-initialized fields
    // ==========================================================================================================

    private final ald processor;
    private final List<Exception> errors;
    private final xnb context;
    private lld state;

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
            final ald processor,
            final List<Exception> errors,
            final xnb executionContext,
            final lld state) {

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

    public void runCollectingErrors(final utb node) throws jse {
        try {
            // Any exception from the visit is collected instead of thrown, so one bad node does
            // not abort the caller.
            this.d(node);
        } catch (Exception e) {
            this.errors.add(e);
        }
    }

    // ==========================================================================================================
    // Protected methods (override)
    // ==========================================================================================================

    @Override
    protected brb a(brb group) throws Exception {
        // Rebuilds a vtb group only when visiting its values reports true; otherwise the original
        // group is kept.
        if (group instanceof vtb) {
            final ntb values = ((wtb) group.l()).c();
            if (this.d(values)) {
                return new vtb(
                        group.d(),
                        group.m(),
                        new wtb(values));
            }
            return group;
        }

        return super.a(group);
    }

    @Override
    protected boolean d(final utb node) throws Exception {
        final lld outer = this.state;
        // The first visited node is skipped
        if (this.firstPass) {
            this.firstPass = false;
        }
        // update state based on new incoming node and call collect method
        // on these new state/ node pair
        else {
            // State is advanced per node before processing, so the processor always receives state
            // that includes that node.
            this.state = lld.a(this.state, node);
            this.processor.a(node, this.context, this.state);
        }

        // continue with the base visit
        super.d(node);
        // Set back after the children, so the nodes that follow get the scope of their own queries.
        this.state = outer;
        // Always returns false after descending into the children.
        return false;
    }
}
