package DalneRio;

class RangeSpecParser
{
	private TextBuffer key = new TextBuffer();
	private TextBuffer value = new TextBuffer();
	private TextBuffer version = new TextBuffer();
	private int index;
	
	public RangeSpecParser()
	{
		this.reset();
	}
	
	public void reset()
	{
		this.index = -1;
		this.key.d();
		this.value.d();
		this.version.d();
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
			return this.parseAtSpec(origSpec.b());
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
					this.version.b(versionTxt);
					this.version.g();
					return 0;
				}
				return 1;
			}
			else
			{
				TextBuffer bracketVal = new TextBuffer();
				
				// Extract version
				this.version.b(versionTxt);
				this.copyRange(this.version, 0, lbracket);
				this.version.g();
				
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
					this.version.d();
					return 1;
				}
				
				if(bracketVal.f("@") == true)
				{
					return this.parseAtSpec(bracketVal.b());
				}
				return this.parseIndex(bracketVal.b());
			}
		}
	}
	
	public boolean hasVersion()
	{
		// Set only by parseIndex, and only when the index is positive; reset() sets it to -1.
		return (this.index > 0);
	}
	
	public boolean hasRange()
	{
		return (this.key.e() > 0) && (this.value.e() > 0);
	}
	
	public boolean hasUpperBound()
	{
		return (this.version.e() > 0);
	}
	
	public String getVersion()
	{
		return this.version.b();
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean matchesRange(Item entry)
	{
		TextBuffer buffer = new TextBuffer();
		return entry.c(this.key.b(), buffer) && buffer.c(this.value.b());
	}
	
	/**
	 * Matches either an exact version or an entry that ends with ":" followed by the version, for
	 * example "a:b" against "b".
	 */
	public boolean matchesPrefix(Item entry)
	{
		if(this.version.equals(entry.b()) == true)
		{
			return true;
		}
		
		TextBuffer comp1 = new TextBuffer();
		comp1.a(entry.b());
		
		TextBuffer comp2 = new TextBuffer();
		comp2.a(":");
		comp2.a(this.version.b());
		if(comp2.e() < comp1.e() && comp1.e(comp2.b()) == true)
		{
			return true;
		}
		return false;
	}
	
	private int parseAtSpec(String atSpec)
	{
		TextBuffer tmp = new TextBuffer();
		tmp.b(atSpec);
		if(tmp.f("@") == true)
		{
			// The "=" must come after the leading "@", so "@=x" is rejected.
			int offset = tmp.b('=');
			if(offset > 1)
			{
				this.key.b(tmp.b());
				this.value.b(tmp.b());
				
				this.copyRange(this.key, 1, offset);
				this.trimFrom(this.value, offset + 1);
				
				this.key.g();
				this.value.g();
				
				// One pair of matching single or double quotes around the value is stripped.
				if(this.value.f("\"") == true && this.value.e("\"") == true)
				{
					this.value.d('\"');
				}
				else if(this.value.f("'") == true && this.value.e("'") == true)
				{
					this.value.d('\'');
				}
				return 0;
			}
		}
		
		this.key.d();
		this.value.d();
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
