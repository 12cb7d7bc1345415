package DalneRio;

/** An aggregate call (COUNT, SUM, AVG, MIN, MAX); a() is its DISTINCT flag. */
public class uqb extends csb {

    private final boolean distinct;

    public uqb(String name, String alias, arb<asb> args, Object m, htb over, boolean distinct) {
        super(name, alias, args, m, over);
        this.distinct = distinct;
    }

    public boolean a() { return distinct; }
}
