package DalneRio;

/** Builds a column ref from an item, bound to a FROM item. */
final class ColumnRefBuilder {

    private String name;
    private String alias;
    private FromItem table;

    /** Takes the item's name (else its alias) and its written alias. */
    ColumnRefBuilder column(ColumnItem item) {
        // A column with no name falls back to its label.
        this.name = item.name() != null ? item.name() : item.label();
        this.alias = item.alias;
        return this;
    }

    ColumnRefBuilder table(FromItem table) {
        this.table = table;
        return this;
    }

    ColumnReference build() {
        // table stays null when table() was never called, which gives an unqualified reference.
        return new ColumnReference(table, name, alias);
    }
}
