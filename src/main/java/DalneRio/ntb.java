package DalneRio;

/**
 * A query expression: a SELECT or a set operation over two query expressions.
 */
public abstract class ntb extends utb {

    public ntb(Object source) {
        super(source);
    }
}
