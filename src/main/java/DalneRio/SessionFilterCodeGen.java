/*
 * Builds a list-typed AmqpValue with descriptor 40, to which callers append strings, unsigned
 * ints, or map entries for a selector or a session filter. Each map holds a symbol key followed by
 * a value node; only the selector value carries its own descriptor.
 */
package DalneRio;

/**
 * Builds an AmqpValue tree whose children are added with type codes 0 (string), 1 (long) or 7 (selector
 * and session-filter references).
 */
class SessionFilterCodeGen extends AmqpValue
{
	public SessionFilterCodeGen()
	{
		super();
		this.setDescriptor(this.newULong(40L));
		
		this.setType(LIST8);
	}
	
	public void addString(String value)
	{
		AmqpValue child = this.newString(value);
		this.putItem(child, 0);
	}
	
	public void addLong(long value)
	{
		// The child is built with newUInt(), so the long is written as an unsigned int node.
		AmqpValue child = this.newUInt(value);
		this.putItem(child, 1);
	}
	
	public void addSelector(String value)
	{
		AmqpValue child = this.buildSelectorRef(value);
		this.putItem(child, 7);
	}
	
	public void addSessionFilter(String value)
	{
		AmqpValue child = this.buildSessionFilterRef(value);
		this.putItem(child, 7);
	}
	
	private AmqpValue buildSelectorRef(String value)
	{
		AmqpValue selector = new AmqpValue();
		selector.setType(MAP8);
		
		AmqpValue typeKey = this.newSymbol("selector");
		// The key goes in before the value, so the map reads key first.
		selector.putItem(typeKey, 0);
		
		AmqpValue valueRef = this.newString(value);
		valueRef.setDescriptor(this.newULong(77567109365764L));
		selector.putItem(valueRef, 1);
		
		return selector;
	}
	
	private AmqpValue buildSessionFilterRef(String value)
	{
		AmqpValue sessionFilter = new AmqpValue();
		sessionFilter.setType(MAP8);
		
		// The literal value "null" becomes the newNull() node rather than a string node.
		AmqpValue typeKey = this.newSymbol("com.microsoft:session-filter");
		sessionFilter.putItem(typeKey, 0);
		
		AmqpValue valueRef;
		if(StringHelper.equalsIgnoreCase(value, "null") == true)
		{
			valueRef = this.newNull();
			sessionFilter.putItem(valueRef, 1);
		}
		else
		{
			valueRef = this.newString(value);
			sessionFilter.putItem(valueRef, 1);
		}
		
		return sessionFilter;
	}
}
