/*
 * Parses a path step such as name, name[2], name[@attr=value] or @attr=value, then answers whether
 * an item matches it. parseSpec() resets all state and returns 0 on success or 1 on a malformed
 * spec. On success the name, a positive index or an attribute pair is stored for the has and
 * matches methods to read.
 */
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
		// -1 marks no index; hasIndex() counts only values above 0.
		this.index = -1;
		this.attributeName.clear();
		this.attributeValue.clear();
		this.name.clear();
	}
	
	private void copyRange(TextBuffer spec, int startPos, int endPos)
	{
		spec.keepRange(startPos, endPos);
	}
	
	private void trimFrom(TextBuffer spec, int startPos)
	{
		spec.keepFrom(startPos);
	}
	
	public int parseSpec(String versionTxt)
	{
		this.reset();
		
		TextBuffer origSpec = new TextBuffer();
		origSpec.set(versionTxt);
		
		if(origSpec.startsWith("@") == true)
		{
			return this.parseAttributeSpec(origSpec.text());
		}
		else
		{
			// Look for '['
			int lbracket = origSpec.indexOf("[");
			
			// Look for ']'
			int rbracket = origSpec.indexOf("]");
			
			// No brackets means a bare name; a lone bracket, or ']' before '[' as in "a]b[", is
			// rejected.
			if(lbracket < 0 || rbracket <= lbracket)
			{
				if(lbracket < 0 && rbracket < 0)
				{
					this.name.set(versionTxt);
					this.name.trim();
					return 0;
				}
				return 1;
			}
			else
			{
				TextBuffer bracketVal = new TextBuffer();
				
				// Extract version
				this.name.set(versionTxt);
				// Example: " row [ 3 ] " gives name "row" and bracket text "3", with nothing left
				// after the closing bracket.
				this.copyRange(this.name, 0, lbracket);
				this.name.trim();
				
				// Grab in between the brackets
				bracketVal.set(versionTxt);
				this.copyRange(bracketVal, lbracket + 1, rbracket);
				bracketVal.trim();
				
				// Get after the second bracket
				this.trimFrom(origSpec, rbracket + 1);
				origSpec.trim();
				
				if(origSpec.length() > 0)
				{
					// Trailing text after the closing bracket is rejected
					this.name.clear();
					return 1;
				}
				
				if(bracketVal.startsWith("@") == true)
				{
					return this.parseAttributeSpec(bracketVal.text());
				}
				return this.parseIndex(bracketVal.text());
			}
		}
	}
	
	public boolean hasIndex()
	{
		return (this.index > 0);
	}
	
	public boolean hasAttribute()
	{
		return (this.attributeName.length() > 0) && (this.attributeValue.length() > 0);
	}
	
	public boolean hasName()
	{
		return (this.name.length() > 0);
	}
	
	public String getName()
	{
		return this.name.text();
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean matchesAttribute(Item entry)
	{
		TextBuffer buffer = new TextBuffer();
		// Both the attribute's presence on the item and a text-equal value are needed.
		return entry.attribute(this.attributeName.text(), buffer) && buffer.textEquals(this.attributeValue.text());
	}
	
	public boolean matchesName(Item entry)
	{
		if(this.name.equals(entry.name()) == true)
		{
			return true;
		}
		
		TextBuffer comp1 = new TextBuffer();
		comp1.append(entry.name());
		
		TextBuffer comp2 = new TextBuffer();
		comp2.append(":");
		comp2.append(this.name.text());
		// Besides an exact match, "row" matches "ns:row"; ":row" itself does not, because the
		// suffix must be strictly shorter than the item name.
		if(comp2.length() < comp1.length() && comp1.endsWith(comp2.text()) == true)
		{
			return true;
		}
		return false;
	}
	
	private int parseAttributeSpec(String atSpec)
	{
		TextBuffer tmp = new TextBuffer();
		tmp.set(atSpec);
		if(tmp.startsWith("@") == true)
		{
			int offset = tmp.indexOf('=');
			// offset > 1 requires at least one character between '@' and '=', so "@=x" is
			// rejected.
			if(offset > 1)
			{
				this.attributeName.set(tmp.text());
				this.attributeValue.set(tmp.text());
				
				this.copyRange(this.attributeName, 1, offset);
				this.trimFrom(this.attributeValue, offset + 1);
				
				this.attributeName.trim();
				this.attributeValue.trim();
				
				// Matching double or single quotes around the value are stripped.
				if(this.attributeValue.startsWith("\"") == true && this.attributeValue.endsWith("\"") == true)
				{
					this.attributeValue.unquote('\"');
				}
				else if(this.attributeValue.startsWith("'") == true && this.attributeValue.endsWith("'") == true)
				{
					this.attributeValue.unquote('\'');
				}
				return 0;
			}
		}
		
		this.attributeName.clear();
		this.attributeValue.clear();
		return 1;
	}
	
	private int parseIndex(String strVersion)
	{
		TextBuffer number = new TextBuffer();
		number.set(strVersion);
		
		this.index = number.toInt();
		// Only an index above 0 counts; anything else resets it to -1 and fails.
		if(this.index > 0)
		{
			return 0;
		}
		
		this.index = -1;
		return 1;
	}
}
