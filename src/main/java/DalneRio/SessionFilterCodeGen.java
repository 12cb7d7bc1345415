package DalneRio;

/**
 * Builds a vl tree whose children are added with type codes 0 (string), 1 (long) or 7 (selector
 * and session-filter references).
 */
class SessionFilterCodeGen extends vl
{
	public SessionFilterCodeGen()
	{
		super();
		this.b(this.i(40L));
		
		this.e(192);
	}
	
	public void addString(String value)
	{
		vl child = this.d(value);
		this.a(child, 0);
	}
	
	public void addLong(long value)
	{
		vl child = this.h(value);
		this.a(child, 1);
	}
	
	public void addSelector(String value)
	{
		vl child = this.buildSelectorRef(value);
		this.a(child, 7);
	}
	
	public void addSessionFilter(String value)
	{
		vl child = this.buildSessionFilterRef(value);
		this.a(child, 7);
	}
	
	private vl buildSelectorRef(String value)
	{
		vl selector = new vl();
		selector.e(193);
		
		vl typeKey = this.e("selector");
		selector.a(typeKey, 0);
		
		vl valueRef = this.d(value);
		valueRef.b(this.i(77567109365764L));
		selector.a(valueRef, 1);
		
		return selector;
	}
	
	private vl buildSessionFilterRef(String value)
	{
		vl sessionFilter = new vl();
		sessionFilter.e(193);
		
		// The literal value "null" becomes the aj() node rather than a string node.
		vl typeKey = this.e("com.microsoft:session-filter");
		sessionFilter.a(typeKey, 0);
		
		vl valueRef;
		if(StringHelper.equalsIgnoreCase(value, "null") == true)
		{
			valueRef = this.aj();
			sessionFilter.a(valueRef, 1);
		}
		else
		{
			valueRef = this.d(value);
			sessionFilter.a(valueRef, 1);
		}
		
		return sessionFilter;
	}
}
