package DalneRio;

import java.util.ArrayList;

/**
 * List whose size is set from a coder info; new slots hold null.
 */
class CoderList<T> extends ArrayList<T>
{
	public void resize(int size)
	{
		// Shrinks by removing from the end, then pads with null.
		while(size() > size)
			remove(size() - 1);
		while(size() < size)
			add(null);
	}
}
