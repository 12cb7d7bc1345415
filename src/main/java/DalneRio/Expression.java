package DalneRio;

/**
 * Base of every expression node.
 */
public abstract class Expression extends QueryNode {

    public Expression(Object source) {
        super(source);
    }

    /** The value of the expression when it needs no row (literals, parameters, constant calls). */
    public TypedValue constantValue() {
        // Wraps whatever RowEvaluator.constant gives for this node.
        return TypedValue.of(RowEvaluator.constant(this));
    }
}
