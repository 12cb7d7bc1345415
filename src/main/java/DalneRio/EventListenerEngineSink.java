package DalneRio;

/**
 * Events of the EventEngine engine, received by ForwardingEventListener.
 */
public interface EventListenerEngineSink {

    void a(int key, boolean[] doRetry);

    /**
     * These overloads are told apart only by parameter types, so changing one signature can send
     * calls to another.
     */
    void a(int fileCount);

    void a(String fileName, int currentCount, int elapsed, String error, boolean[] compact);

    void a(String[] errors, boolean[] retry);

    void a(byte[] thumbnail, String errors, long totalSize, int updatable);
}
