package DalneRio;

/**
 * Writer of one part into its context's output.
 */
abstract class smc {

    protected final vmc a;

    protected smc(vmc context) {
        this.a = context;
    }

    /**
     * Writes the part.
     */
    public abstract void a() throws RuntimeException;

    /**
     * @return the part's length in bytes, or -1 when unknown
     */
    public abstract long b();
}
