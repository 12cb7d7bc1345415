package DalneRio;

/** A select item holding a scalar subquery. */
public class ScalarSubqueryItem extends ColumnItem {

    public ScalarSubqueryItem(String alias, Object m, SubqueryExpression query) {
        // There is no column name; the item's value is the subquery alone.
        super(null, alias, query, m);
    }
}
