package DalneRio;

/**
 * Receiver of the CryptoSessionEngine engine; the engine has no events.
 */
interface CryptoSessionEngineSink {
}
