package DalneRio;

/**
 * Engine of ForwardingEventListener. Settings: StrictMode and six whose meaning the code does not
 * show, Setting1..Setting6 in the order the wrapper sets them.
 */
class EventEngine extends ComponentEngine {
  /**
   * sink and owner are not stored.
   */
  EventEngine(EventListenerEngineSink sink, Object owner) {
  }

  /**
   * The overloads differ by parameter type, so a(String) and a(int) fill different settings.
   */
  public void a(String v) {
    config.put("Setting1", v);
  }

  public void f(int v) {
    config.put("Setting2", v);
  }

  public void a(int v) {
    config.put("Setting3", v);
  }

  public void d(String v) {
    config.put("Setting4", v);
  }

  public void b(String v) {
    config.put("Setting5", v);
  }

  public void c(String v) {
    config.put("Setting6", v);
  }
}
