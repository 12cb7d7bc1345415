package DalneRio;

/** The value list on the right of IN (...). */
public class ValueList extends Expression {

    private final ElementList<Expression> items;

    public ValueList(ElementList<Expression> items) {
        super(null);
        this.items = items;
    }

    public ElementList<Expression> getItems() { return items; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        for (Expression item : items.clone()) {
            visitor.visit(item);
        }
    }

    @Override
    public String toString() {
        // A list printed as [1, 'a'] comes out as (1, 'a'), the SQL form. Any bracket inside an
        // item's own text is swapped too.
        return items.toString().replace('[', '(').replace(']', ')');
    }
}
