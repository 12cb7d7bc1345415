package DalneRio;

/**
 * Events of the crypto engine (CryptoEngine), received by CipherWrapper.
 */
public interface MessageListener {

    /**
     * Receives the engine's message code together with its text.
     */
    void onMessage(int code, String message);

    /** Bytes done so far, and the percentage done. */
    void onProgress(long bytes, int percent);
}
