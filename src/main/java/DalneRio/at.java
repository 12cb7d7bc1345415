package DalneRio;

/**
 * Engine of ForwardingParserHandler. Settings: StrictMode and three whose meaning the code does
 * not show, Setting1 (int), Setting2 and Setting3 (text).
 */
class at extends ComponentEngine {
  at(EngineLogger sink, Object owner) {
  }

  public void b(int v) {
    config.put("Setting1", v);
  }

  public void b(String v) {
    config.put("Setting2", v);
  }

  public void c(String v) {
    config.put("Setting3", v);
  }
}
