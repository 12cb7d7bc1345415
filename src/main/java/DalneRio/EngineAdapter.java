/*
 * Creates a BaseExpressionEngine with this adapter as its logger and, unless an instance is
 * supplied, as the second argument too. The engine is configured with strict, debug and trace
 * modes off. Each overridden callback passes its arguments unchanged to one listener method. The
 * callback names and the listener names do not line up one-to-one, so the forwarding targets
 * differ between overloads.
 */
package DalneRio;

/**
 * Adapter that owns a BaseExpressionEngine engine and forwards each engine callback to an optional AdapterLogReceiver listener;
 * every callback does nothing when no listener is set.
 */
public class EngineAdapter implements AdapterEngineLogger {
  private BaseExpressionEngine engine = null;
  private AdapterLogReceiver listener = null;

  public EngineAdapter() {
    this(null);
  }

  public EngineAdapter(AdapterLogReceiver listener) {
    this(listener, null);
  }

  public EngineAdapter(AdapterLogReceiver listener, Object instance) {
    this.listener = listener;
    try {
      // Passing null for instance makes the adapter itself the engine's second argument.
      engine = new BaseExpressionEngine(this, instance == null ? this : instance);
      // bW is raised only while the engine is configured and cleared afterwards.
      engine.applyingDefaults = true;
      engine.applyStrictMode(false);
      engine.useDebugMode(false);

      engine.useTraceMode(false);
    } catch (ComponentException ex) {
      throw new WrappedComponentException(ex);
    }
    // Cleared after the settings succeed. On failure the constructor throws first, so no
    // half-configured adapter is returned.
    engine.applyingDefaults = false;
  }

  /**
   * Engine failures are rethrown as the unchecked WrappedComponentException so callers need not declare ComponentException.
   */
  public String convert(String input)  {
    try {
      return engine.configure(input);
    } catch (ComponentException ex) {
      throw new WrappedComponentException(ex);
    }
  }

  /**
   * b with an int third argument forwards to listener.a, not listener.b.
   */
  @Override
  public void b(String executor, String name, int type, String errorMsg) {
    if (listener != null) {
      listener.a(executor, name, type, errorMsg);
    }
  }


  /**
   * c with three strings forwards to listener.a.
   */
  @Override
  public void c(String transactionDN, String messageDN, String requestID) {
    if (listener != null) {
      listener.a(transactionDN, messageDN, requestID);
    }
  }


  @Override
  public void a() {
    if (listener != null) {
      listener.a();
    }
  }


  /**
   * a with an int third argument forwards to listener.b.
   */
  @Override
  public void a(String transactionDN, String messageDN, int version, String xml) {
    if (listener != null) {
      listener.b(transactionDN, messageDN, version, xml);
    }
  }


  @Override
  public void a(int transactionDN, String messageDN) {
    if (listener != null) {
      listener.a(transactionDN, messageDN);
    }
  }


  @Override
  public void a(String requestID, String amount) {
    if (listener != null) {
      listener.a(requestID, amount);
    }
  }


  /**
   * b with four strings forwards to listener.a with the same argument order.
   */
  @Override
  public void b(String referenceDN, String processDN, String date, String url) {
    if (listener != null) {
      listener.a(referenceDN, processDN, date, url);
    }
  }


  @Override
  public void b(String requestID, String processDN, String DN) {
    if (listener != null) {
      listener.b(requestID, processDN, DN);
    }

  }


  /**
   * a with three strings forwards to listener.c.
   */
  @Override
  public void a(String requestID, String fingerprint, String mode) {
    if (listener != null) {
      listener.c(requestID, fingerprint, mode);
    }
  }


  @Override
  public void a(String requestID) {
    if (listener != null) {
      listener.a(requestID);
    }
  }


  /**
   * a with four strings forwards to listener.b, the reverse of b with four strings above.
   */
  @Override
  public void a(String referenceDN, String creationDate, String signature, String signatureValue) {
    if (listener != null) {
      listener.b(referenceDN, creationDate, signature, signatureValue);
    }
  }


  @Override
  public void a(int noteDN, String actorDN, int rowIndex, String oldValue, String text, String storeDN, String siteDN, int tag) {
    if (listener != null) {
      listener.a(noteDN, actorDN, rowIndex, oldValue, text, storeDN, siteDN, tag);
    }
  }
}
