package DalneRio;

/** An ALTER TABLE action: its kind, its column definitions and three flags. */
public abstract class AlterTableAction {

    private final AlterActionKind kind;
    private final ElementList<AlterTableColumn> columns;
    private final boolean first;
    private final boolean second;
    private final boolean third;

    /**
     * columns is kept as the same list object; changes to it later show through
     * getColumnDefinitions().
     */
    public AlterTableAction(AlterActionKind kind, ElementList<AlterTableColumn> columns, boolean first, boolean second, boolean third) {
        this.kind = kind;
        this.columns = columns;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public AlterActionKind getKind() { return kind; }
    public ElementList<AlterTableColumn> getColumnDefinitions() { return columns; }
}
