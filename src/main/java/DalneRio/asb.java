package DalneRio;

/**
 * Base of every expression node.
 */
public abstract class asb extends utb {

    public asb(Object source) {
        super(source);
    }

    /** The value of the expression when it needs no row (literals, parameters, constant calls). */
    public TypedValue b() {
        return TypedValue.of(RowEvaluator.constant(this));
    }
}
