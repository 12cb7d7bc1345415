package DalneRio;

/** Static SELECT checks. */
public final class SelectChecks {

    private SelectChecks() {
    }

    /** Whether the FROM list has more than one item (FROM A, B). */
    public static boolean hasMultipleTables(SelectQuery select) {
        // Only top-level FROM items count; joins chained on one item do not.
        return select.getTables().size() > 1;
    }
}
