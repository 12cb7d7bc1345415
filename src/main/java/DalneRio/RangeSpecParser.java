package DalneRio;

class RangeSpecParser
{
	private TextBuffer attributeName = new TextBuffer();
	private TextBuffer attributeValue = new TextBuffer();
	private TextBuffer name = new TextBuffer();
	private int index;
	
	public RangeSpecParser()
	{
		this.reset();
	}
	
	public void reset()
	{
		this.index = -1;
		this.attributeName.d();
		this.attributeValue.d();
		this.name.d();
	}
	
	private void copyRange(TextBuffer spec, int startPos, int endPos)
	{
		spec.a(startPos, endPos);
	}
	
	private void trimFrom(TextBuffer spec, int startPos)
	{
		spec.c(startPos);
	}
	
	/**
	 * Returns 0 on success and 1 on a malformed spec.
	 */
	public int parseSpec(String versionTxt)
	{
		this.reset();
		
		TextBuffer origSpec = new TextBuffer();
		origSpec.b(versionTxt);
		
		if(origSpec.f("@") == true)
		{
			return this.parseAttributeSpec(origSpec.b());
		}
		else
		{
			// Look for '['
			int lbracket = origSpec.g("[");
			
			// Look for ']'
			int rbracket = origSpec.g("]");
			
			// With no brackets the whole text is the version; a lone bracket or brackets in
			// reversed order fail.
			if(lbracket < 0 || rbracket <= lbracket)
			{
				if(lbracket < 0 && rbracket < 0)
				{
					this.name.b(versionTxt);
					this.name.g();
					return 0;
				}
				return 1;
			}
			else
			{
				TextBuffer bracketVal = new TextBuffer();
				
				// Extract version
				this.name.b(versionTxt);
				this.copyRange(this.name, 0, lbracket);
				this.name.g();
				
				// Grab in between the brackets
				bracketVal.b(versionTxt);
				this.copyRange(bracketVal, lbracket + 1, rbracket);
				bracketVal.g();
				
				// Get after the second bracket
				this.trimFrom(origSpec, rbracket + 1);
				origSpec.g();
				
				if(origSpec.e() > 0)
				{
					// Trailing text after the closing bracket is rejected
					this.name.d();
					return 1;
				}
				
				if(bracketVal.f("@") == true)
				{
					return this.parseAttributeSpec(bracketVal.b());
				}
				return this.parseIndex(bracketVal.b());
			}
		}
	}
	
	public boolean hasIndex()
	{
		// Set only by parseIndex, and only when the index is positive; reset() sets it to -1.
		return (this.index > 0);
	}
	
	public boolean hasAttribute()
	{
		return (this.attributeName.e() > 0) && (this.attributeValue.e() > 0);
	}
	
	public boolean hasName()
	{
		return (this.name.e() > 0);
	}
	
	public String getName()
	{
		return this.name.b();
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean matchesAttribute(Item entry)
	{
		TextBuffer buffer = new TextBuffer();
		return entry.attribute(this.attributeName.b(), buffer) && buffer.textEquals(this.attributeValue.b());
	}
	
	/**
	 * Matches either an exact version or an entry that ends with ":" followed by the version, for
	 * example "a:b" against "b".
	 */
	public boolean matchesName(Item entry)
	{
		if(this.name.equals(entry.name()) == true)
		{
			return true;
		}
		
		TextBuffer comp1 = new TextBuffer();
		comp1.a(entry.name());
		
		TextBuffer comp2 = new TextBuffer();
		comp2.a(":");
		comp2.a(this.name.b());
		if(comp2.e() < comp1.e() && comp1.e(comp2.b()) == true)
		{
			return true;
		}
		return false;
	}
	
	private int parseAttributeSpec(String atSpec)
	{
		TextBuffer tmp = new TextBuffer();
		tmp.b(atSpec);
		if(tmp.f("@") == true)
		{
			// The "=" must come after the leading "@", so "@=x" is rejected.
			int offset = tmp.indexOf('=');
			if(offset > 1)
			{
				this.attributeName.b(tmp.b());
				this.attributeValue.b(tmp.b());
				
				this.copyRange(this.attributeName, 1, offset);
				this.trimFrom(this.attributeValue, offset + 1);
				
				this.attributeName.g();
				this.attributeValue.g();
				
				// One pair of matching single or double quotes around the value is stripped.
				if(this.attributeValue.f("\"") == true && this.attributeValue.e("\"") == true)
				{
					this.attributeValue.d('\"');
				}
				else if(this.attributeValue.f("'") == true && this.attributeValue.e("'") == true)
				{
					this.attributeValue.d('\'');
				}
				return 0;
			}
		}
		
		this.attributeName.d();
		this.attributeValue.d();
		return 1;
	}
	
	private int parseIndex(String strVersion)
	{
		TextBuffer number = new TextBuffer();
		number.b(strVersion);
		
		this.index = number.j();
		if(this.index > 0)
		{
			return 0;
		}
		
		this.index = -1;
		return 1;
	}
}
