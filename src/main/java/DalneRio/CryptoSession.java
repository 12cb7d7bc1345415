package DalneRio;

/**
 * Owns an haa engine configured with fixed settings; it also keeps an rpe listener.
 */
public class CryptoSession implements mta {
  private haa engine = null;
  private rpe listener = null;

  public CryptoSession() {
    this(null);
  }

  public CryptoSession(rpe listener) {
    this(listener, null);
  }

  public CryptoSession(rpe listener, Object instance) {
    this.listener = listener;
    try {
      engine = new haa(this, instance == null ? this : instance);
      engine.bW = true;
      engine.e(false);
      engine.a(0);
      engine.c(10000);
      // The settings applied here are fixed for every CryptoSession instance.
      engine.d(1024);
      engine.a(new byte[0]);
      engine.b(new byte[0]);

      engine.a(false);
      engine.b(1);
    } catch (vla ex) {
      throw new mre(ex);
    }
    engine.bW = false;
  }

  public String convert(String input)  {
    try {
      return engine.aU(input);
    } catch (vla ex) {
      throw new mre(ex);
    }
  }
}
