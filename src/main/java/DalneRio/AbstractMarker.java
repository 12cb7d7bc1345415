package DalneRio;

import java.util.List;

/**
 * Base type that holds no state of its own.
 */
abstract class AbstractMarker
{	
	public AbstractMarker()
	{
		
	}

	/** The result's columns. */
	public abstract ColumnDetail[] getColumns();

	/** The result's rows, one value per column. */
	public abstract List<Object[]> getRows();
}
