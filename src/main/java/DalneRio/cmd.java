package DalneRio;

import java.util.List;

/**
 * A pass gated by kind: it runs on a SELECT when the context switches its kind on. Passes are
 * driven by CollectingVisitor (through ald) or called directly.
 */
public abstract class cmd implements ald {

    private final qpb kind;
    protected final xnb b;
    protected final xnb input;
    protected final List<Exception> c;
    protected final List<Exception> errors;
    protected final List<Exception> state;

    public cmd(qpb kind, xnb context, List<Exception> errors) {
        this.kind = kind;
        this.b = context;
        this.input = context;
        this.c = errors;
        this.errors = errors;
        this.state = errors;
    }

    public qpb getKind() { return kind; }

    /** Runs the pass on the node. */
    public abstract void a(utb node, lld scope);

    /** Whether the pass applies to the node. */
    protected abstract boolean a(utb node);

    /** A SELECT, with this pass's kind switched on in the context. */
    protected boolean c(utb node) {
        return node instanceof SelectQuery && (b == null || b.enabled(kind));
    }

    protected boolean isOfKind(utb node) { return c(node); }
    protected boolean startsWithNot(utb node) { return c(node); }
    protected boolean initializeDefault(utb node) { return c(node); }

    @Override
    public void a(utb node, xnb context, lld scope) {
        if (a(node)) {
            a(node, scope);
        }
    }
}
