package DalneRio;

/** A function call item: name c, alias d, arguments, optional OVER clause. */
public class FunctionCall extends ColumnItem {

    private final ElementList<Expression> args;
    private final OverClause over;

    public FunctionCall(String name, String alias, ElementList<Expression> args, Object m, OverClause over) {
        super(name, alias, null, m);
        // A null argument list becomes an empty one, so getArguments and accept never see null.
        this.args = args != null ? args : new ElementList<Expression>();
        this.over = over;
    }

    public ElementList<Expression> getArguments() { return args; }
    public OverClause getOverClause() { return over; }

    /** Unlike a column ref, an unaliased call has no name of its own as a column. */
    @Override
    public String label() { return alias; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Only the arguments are visited; the OVER clause is not passed to the visitor.
        for (Expression arg : args.clone()) {
            visitor.visit(arg);
        }
    }

    @Override
    public String toString() {
        // Every bracket in the list's text becomes a parenthesis, including brackets inside an
        // argument's own text.
        return name + args.toString().replace('[', '(').replace(']', ')') + (alias != null ? " AS " + alias : "");
    }
}
