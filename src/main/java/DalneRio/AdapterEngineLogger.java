package DalneRio;

/**
 * EngineLogger under the names EngineAdapter and ForwardingParserHandler implement; the engines
 * call the EngineLogger names.
 */
public interface AdapterEngineLogger extends EngineLogger {
  /**
   * Implementations supply only these short-named methods; every EngineLogger method below
   * forwards to one of them.
   */
  void b(String s1, String s2, int i, String s3);
  void c(String s1, String s2, String s3);
  void a();
  void a(String s1, String s2, int i, String s3);
  void a(int i, String s);
  void a(String s1, String s2);
  void b(String s1, String s2, String s3, String s4);
  void b(String s1, String s2, String s3);
  void a(String s1, String s2, String s3);
  void a(String s);
  void a(String s1, String s2, String s3, String s4);
  void a(int i1, String s1, int i2, String s2, String s3, String s4, String s5, int i3);

  /**
   * This mapping is not the mirror of AdapterLogReceiver's. Here logMessage goes to b(String,
   * String, int, String), while there a(String, String, int, String) reaches logMessage.
   */
  default void logMessage(String fileName, String message, int level, String stack) { b(fileName, message, level, stack); }
  default void logStack(String fileName, String message, String stack) { c(fileName, message, stack); }
  default void flush() { a(); }
  default void logOperation(String fileName, String threadName, int opsType, String message) { a(fileName, threadName, opsType, message); }
  default void logOperationTrace(int opsType, String stackTrace) { a(opsType, stackTrace); }
  default void logFileMessage(String fileName, String message) { a(fileName, message); }
  default void logThreadOperation(String fileName, String threadName, String opsTypeString, String message) { b(fileName, threadName, opsTypeString, message); }
  default void traceStack(String fileName, String message, String stack) { b(fileName, message, stack); }
  default void dumpStack(String fileName, String message, String stack) { a(fileName, message, stack); }
  default void logFile(String fileName) { a(fileName); }
  default void traceThreadOperation(String fileName, String threadName, String opsTypeString, String message) { a(fileName, threadName, opsTypeString, message); }
  default void logEvent(int opsType, String fileName, int threadName, String opsTypeString, String message, String moduleName, String methodName, int moduleType) { a(opsType, fileName, threadName, opsTypeString, message, moduleName, methodName, moduleType); }
}
