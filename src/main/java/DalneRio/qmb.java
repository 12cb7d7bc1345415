package DalneRio;

/** An ALTER TABLE action: its kind, its column definitions and three flags. */
public abstract class qmb {

    private final rqb kind;
    private final arb<crb> columns;
    private final boolean first;
    private final boolean second;
    private final boolean third;

    public qmb(rqb kind, arb<crb> columns, boolean first, boolean second, boolean third) {
        this.kind = kind;
        this.columns = columns;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public rqb getKind() { return kind; }
    public arb<crb> getColumnDefinitions() { return columns; }
}
