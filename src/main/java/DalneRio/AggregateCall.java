package DalneRio;

/** An aggregate call (COUNT, SUM, AVG, MIN, MAX); isDistinct() is its DISTINCT flag. */
public class AggregateCall extends FunctionCall {

    private final boolean distinct;

    /**
     * The DISTINCT flag is fixed at construction; everything else goes to FunctionCall unchanged.
     */
    public AggregateCall(String name, String alias, ElementList<Expression> args, Object m, OverClause over, boolean distinct) {
        super(name, alias, args, m, over);
        this.distinct = distinct;
    }

    public boolean isDistinct() { return distinct; }
}
