/*
 * Creates one engine per session, passing itself as the sink and, when no instance is given, also
 * as the second argument. It then applies fixed defaults: algorithm 0, 10000 iterations, key size
 * 1024, empty password and salt, no hex, output format 1. convert hands text to engine.configure
 * and rethrows ComponentException as the unchecked WrappedComponentException.
 */
package DalneRio;

/**
 * Owns a CryptoSessionEngine engine configured with fixed settings; it also keeps a CryptoSessionListener listener.
 */
public class CryptoSession implements CryptoSessionEngineSink {
  private CryptoSessionEngine engine = null;
  private CryptoSessionListener listener = null;

  public CryptoSession() {
    this(null);
  }

  public CryptoSession(CryptoSessionListener listener) {
    this(listener, null);
  }

  public CryptoSession(CryptoSessionListener listener, Object instance) {
    this.listener = listener;
    try {
      engine = new CryptoSessionEngine(this, instance == null ? this : instance);
      // The flag is true only while the default settings below are applied. If any of them throws,
      // the wrapped exception leaves before the flag is cleared.
      engine.applyingDefaults = true;
      engine.applyStrictMode(false);
      engine.setAlgorithm(0);
      engine.setIterations(10000);
      engine.setKeySize(1024);
      engine.setPassword(new byte[0]);
      engine.setSalt(new byte[0]);

      engine.setUseHex(false);
      engine.setOutputFormat(1);
    } catch (ComponentException ex) {
      throw new WrappedComponentException(ex);
    }
    engine.applyingDefaults = false;
  }

  public String convert(String input)  {
    try {
      return engine.configure(input);
    } catch (ComponentException ex) {
      throw new WrappedComponentException(ex);
    }
  }
}
