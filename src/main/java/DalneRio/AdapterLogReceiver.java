package DalneRio;

/**
 * LogReceiver under the names EngineAdapter and ForwardingParserHandler call: an implementation
 * of LogReceiver receives these calls under its own names.
 */
public interface AdapterLogReceiver extends LogReceiver {
  /**
   * Each short name forwards to one LogReceiver method with its arguments unchanged and in the
   * same order, so a receiver implements only its own names.
   */
  default void a(String s1, String s2, int i, String s3) { logMessage(s1, s2, i, s3); }
  default void a(String s1, String s2, String s3) { logStack(s1, s2, s3); }
  default void a() { flush(); }
  default void b(String s1, String s2, int i, String s3) { logOperation(s1, s2, i, s3); }
  default void a(int i, String s) { logOperationTrace(i, s); }
  default void a(String s1, String s2) { logFileMessage(s1, s2); }
  default void a(String s1, String s2, String s3, String s4) { logThreadOperation(s1, s2, s3, s4); }
  default void b(String s1, String s2, String s3) { traceStack(s1, s2, s3); }
  default void c(String s1, String s2, String s3) { dumpStack(s1, s2, s3); }
  default void a(String s) { logFile(s); }
  default void b(String s1, String s2, String s3, String s4) { traceThreadOperation(s1, s2, s3, s4); }
  default void a(int i1, String s1, int i2, String s2, String s3, String s4, String s5, int i3) { logEvent(i1, s1, i2, s2, s3, s4, s5, i3); }
}
