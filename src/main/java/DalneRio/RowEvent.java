package DalneRio;

import java.util.Vector;

/** One row handed to a RowListener; the handler reuses it for every row. */
public class RowEvent
{
	/**
	 * The same record serves every row, so a listener that keeps values must copy them before the
	 * next emit.
	 */
	private final DataRecord record = new DataRecord();
	private RowListener listener;

	public DataRecord getRecord()
	{
		return record;
	}

	public DataRecord getAccessor() { return getRecord(); }

	public void setListener(RowListener listener)
	{
		this.listener = listener;
	}

	/** Hands the current record to the listener. */
	public void emit() throws DriverException
	{
		// With no listener set, the row is dropped.
		if (listener != null)
		{
			listener.processRow(this);
		}
	}

	/** Drops the row's values once the listener has taken them. */
	public void release()
	{
		record.setValues(new Vector());
	}
}
