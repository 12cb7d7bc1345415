package DalneRio;

/**
 * Engine of ForwardingParserHandler. Settings: StrictMode and three whose meaning the code does
 * not show, Setting1 (int), Setting2 and Setting3 (text).
 */
class ParserEngine extends ComponentEngine {
  ParserEngine(EngineLogger sink, Object owner) {
  }

  public void setSetting1(int v) {
    // Each setter only stores its value in config under its name.
    config.put("Setting1", v);
  }

  public void setSetting2(String v) {
    config.put("Setting2", v);
  }

  public void setSetting3(String v) {
    config.put("Setting3", v);
  }
}
