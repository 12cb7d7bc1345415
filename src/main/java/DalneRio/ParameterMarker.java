package DalneRio;

/** A "?" parameter marker; its value is bound before the statement runs. */
public class ParameterMarker extends Expression {

    private final int index;
    private Object value;
    /**
     * bound separates a value bound as null from no value at all.
     */
    private boolean bound;

    public ParameterMarker(int index) {
        super(null);
        this.index = index;
    }

    /** 1-based position among the statement's markers. */
    public int getIndex() { return index; }
    public Object getValue() { return value; }
    public boolean isBound() { return bound; }

    public void bind(Object value) {
        this.value = value;
        this.bound = true;
    }

    @Override
    public TypedValue constantValue() {
        // Before bind, the value is null.
        return TypedValue.of(value);
    }

    @Override
    public void accept(QueryVisitor visitor) {
    }

    @Override
    public String toString() {
        return "?";
    }
}
