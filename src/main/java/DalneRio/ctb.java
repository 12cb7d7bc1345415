package DalneRio;

/** A select item around an arithmetic expression. */
public class ctb extends brb {

    public ctb(String alias, dtb expression, Object m) {
        super(null, alias, expression, m);
    }
}
