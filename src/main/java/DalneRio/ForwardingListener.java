package DalneRio;

/**
 * Gives the pv parser an object for its callbacks and passes them on to the delegate; each call
 * does nothing when there is no delegate.
 */
public class ForwardingListener implements mua
{
	private pv parser = null;
	private epe delegate = null;
	
	public ForwardingListener()
	{
		this(null);
	}
	
	public ForwardingListener(epe delegate)
	{
		this(delegate, null);
	}
	
	public ForwardingListener(epe delegate, Object parent)
	{
		try
		{
			this.delegate = delegate;
			
			if(parent == null)
			{
				this.parser = new pv(this, this);
			}
			else
			{
				this.parser = new pv(this, parent);
			}
			
			this.parser.bW = true;
			this.parser.e(false);
		}
		catch(vla ex)
		{
			throw new mre(ex);
		}
		
		this.parser.bW = false;
	}
	
	public String translate(String text)
	{
		try
		{
			return this.parser.aU(text);
		}
		catch(vla ex)
		{
			throw new mre(ex);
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
