package DalneRio;

/** A scope entry: one FROM item of an enclosing SELECT. */
public class grb {

    private final xtb table;

    public grb(xtb table) {
        this.table = table;
    }

    public xtb a() { return table; }
    /** The declared table name. */
    public String b() { return table.c(); }
}
