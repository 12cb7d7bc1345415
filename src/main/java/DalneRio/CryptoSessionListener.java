package DalneRio;

/**
 * Listener kept by CryptoSession; its engine has no events to pass on.
 */
public interface CryptoSessionListener {
}
