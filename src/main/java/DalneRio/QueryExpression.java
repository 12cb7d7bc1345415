package DalneRio;

/**
 * A query expression: a SELECT or a set operation over two query expressions.
 */
public abstract class QueryExpression extends QueryNode {

    public QueryExpression(Object source) {
        // The parser passes null as the source.
        super(source);
    }
}
