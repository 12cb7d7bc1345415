package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine of ForwardingLogListener: it queues records. Settings: StrictMode, Timeout (seconds) and
 * five whose meaning the code does not show, Setting1..Setting5 in the order the wrapper sets them.
 */
class LogRecordEngine extends ComponentEngine {
  /**
   * Records keep the order addRecord was called in. getRecords returns this list itself, so
   * callers see records added later.
   */
  private final List<QueuedRecord> records = new ArrayList<>();

  LogRecordEngine(LogEventHandler sink, Object owner) {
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

  /**
   * Stored under Timeout, which the class comment gives in seconds.
   */
  public void setTimeout(int timeout) {
    config.put("Timeout", timeout);
  }

  public void addRecord(QueuedRecord record) {
    records.add(record);
  }

  List<QueuedRecord> getRecords() {
    return records;
  }
}
