package DalneRio;

/**
 * Writer of one part into its context's output.
 */
abstract class PartWriter {

    /**
     * The context whose output writePart writes to. It is fixed at construction.
     */
    protected final SourceContext context;

    protected PartWriter(SourceContext context) {
        this.context = context;
    }

    /**
     * Writes the part.
     */
    public abstract void writePart() throws RuntimeException;

    /**
     * @return the part's length in bytes, or -1 when unknown
     */
    public abstract long getLength();
}
