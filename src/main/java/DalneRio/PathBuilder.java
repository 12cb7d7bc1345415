package DalneRio;

/**
 * Builds a slash path such as /json/tasks/owner segment by segment, as the JSON handlers walk a
 * document. Names keep their characters, the way JsonPathConverter.toJsonPath writes map keys.
 */
public class PathBuilder
{
	/** The segment written for an item that has no name of its own. */
	public static final String ITEM = "item";

	private final StringBuilder builder = new StringBuilder();

	/** @param style the path style; JSON paths (the only style used) take names as they are */
	public PathBuilder(int style)
	{
	}

	public StringBuilder getBuilder()
	{
		return builder;
	}

	public int length()
	{
		return builder.length();
	}

	public void append(String name)
	{
		// Every segment gets a leading slash, so appending json to an empty builder gives /json.
		builder.append('/').append(name);
	}

	public void appendItem()
	{
		append(ITEM);
	}

	/** Appends text that already is a path. */
	public void appendRaw(String path)
	{
		builder.append(path);
	}

	/** Removes the last segment. */
	public void removeLast()
	{
		// Cuts at the last slash: /json/tasks becomes /json. A builder without a slash is emptied.
		builder.setLength(Math.max(builder.lastIndexOf("/"), 0));
	}

	public void clear()
	{
		builder.setLength(0);
	}

	/** True when a segment carries an index, as in /json/tags[1]. */
	public boolean hasIndex()
	{
		// A "[" anywhere in the path counts.
		return builder.indexOf("[") >= 0;
	}

	@Override
	public String toString()
	{
		return builder.toString();
	}

	/** The path without its /json root, for example /json/a/b gives /a/b. */
	public static String toRelative(String path, int style)
	{
		// Compared ignoring case, so /JSON/a also gives /a. Paths that do not start with /json
		// come back unchanged.
		return path.regionMatches(true, 0, "/json", 0, 5) ? path.substring(5) : path;
	}

	/** True when path is prefix or lies under it. */
	public static boolean startsWith(String path, String prefix)
	{
		// The added slash keeps /json/tasksx from counting as under /json/tasks.
		return path.equalsIgnoreCase(prefix) || path.regionMatches(true, 0, prefix + "/", 0, prefix.length() + 1);
	}

	public static String encode(String name, int style)
	{
		// Names are returned unchanged.
		return name;
	}

	public void appendSegment(String name) { append(name); }
	public void removeLastSegment() { removeLast(); }
	public int getLength() { return length(); }
	/**
	 * Exact, case-sensitive match, unlike startsWith.
	 */
	public boolean isPath(String path) { return toString().equals(path); }
}
