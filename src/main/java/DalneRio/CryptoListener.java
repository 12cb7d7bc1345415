package DalneRio;

/**
 * The listener of CipherWrapper: it receives the engine's events unchanged.
 */
public interface CryptoListener extends MessageListener {
}
