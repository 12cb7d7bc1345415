package DalneRio;

/** The value list on the right of IN (...). */
public class ValueList extends asb {

    private final arb<asb> items;

    public ValueList(arb<asb> items) {
        super(null);
        this.items = items;
    }

    public arb<asb> getItems() { return items; }

    @Override
    public void accept(ysb visitor) throws Exception {
        for (asb item : items.clone()) {
            visitor.d(item);
        }
    }

    @Override
    public String toString() {
        return items.toString().replace('[', '(').replace(']', ')');
    }
}
