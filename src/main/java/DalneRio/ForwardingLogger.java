/*
 * Forwards every EngineLogger call to an optional LogReceiver and drops the call when none is set.
 * It also owns an ExpressionEngine built with itself as the logger, so translate can delegate to
 * that engine. Errors during engine setup and during translation are rethrown as
 * WrappedComponentException.
 */
package DalneRio;

public class ForwardingLogger implements EngineLogger
{
	private ExpressionEngine engine = null;
	private LogReceiver listener = null;

	public ForwardingLogger()
	{
		// With no receiver all log calls are dropped, though translate still works through the
		// engine.
		this(null);
	}

	public ForwardingLogger(LogReceiver receiver)
	{
		this(receiver, null);
	}

	public ForwardingLogger(LogReceiver receiver, Object caller)
	{
		listener = receiver;
		try
		{
			// When no caller is given, the logger itself is passed as the caller.
			engine = new ExpressionEngine(this, caller == null ? this : caller);
			// Events stay suppressed while the strict, debug and trace modes are switched off, and
			// are turned back on only after setup completes without throwing.
			engine.suppressEvents = true;
			engine.setStrictMode(false);
			engine.setDebugMode(false);
			engine.setTraceMode(false);
		}
		catch (ComponentException e)
		{
			throw new WrappedComponentException(e);
		}
		engine.suppressEvents = false;
	}

	public String translate(String message)
	{
		try
		{
			// This works whether or not a receiver was given, since the engine is created in every
			// constructor path.
			return engine.translate(message);
		}
		catch (ComponentException e)
		{
			throw new WrappedComponentException(e);
		}
	}

	@Override
	public void logMessage(String fileName, String message, int level, String stack)
	{
		// Each forwarding method repeats this null check, so a logger without a receiver silently
		// ignores its output.
		if(listener != null)
		{
			listener.logMessage(fileName, message, level, stack);
		}
	}

	@Override
	public void logStack(String fileName, String message, String stack)
	{
		if(listener != null)
		{
			listener.logStack(fileName, message, stack);
		}
	}

	@Override
	public void flush()
	{
		if(listener != null)
		{
			listener.flush();
		}
	}

	@Override
	public void logOperation(String fileName, String threadName, int opsType, String message)
	{
		if(listener != null)
		{
			listener.logOperation(fileName, threadName, opsType, message);
		}
	}

	@Override
	public void logOperationTrace(int opsType, String stackTrace)
	{
		if(listener != null)
		{
			listener.logOperationTrace(opsType, stackTrace);
		}
	}

	@Override
	public void logFileMessage(String fileName, String message)
	{
		if(listener != null)
		{
			listener.logFileMessage(fileName, message);
		}
	}

	@Override
	public void logThreadOperation(String fileName, String threadName, String opsTypeString, String message)
	{
		if(listener != null)
		{
			listener.logThreadOperation(fileName, threadName, opsTypeString, message);
		}
	}

	@Override
	public void traceStack(String fileName, String message, String stack)
	{
		if(listener != null)
		{
			listener.traceStack(fileName, message, stack);
		}
	}

	@Override
	public void dumpStack(String fileName, String message, String stack)
	{
		if(listener != null)
		{
			listener.dumpStack(fileName, message, stack);
		}
	}

	@Override
	public void logFile(String fileName)
	{
		if(listener != null)
		{
			listener.logFile(fileName);
		}
	}

	@Override
	public void traceThreadOperation(String fileName, String threadName, String opsTypeString, String message)
	{
		if(listener != null)
		{
			listener.traceThreadOperation(fileName, threadName, opsTypeString, message);
		}
	}

	@Override
	public void logEvent(int opsType, String fileName, int threadName, String opsTypeString, String message, String moduleName, String methodName, int moduleType)
	{
		if(listener != null)
		{
			// Arguments are passed unchanged and in the same order, including the int threadName.
			listener.logEvent(opsType, fileName, threadName, opsTypeString, message, moduleName, methodName, moduleType);
		}
	}
}
