package DalneRio;

/**
 * The zu engine under the names ForwardingLogger uses.
 */
class ExpressionEngine extends zu
{
	/** Raised by the wrapper while it applies the engine's defaults. */
	public boolean suppressEvents;

	ExpressionEngine(EngineLogger sink, Object owner)
	{
		super(sink, owner);
	}

	public void setStrictMode(boolean v) { e(v); }

	public void setDebugMode(boolean v) { a(v); }

	public void setTraceMode(boolean v) { b(v); }

	public String translate(String s) { return aU(s); }
}
