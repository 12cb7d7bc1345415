package DalneRio;

/** Static SELECT checks. */
public final class bnd {

    private bnd() {
    }

    /** Whether the FROM list has more than one item (FROM A, B). */
    public static boolean a(SelectQuery select) {
        return select.getTables().size() > 1;
    }
}
