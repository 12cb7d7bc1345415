package DalneRio;

/**
 * The BaseExpressionEngine engine under the names ForwardingLogger uses.
 */
class ExpressionEngine extends BaseExpressionEngine
{
	/** Raised by the wrapper while it applies the engine's defaults. */
	public boolean suppressEvents;

	/**
	 * sink and owner go straight to the base engine.
	 */
	ExpressionEngine(EngineLogger sink, Object owner)
	{
		super(sink, owner);
	}

	public void setStrictMode(boolean v) { applyStrictMode(v); }

	public void setDebugMode(boolean v) { useDebugMode(v); }

	public void setTraceMode(boolean v) { useTraceMode(v); }

	public String translate(String s) { return configure(s); }
}
