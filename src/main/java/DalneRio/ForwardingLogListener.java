package DalneRio;

/**
 * The <code>ForwardingLogListener</code> class is used to translate
 * strings and forward log events to a listener.
 *
 */
public class ForwardingLogListener implements LogEventHandler {


    private LogRecordEngine engine = null;

    private LogEventReceiver listener = null;

    /**
     * Initialize an instance without a listener.
     */
    public ForwardingLogListener() {
        this(null);
    }

    /**
     * Initialize an instance that forwards to a given listener.
     *
     * @param listener the listener to be called back when events occur
     */
    public ForwardingLogListener(LogEventReceiver listener) {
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
    public ForwardingLogListener(LogEventReceiver listener, Object owner) {

        this.listener = listener;

        try {
            // A null owner makes this instance both the callback and the owner handed to the
            // engine.
            this.engine = new LogRecordEngine(this, (owner == null) ? this : owner);
            // bW is set to true only while the engine is configured and reset right after.
            this.engine.applyingDefaults = true;
            this.engine.applyStrictMode(false);
            this.engine.f_("");
            this.engine.q(0);
            this.engine.a_("");
            this.engine.j(false);
            this.engine.G(0);
            this.engine.setTimeout(60);
        } catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
        this.engine.applyingDefaults = false;
    }

    /**
     * Adds a message.
     *
     * @param msg the message
     */
    public void addMessage(String msg) {
        try {
            // A ComponentException from the engine is rethrown unchecked as WrappedComponentException, so callers need no checked
            // handling.
            this.engine.addRecord(new QueuedRecord(msg));
            return;
        } catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
    }

    /**
     * Adds a record built from the given values.
     *
     * @param opcode the opcode
     * @param path   the path
     * @param msg    the message for this record
     * @param status the status
     */
    public void addRecord(int opcode, String path, String msg,
                          String status) {
        try {
            // All four values go into a single QueuedRecord record, and failures are rethrown as WrappedComponentException.
            this.engine.addRecord(new QueuedRecord(opcode, path, msg, status));
            return;
        } catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
    }

    /**
     * Translate a given string.
     *
     * @param string the string to be translated
     * @return the given message, translated
     */
    public String translate(String string) {
        try {
            // Translation goes through the engine, and a ComponentException failure surfaces as an unchecked WrappedComponentException.
            return this.engine.configure(string);
        } catch (ComponentException e) {
            throw new WrappedComponentException(e);
        }
    }

    /**
     * @see LogEventHandler#g(int)
     */
    @Override
    public void g(int key) {
        // With no listener, every event is dropped silently, and boolean[] out-parameters are left
        // as the caller set them.
        if (this.listener != null) {
            // The listener's methods have different names, e.g. g maps to a(int) and h maps to
            // b(int).
            this.listener.a(key);
        }
    }

    /**
     * @see LogEventHandler#a(int,String)
     */
    @Override
    public void a(int batchLogId, String lineId) {
        if (this.listener != null) {
            this.listener.a(batchLogId, lineId);
        }
    }

    /**
     * @see LogEventHandler#a(int,int,boolean[])
     */
    @Override
    public void a(int id, int accountId, boolean[] customerPorts) {
        if (this.listener != null) {
            this.listener.a(id, accountId, customerPorts);
        }
    }

    /**
     * @see LogEventHandler#a(String,String)
     */
    @Override
    public void a(String path, String sortBy) {
        if (this.listener != null) {
            this.listener.a(path, sortBy);
        }
    }

    /**
     * @see LogEventHandler#a(int,String,String)
     */
    @Override
    public void a(int viewId, String dimensionId, String sorting) {
        if (this.listener != null) {
            this.listener.a(viewId, dimensionId, sorting);
        }
    }

    /**
     * @see LogEventHandler#a(int,long,long,int)
     */
    @Override
    public void a(int code, long count, long contactId, int imageCount) {
        if (this.listener != null) {
            this.listener.a(code, count, contactId, imageCount);
        }
    }

    /**
     * @see LogEventHandler#a(byte[],String,String,String,boolean[])
     */
    @Override
    public void a(byte[] extendedData, String sessionId, String fieldType, String fromAddr, boolean[] replace) {
        if (this.listener != null) {
            this.listener.a(extendedData, sessionId, fieldType, fromAddr, replace);
        }
    }

    /**
     * @see LogEventHandler#b_(String)
     */
    @Override
    public void b_(String message) {
        if (this.listener != null) {
            // b_ is forwarded to listener.a(String).
            this.listener.a(message);
        }
    }

    /**
     * @see LogEventHandler#h(int)
     */
    @Override
    public void h(int id) {
        if (this.listener != null) {
            this.listener.b(id);
        }
    }

    /**
     * @see LogEventHandler#a(int,long,int,byte[])
     */
    @Override
    public void a(int alert, long interval, int duration, byte[] binaryData) {
        if (this.listener != null) {
            this.listener.a(alert, interval, duration, binaryData);
        }
    }
}
