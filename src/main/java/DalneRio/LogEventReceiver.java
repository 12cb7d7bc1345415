package DalneRio;

/**
 * The listener of ForwardingLogListener; ForwardingLogListener maps each LogEventHandler event to one of these.
 */
public interface LogEventReceiver {

    /**
     * All but b(int) are overloads of a, distinguished only by parameter types; a(int) and b(int)
     * differ by name alone.
     */
    void a(int key);

    void a(int batchLogId, String lineId);

    void a(int id, int accountId, boolean[] customerPorts);

    void a(String path, String sortBy);

    void a(int viewId, String dimensionId, String sorting);

    void a(int code, long count, long contactId, int imageCount);

    void a(byte[] extendedData, String sessionId, String fieldType, String fromAddr, boolean[] replace);

    void a(String message);

    void b(int id);

    void a(int alert, long interval, int duration, byte[] binaryData);
}
