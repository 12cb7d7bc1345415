package DalneRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The cells of the row a JSON handler is reading. Columns keep one position for the whole parse;
 * finished rows wait in the table until next() hands them out.
 */
public class NodeTable
{
	/**
	 * Maps column name to position. Positions are given in first-seen order and stay the same
	 * across all rows.
	 */
	private final HashMap columnIndexes = new HashMap();
	private final ArrayList<Vector> finished = new ArrayList<Vector>();
	private Vector row = new Vector();
	private Vector current = new Vector();
	private String path = "";
	private boolean active;

	/** Starts a row for the object at path. */
	public void start(String path)
	{
		this.path = path;
		active = true;
		// Starts an empty row. A row not passed to finishRow first is dropped.
		row = new Vector();
	}

	/** Leaves the row; its path stays readable. */
	public void end()
	{
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	/** The row path, for example /json/tasks. */
	public String getPath()
	{
		return path;
	}

	/** Gives a column its position. */
	public int addColumn(String column)
	{
		Integer ix = (Integer) columnIndexes.get(column);
		if (ix == null)
		{
			// The next position is the count so far: 0, 1, 2 and so on.
			ix = columnIndexes.size();
			columnIndexes.put(column, ix);
		}
		return ix;
	}

	/** Sets the cell of the column mapped from path; without a column the name is the path below the row. */
	public void setValue(String path, String column, String value)
	{
		int ix = addColumn(column != null ? column : relativeName(path));
		// Pads with nulls, so setting position 3 in an empty row gives [null, null, null, value].
		while (row.size() <= ix)
		{
			row.add(null);
		}
		row.set(ix, value);
	}

	/** Sets the cell named after the path below the row, for example owner/name. */
	public void setPathValue(String path, String value)
	{
		setValue(path, null, value);
	}

	private String relativeName(String p)
	{
		// Removes the row path and the character after it, ignoring case. Row /json/tasks with
		// path /json/tasks/owner/name gives owner/name. Paths not under the row stay whole.
		return p.length() > path.length() && p.regionMatches(true, 0, path, 0, path.length()) ? p.substring(path.length() + 1) : p;
	}

	/** Closes the row being filled; it becomes the current row. */
	public void finishRow()
	{
		finished.add(row);
		// The finished row is made current and is also queued, so next() hands it out as well.
		current = row;
		row = new Vector();
	}

	/** Makes the next finished row current; false when none is left. */
	public boolean next()
	{
		if (finished.isEmpty())
		{
			return false;
		}
		// Rows come out in the order they were finished.
		current = finished.remove(0);
		return true;
	}

	public Vector getValues()
	{
		return current;
	}

	public HashMap getColumnIndexes()
	{
		return columnIndexes;
	}

}
