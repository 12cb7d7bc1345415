/*
 * SQL SPLIT(text, delimiter, index) splits on the delimiter's first character and returns one
 * piece; any null argument or an empty delimiter gives null.
 */
package DalneRio;

public class SplitFunction extends SqlFunction
{
	public SplitFunction()
	{
		super("SPLIT", 12, 3, 3);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] params) throws Exception
	{
		checkArguments(params);
		if (isNull(params[0]) == true || isNull(params[1]) == true || isNull(params[2]) == true)
		{
			return null;
		}
		String text = ValueConverter.asString(params[0], (String)null);
		String delim = ValueConverter.asString(params[1], (String)null);
		if (StringShortcuts.isNullOrEmpty(delim))
		{
			return null;
		}
		int idx = ValueConverter.toInt(params[2], 1);
		String[] chunks = StringShortcuts.splitOnChar(text, delim.charAt(0));
		// Negative indexes count from the end: "a,b,c" with -1 gives index 2, "c"; index 0 becomes
		// -1 and gives null.
		if (idx < 0)
		{
			idx += chunks.length;
		}
		else
		{
			// incoming index is one-based; adjust for zero base
			idx--;
		}
		if (idx < 0 || idx >= chunks.length)
		{
			return null;
		}
		return chunks[idx];
	}
}
