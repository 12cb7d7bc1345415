package DalneRio;

/** A select item around an arithmetic expression. */
public class ArithmeticSelectItem extends ColumnItem {

    public ArithmeticSelectItem(String alias, ArithmeticExpression expression, Object m) {
        // There is no column name, only the alias and the expression.
        super(null, alias, expression, m);
    }
}
