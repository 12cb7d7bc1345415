package DalneRio;

/**
 * Engine of EngineAdapter (and, as ExpressionEngine, of ForwardingLogger). Settings: StrictMode,
 * DebugMode, TraceMode.
 */
class zu extends ComponentEngine {
  zu(EngineLogger sink, Object owner) {
  }

  public void a(boolean debugMode) {
    config.put("DebugMode", debugMode);
  }

  public void b(boolean traceMode) {
    config.put("TraceMode", traceMode);
  }
}
