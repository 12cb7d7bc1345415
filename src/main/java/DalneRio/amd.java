package DalneRio;

import java.util.List;

/**
 * A rewrite rule over a statement. Rules recurse through CollectingVisitor and collect their
 * errors in b.
 */
public abstract class amd implements ald {

    protected final amd parent;
    protected final List<Exception> b;
    protected final List<Exception> errors;

    public amd(amd parent, List<Exception> errors) {
        this.parent = parent;
        this.b = errors;
        this.errors = errors;
    }

    /** Applies the rule to a node (rules override this or visit). */
    @Override
    public void a(utb node, xnb context, lld scope) throws Exception {
        visit(node, context, scope);
    }

    public void visit(utb node, xnb context, lld scope) throws Exception {
    }

    /** Runs the rule on a query, adding any exception to the errors. */
    public void b(ntb query, xnb context, lld scope) {
        try {
            a(query, context, scope);
        } catch (Exception e) {
            b.add(e);
        }
    }
}
