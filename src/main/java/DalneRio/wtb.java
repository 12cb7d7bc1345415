package DalneRio;

/** A subquery used as an expression (scalar subquery, IN (SELECT ...), EXISTS). */
public class wtb extends asb {

    private ntb query;

    public wtb(ntb query) {
        super(null);
        this.query = query;
    }

    public ntb c() { return query; }
    public void a(ntb query) { this.query = query; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(query);
    }
}
