package DalneRio;

/** Filter of FROM items for FromItemUtils.findFromItems; with all set it accepts every item, else only plain tables. */
public class FromItemFilter {

    private final boolean all;

    public FromItemFilter(boolean all) {
        this.all = all;
    }

    public boolean accepts(FromItem item) {
        // With all false, derived queries and nested chains are rejected.
        return all || FromItemUtils.isPlainTable(item);
    }
}
