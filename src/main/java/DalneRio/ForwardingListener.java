/*
 * Wraps a ForwardingListenerEngine whose callbacks come back to this object; translate() runs text
 * through the engine's configure(). Setup happens with applyingDefaults raised and strict mode
 * off, and every checked ComponentException is rethrown wrapped in WrappedComponentException.
 */
package DalneRio;

/**
 * Gives the ForwardingListenerEngine parser an object for its callbacks and passes them on to the delegate; each call
 * does nothing when there is no delegate.
 */
public class ForwardingListener implements ForwardingListenerEngineSink
{
	private ForwardingListenerEngine parser = null;
	private ParserEventReceiver delegate = null;
	
	public ForwardingListener()
	{
		this(null);
	}
	
	public ForwardingListener(ParserEventReceiver delegate)
	{
		this(delegate, null);
	}
	
	public ForwardingListener(ParserEventReceiver delegate, Object parent)
	{
		try
		{
			this.delegate = delegate;
			
			// Without a parent, this object also serves as the engine's parent.
			if(parent == null)
			{
				this.parser = new ForwardingListenerEngine(this, this);
			}
			else
			{
				this.parser = new ForwardingListenerEngine(this, parent);
			}
			
			this.parser.applyingDefaults = true;
			this.parser.applyStrictMode(false);
		}
		catch(ComponentException ex)
		{
			throw new WrappedComponentException(ex);
		}
		
		// Cleared only when setup succeeded, since a failure has already thrown.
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
			throw new WrappedComponentException(ex);
		}
	}

	@Override
	public void a(int countVal, String op)
	{
		if(this.delegate != null)
		{
			this.delegate.a(countVal, op);
		}
	}

	@Override
	public void a(String op, String aggregate, String extra, String[] groupValues)
	{
		if(this.delegate != null)
		{
			this.delegate.a(op, aggregate, extra, groupValues);
		}
	}

	@Override
	public void a(String op)
	{
		if(this.delegate != null)
		{
			this.delegate.a(op);
		}
	}
}
