package DalneRio;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** A row: values by position, and the column name to position map. */
public class DataRecord
{
	private Vector values = new Vector();
	private HashMap columnIndexes = new HashMap();
	private boolean meta;

	public DataRecord()
	{
	}

	public DataRecord(HashMap columnIndexes, Vector values)
	{
		// Both are kept as given. A later change to the passed map or vector shows in this record.
		this.columnIndexes = columnIndexes;
		this.values = values;
	}

	/** The value of a column, its name matched ignoring case; null when absent. */
	public String getValue(String name)
	{
		// Exact match first. The case-insensitive scan runs only on a miss.
		Object ix = columnIndexes.get(name);
		if (ix == null)
		{
			for (Object e : columnIndexes.entrySet())
			{
				if (StringHelper.equalsIgnoreCase((String) ((Map.Entry) e).getKey(), name))
				{
					// With several case-insensitive matches, the last one the iteration reaches is
					// used.
					ix = ((Map.Entry) e).getValue();
				}
			}
		}
		// Map values must be Integer positions.
		return ix == null ? null : getValueAt((Integer) ix);
	}

	public String get(String name) { return getValue(name); }

	public String getValueAt(int i)
	{
		// A position out of range or a null value gives null. Other values go through toString.
		return i >= 0 && i < values.size() && values.get(i) != null ? values.get(i).toString() : null;
	}

	public Vector getValues()
	{
		return values;
	}

	public void setValues(Vector values)
	{
		this.values = values;
	}

	public HashMap getColumnIndexes()
	{
		return columnIndexes;
	}

	public HashMap getColumnMap() { return getColumnIndexes(); }

	public void setColumnIndexes(HashMap columnIndexes)
	{
		this.columnIndexes = columnIndexes;
	}

	/** Marks the record as carrying the column map with its values. */
	public void setMeta(boolean meta)
	{
		this.meta = meta;
	}
}
