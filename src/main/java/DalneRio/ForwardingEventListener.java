package DalneRio;

/**
 * The <code>ForwardingEventListener</code> class is used to translate
 * strings and forward events to a listener.
 *
 */
public class ForwardingEventListener implements EventListenerEngineSink {


    private EventEngine engine = null;

    private EventReceiver listener = null;

    /**
     * Initialize an instance without a listener.
     */
    public ForwardingEventListener() {
        this(null);
    }

    /**
     * Initialize an instance that forwards to a given listener.
     *
     * @param listener the listener to be called back when events occur
     */
    public ForwardingEventListener(EventReceiver listener) {
        this(listener, null);
    }

    /**
     * Initialize an instance that forwards to a given listener and
     * hands a given owner to the engine.
     *
     * @param listener the listener to be called back when events occur
     * @param owner    the owner handed to the engine; this instance
     *                 is used when it is null
     */
    public ForwardingEventListener(EventReceiver listener, Object owner) {

        this.listener = listener;

        try {
            // A null owner makes this instance both the callback and the owner handed to the
            // engine.
            this.engine = new EventEngine(this, (owner == null) ? this : owner);
            // bW is set to true only while the engine is configured and reset right after.
            this.engine.applyingDefaults = true;
            this.engine.applyStrictMode(false);
            this.engine.a("");
            this.engine.f(4);
            this.engine.a(0);
            this.engine.d("");
            this.engine.b("");
            this.engine.c("");
        }
        catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
        this.engine.applyingDefaults = false;
    }

    /**
     * Translates a given string.
     *
     * @param value the string to be translated
     * @return the translated string
     */
    public String translate(String value) {
        try {
            // A ComponentException from the engine is rethrown unchecked as WrappedComponentException, so callers need no checked
            // handling.
            return this.engine.configure(value);
        }
        catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
    }

    /**
     * @see EventReceiver#a(int,boolean[])
     */
    @Override
    public void a(int key, boolean[] doRetry) {
        // With no listener, every event is dropped silently, and boolean[] out-parameters are left
        // as the caller set them.
        if (this.listener != null) {
            this.listener.a(key, doRetry);
        }
    }

    /**
     * @see EventReceiver#a(int)
     */
    @Override
    public void a(int fileCount) {
        if (this.listener != null) {
            this.listener.a(fileCount);
        }
    }

    /**
     * @see EventReceiver#a(String,int,int,String,boolean[])
     */
    @Override
    public void a(String fileName, int currentCount, int elapsed, String error, boolean[] compact) {
        if (this.listener != null) {
            this.listener.a(fileName, currentCount, elapsed, error, compact);
        }
    }

    /**
     * @see EventReceiver#a(String[],boolean[])
     */
    @Override
    public void a(String[] errors, boolean[] retry) {
        if (this.listener != null) {
            this.listener.a(errors, retry);
        }
    }

    /**
     * @see EventReceiver#a(byte[],String,long,int)
     */
    @Override
    public void a(byte[] thumbnail, String errors, long totalSize, int updatable) {
        if (this.listener != null) {
            this.listener.a(thumbnail, errors, totalSize, updatable);
        }
    }
}
