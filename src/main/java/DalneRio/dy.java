package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine of ForwardingLogListener: it queues records. Settings: StrictMode, Timeout (seconds) and
 * five whose meaning the code does not show, Setting1..Setting5 in the order the wrapper sets them.
 */
class dy extends ComponentEngine {
  private final List<jr> records = new ArrayList<>();

  dy(cta sink, Object owner) {
  }

  public void f_(String v) {
    config.put("Setting1", v);
  }

  public void q(int v) {
    config.put("Setting2", v);
  }

  public void a_(String v) {
    config.put("Setting3", v);
  }

  public void j(boolean v) {
    config.put("Setting4", v);
  }

  public void G(int v) {
    config.put("Setting5", v);
  }

  public void i(int timeout) {
    config.put("Timeout", timeout);
  }

  public void a(jr record) {
    records.add(record);
  }

  List<jr> getRecords() {
    return records;
  }
}
