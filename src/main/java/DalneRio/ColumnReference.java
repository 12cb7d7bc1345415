package DalneRio;

/** A column reference, qualified by its FROM item (e) or unqualified (e == null). */
public class ColumnReference extends ColumnItem {

    public ColumnReference(FromItem table, String name) {
        this(table, name, null);
    }

    public ColumnReference(FromItem table, String name, String alias) {
        super(name, alias, null, null);
        this.table = table;
    }

    @Override
    public String toString() {
        // Qualified form is ref.name with an optional alias, for example t.id AS x. Unqualified
        // omits the prefix.
        return (table != null ? table.referenceName() + "." : "") + name + (alias != null ? " AS " + alias : "");
    }
}
