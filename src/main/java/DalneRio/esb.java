package DalneRio;

/** A column reference, qualified by its FROM item (e) or unqualified (e == null). */
public class esb extends brb {

    public esb(xtb table, String name) {
        this(table, name, null);
    }

    public esb(xtb table, String name, String alias) {
        super(name, alias, null, null);
        this.e = table;
    }

    @Override
    public String toString() {
        return (e != null ? e.d() + "." : "") + c + (d != null ? " AS " + d : "");
    }
}
