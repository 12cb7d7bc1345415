package DalneRio;

import java.util.Vector;

/**
 * Property node named "_log" that stands in for every child and exposes three case-insensitive
 * keys: info, error and warning. Reads return the last message set. Writes both store the message
 * and send it, with the owner's session id, to the owner's log sink.
 */
class LogPropertyStore extends BasePropertyNode
{
	public static String LOG_NAME = "_log";
	LogSink sink = null;
	ExecutionContext owner = null;
	String infoMsg = "";
	String errorMsg = "";
	String warningMsg = "";

	public LogPropertyStore(ExecutionContext owner)
	{
		name = LOG_NAME;
		this.owner = owner;
	}

	@Override
	public PropertyNode getChild(String key, boolean create)
	{
		return this;
	}

	@Override
	public String getValue(String key, boolean bGetDefaultValue)
	{
		if(key.toLowerCase().equals("info"))
		{ //No I18N
			return infoMsg;
		}if(key.toLowerCase().equals("error"))
		{ //No I18N
			return errorMsg;
		}if(key.toLowerCase().equals("warning"))
		{ //No I18N
			return warningMsg;
		}
		// Any other key reads as null, and setValue ignores it.
		return null;
	}

	@Override
	public void setValue(String key, String value)
	{
		// The sink is looked up lazily on the first write; while the owner has none, values are
		// neither kept nor written.
		if(sink == null)
		{
			sink = owner.logSink;
		}
		if(sink != null)
		{
			if(key.toLowerCase().equals("info"))
			{ //No I18N
				infoMsg = value;
				sink.write(owner.session.id, "info", value); //No I18N
			}
			else if(key.toLowerCase().equals("error"))
			{ //No I18N
				errorMsg = value;
				sink.write(owner.session.id, "error", value); //No I18N
			}
			else if(key.toLowerCase().equals("warning"))
			{ //No I18N
				warningMsg = value;
				sink.write(owner.session.id, "warning", value); //No I18N
			}
		}
	}

	@Override
	public Vector getChildNames(String keyName, boolean forceFlushs)
	{
		Vector childs = new Vector();
		childs.add("error"); //No I18N
		childs.add("info"); //No I18N
		childs.add("warning"); //No I18N
		return childs;
	}
}
