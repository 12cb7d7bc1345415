/*
 * Wraps a ParserEngine whose logging callbacks come back to this object and are forwarded to an
 * optional AdapterLogReceiver; with no delegate each callback does nothing. The constructor sets
 * the engine up with applyingDefaults raised, strict mode off and its three settings reset, and
 * translate() passes text through configure(), wrapping ComponentException. Several callbacks
 * reach a delegate method of another name, so that mapping has to be kept whenever either
 * interface changes.
 */
package DalneRio;

public class ForwardingParserHandler implements AdapterEngineLogger
{
	private ParserEngine parser = null;
	private AdapterLogReceiver delegate = null;
	
	public ForwardingParserHandler()
	{
		this(null);
	}
	
	public ForwardingParserHandler(AdapterLogReceiver delegate)
	{
		this(delegate, null);
	}
	
	public ForwardingParserHandler(AdapterLogReceiver delegate, Object parent)
	{
		try
		{
			this.delegate = delegate;
			
			if(parent == null)
			{
				// Without a parent, this object is passed as the engine's parent too.
				this.parser = new ParserEngine(this, this);
			}
			else
			{
				this.parser = new ParserEngine(this, parent);
			}
			
			this.parser.applyingDefaults = true;
			this.parser.applyStrictMode(false);
			this.parser.setSetting1(0);
			this.parser.setSetting2("");
			this.parser.setSetting3("");
		}
		catch(ComponentException ex)
		{
			throw new WrappedComponentException(ex);
		}
		
		// Reached only when setup did not throw.
		this.parser.applyingDefaults = false;
	}
	
	public String translate(String text)
	{
		try
		{
			return this.parser.configure(text);
		}
		catch(ComponentException ex)
		{
			// The checked ComponentException is wrapped in the unchecked WrappedComponentException, so callers need no throws clause.
			throw new WrappedComponentException(ex);
		}
	}

	@Override
	public void b(String tname, String op, int funId, String args)
	{
		if(this.delegate != null)
		{
			this.delegate.a(tname, op, funId, args);
		}
	}

	@Override
	public void c(String tname, String op, String rowRead)
	{
		if(this.delegate != null)
		{
			this.delegate.a(tname, op, rowRead);
		}
	}

	@Override
	public void a()
	{
		if(this.delegate != null)
		{
			this.delegate.a();
		}
	}

	@Override
	public void a(String tname, String op, int fieldId, String value)
	{
		// The int-argument a maps to delegate.b, the reverse of the four-argument b above.
		if(this.delegate != null)
		{
			this.delegate.b(tname, op, fieldId, value);
		}
	}

	@Override
	public void a(int trigger, String call)
	{
		if(this.delegate != null)
		{
			this.delegate.a(trigger, call);
		}
	}

	@Override
	public void a(String sequence, String trigger)
	{
		if(this.delegate != null)
		{
			this.delegate.a(sequence, trigger);
		}
	}

	@Override
	public void b(String call, String fields, String rownum, String arg)
	{
		// This four-string b goes to delegate.a.
		if(this.delegate != null)
		{
			this.delegate.a(call, fields, rownum, arg);
		}
	}

	@Override
	public void b(String tname, String op, String rowRead)
	{
		if(this.delegate != null)
		{
			this.delegate.b(tname, op, rowRead);
		}
	}

	@Override
	public void a(String tname, String op, String rowRead)
	{
		if(this.delegate != null)
		{
			this.delegate.c(tname, op, rowRead);
		}
	}

	@Override
	public void a(String call)
	{
		if(this.delegate != null)
		{
			this.delegate.a(call);
		}
	}

	@Override
	public void a(String tname, String op, String funId, String fields)
	{
		// The four-string a goes to delegate.b.
		if(this.delegate != null)
		{
			this.delegate.b(tname, op, funId, fields);
		}
	}

	@Override
	public void a(int fieldId1, String fields, int fieldId2, String rowRead, String arg, String fields2, String funId, int rownum)
	{
		if(this.delegate != null)
		{
			this.delegate.a(fieldId1, fields, fieldId2, rowRead, arg, fields2, funId, rownum);
		}
	}
}
