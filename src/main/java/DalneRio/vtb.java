package DalneRio;

/** A select item holding a scalar subquery. */
public class vtb extends brb {

    public vtb(String alias, Object m, wtb query) {
        super(null, alias, query, m);
    }
}
