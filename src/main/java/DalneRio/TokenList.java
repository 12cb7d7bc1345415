package DalneRio;

import java.util.ArrayList;

/**
 * A list of tokens, each with an optional name. The JSON handlers keep their stack of open
 * containers in it (token "{" or "[", name = the container's key); the paged query keeps its page
 * tokens in it.
 */
public class TokenList
{
	/**
	 * These are parallel lists: tokens.get(i) and names.get(i) belong together, so both always
	 * change by one entry at once.
	 */
	private final ArrayList<String> tokens = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();

	public void append(String token)
	{
		push(token, null);
	}

	public void push(String token, String name)
	{
		tokens.add(token);
		names.add(name);
	}

	/** Removes the last token. */
	public void pop()
	{
		// The list must not be empty.
		tokens.remove(tokens.size() - 1);
		names.remove(names.size() - 1);
	}

	public String get(int i)
	{
		return tokens.get(i);
	}

	public String getType(int i)
	{
		return get(i);
	}

	public String getName(int i)
	{
		return names.get(i);
	}

	public int size()
	{
		return tokens.size();
	}

}
