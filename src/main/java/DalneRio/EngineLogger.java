package DalneRio;

/**
 * Log events of the expression engines (BaseExpressionEngine, ExpressionEngine, ParserEngine), received by their wrappers.
 */
public interface EngineLogger
{
	void logMessage(String fileName, String message, int level, String stack);

	void logStack(String fileName, String message, String stack);

	void flush();

	void logOperation(String fileName, String threadName, int opsType, String message);

	/**
	 * Unlike most of these methods, this one carries no file name.
	 */
	void logOperationTrace(int opsType, String stackTrace);

	void logFileMessage(String fileName, String message);

	void logThreadOperation(String fileName, String threadName, String opsTypeString, String message);

	void traceStack(String fileName, String message, String stack);

	void dumpStack(String fileName, String message, String stack);

	void logFile(String fileName);

	void traceThreadOperation(String fileName, String threadName, String opsTypeString, String message);

	/**
	 * threadName is an int here, while the other methods pass it as a String.
	 */
	void logEvent(int opsType, String fileName, int threadName, String opsTypeString, String message, String moduleName, String methodName, int moduleType);
}
