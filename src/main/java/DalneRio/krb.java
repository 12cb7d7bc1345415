package DalneRio;

/** Base of the boolean conditions (WHERE, ON, HAVING). */
public abstract class krb extends asb {

    public krb(Object source) {
        super(source);
    }
}
