package DalneRio;

/**
 * Engine of EngineAdapter (and, as ExpressionEngine, of ForwardingLogger). Settings: StrictMode,
 * DebugMode, TraceMode.
 */
class BaseExpressionEngine extends ComponentEngine {
  BaseExpressionEngine(EngineLogger sink, Object owner) {
  }

  /**
   * Both setters store a Boolean in config under the setting's name.
   */
  public void useDebugMode(boolean debugMode) {
    config.put("DebugMode", debugMode);
  }

  public void useTraceMode(boolean traceMode) {
    config.put("TraceMode", traceMode);
  }
}
