package DalneRio;

/**
 * Events of the LogRecordEngine engine, received by ForwardingLogListener.
 */
public interface LogEventHandler {

    /**
     * Most events share the name a and differ only in parameter lists, so each signature must stay
     * exact.
     */
    void g(int key);

    void a(int batchLogId, String lineId);

    void a(int id, int accountId, boolean[] customerPorts);

    void a(String path, String sortBy);

    void a(int viewId, String dimensionId, String sorting);

    void a(int code, long count, long contactId, int imageCount);

    void a(byte[] extendedData, String sessionId, String fieldType, String fromAddr, boolean[] replace);

    void b_(String message);

    void h(int id);

    void a(int alert, long interval, int duration, byte[] binaryData);
}
