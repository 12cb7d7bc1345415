package DalneRio;

/** A subquery used as an expression (scalar subquery, IN (SELECT ...), EXISTS). */
public class SubqueryExpression extends Expression {

    private QueryExpression query;

    public SubqueryExpression(QueryExpression query) {
        super(null);
        this.query = query;
    }

    public QueryExpression getQuery() { return query; }
    public void setQuery(QueryExpression query) { this.query = query; }

    /**
     * Visits the subquery itself rather than this wrapper, so the visitor goes straight into the
     * inner query.
     */
    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        visitor.visit(query);
    }
}
