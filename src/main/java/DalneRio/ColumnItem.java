package DalneRio;

/**
 * A column item: a select item (name, alias, expression), or a SET / VALUES / EXEC item
 * (column or parameter name, value). Column refs add their table.
 */
public class ColumnItem extends Expression {

    protected String name;
    protected String alias;
    protected Expression expression;
    /**
     * m is kept as given and only returned by m().
     */
    protected Object m;
    protected Expression value;
    /**
     * Neither constructor sets table, so it stays null unless a subclass sets it.
     */
    protected FromItem table;

    public ColumnItem(String name, String alias, Expression expression, Object m) {
        super(null);
        this.name = name;
        this.alias = alias;
        this.expression = expression;
        this.m = m;
    }

    /** A SET, VALUES or EXEC item: name = value. */
    public ColumnItem(String name, Expression value) {
        // A SET, VALUES or EXEC item has no alias and no expression, so label() is the name and
        // accept visits only the value.
        this(name, null, null, null);
        this.value = value;
    }

    public String name() { return name; }
    /** The alias, else the column name. */
    public String label() { return alias != null ? alias : name; }
    public FromItem table() { return table; }
    public Expression value() { return value; }
    public Expression expression() { return expression; }
    public Object m() { return m; }

    public String getName() { return name; }
    /**
     * Gives the name when there is no alias.
     */
    public String getAlias() { return label(); }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // The expression is visited before the value, and each only when it is present.
        if (expression != null) {
            visitor.visit(expression);
        }
        if (value != null) {
            visitor.visit(value);
        }
    }

    @Override
    public String toString() {
        // Prints the expression when there is one and the name otherwise, e.g. "x AS y". The value
        // is not printed.
        return (expression != null ? expression.toString() : name) + (alias != null ? " AS " + alias : "");
    }
}
