package DalneRio;

/** Builds a column ref from an item, bound to a FROM item. */
final class ColumnRefBuilder {

    private String name;
    private String alias;
    private xtb table;

    /** Takes the item's name (else its alias) and its written alias. */
    ColumnRefBuilder column(brb item) {
        this.name = item.c() != null ? item.c() : item.d();
        this.alias = item.d;
        return this;
    }

    ColumnRefBuilder table(xtb table) {
        this.table = table;
        return this;
    }

    esb build() {
        return new esb(table, name, alias);
    }
}
