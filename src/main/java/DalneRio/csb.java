package DalneRio;

/** A function call item: name c, alias d, arguments, optional OVER clause. */
public class csb extends brb {

    private final arb<asb> args;
    private final htb over;

    public csb(String name, String alias, arb<asb> args, Object m, htb over) {
        super(name, alias, null, m);
        this.args = args != null ? args : new arb<asb>();
        this.over = over;
    }

    public arb<asb> o() { return args; }
    public htb p() { return over; }

    /** Unlike a column ref, an unaliased call has no name of its own as a column. */
    @Override
    public String d() { return d; }

    @Override
    public void accept(ysb visitor) throws Exception {
        for (asb arg : args.clone()) {
            visitor.d(arg);
        }
    }

    @Override
    public String toString() {
        return c + args.toString().replace('[', '(').replace(']', ')') + (d != null ? " AS " + d : "");
    }
}
