package DalneRio;

import java.util.ArrayList;

/**
 * Captures the JSON text of one container (an array or object under a mapped path) while the
 * handler walks through it, so the container becomes a single cell.
 */
class JsonCapture
{
	/**
	 * Null whenever no capture is open; isIdle and isComplete both depend on it.
	 */
	private String key;
	private final StringBuilder text = new StringBuilder();
	/** The open containers: true for an object. */
	private final ArrayList<Boolean> objects = new ArrayList<Boolean>();

	/** True when no capture is open. */
	public boolean isIdle()
	{
		return key == null;
	}

	/** Starts a capture for the container at path key. */
	public void start(String key)
	{
		// Starting a capture discards any capture that is still open.
		reset();
		this.key = key;
	}

	/** Adds a scalar, given as JSON text, named when it is an object member. */
	public void addScalar(String json, String name)
	{
		item(name);
		text.append(json);
	}

	/** Opens an array, named when it is an object member. */
	public void openArray(String name)
	{
		item(name);
		text.append('[');
		objects.add(false);
	}

	/** Opens an object, named when it is an object member. */
	public void openObject(String name)
	{
		item(name);
		text.append('{');
		objects.add(true);
	}

	/** Closes an array. */
	public void closeArray()
	{
		close(']');
	}

	/** Closes an object. */
	public void closeObject()
	{
		close('}');
	}

	/** True once the captured container is closed. */
	public boolean isComplete()
	{
		// True once something was written and every opened container is closed again; a capture
		// that only received a top-level scalar also counts as complete.
		return key != null && objects.isEmpty() && text.length() > 0;
	}

	/** The path the capture was started for. */
	public String getPath()
	{
		return key;
	}

	/** The captured JSON text. */
	public String getText()
	{
		return text.toString();
	}

	/** Drops the capture. */
	public void reset()
	{
		key = null;
		text.setLength(0);
		objects.clear();
	}

	private void item(String name)
	{
		// At top level no separator or name is written, because the value is the captured
		// container itself.
		if (objects.isEmpty())
		{
			return;
		}
		char last = text.charAt(text.length() - 1);
		// After an opening bracket nothing precedes the first member; after any other character,
		// the previous member must end with a comma.
		if (last != '[' && last != '{')
		{
			text.append(',');
		}
		if (objects.get(objects.size() - 1))
		{
			// Inside an object every member needs a name, so a null name is written as an empty
			// key.
			text.append(quote(name == null ? "" : name)).append(':');
		}
	}

	private void close(char bracket)
	{
		// A close with no container open is ignored.
		if (!objects.isEmpty())
		{
			objects.remove(objects.size() - 1);
			text.append(bracket);
		}
	}

	/** A string as JSON text. */
	static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray())
		{
			switch (ch)
			{
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					// Remaining control characters become four-digit hex escapes.
					if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
					else sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
