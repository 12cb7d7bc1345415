package DalneRio;

/** Base of the boolean conditions (WHERE, ON, HAVING). */
public abstract class Condition extends Expression {

    public Condition(Object source) {
        // source goes to Expression unchanged. Comparison passes null.
        super(source);
    }
}
