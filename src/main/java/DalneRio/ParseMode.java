package DalneRio;

/** How the JSON handler reads a response: ARRAY = rows are the objects at the row paths. */
public enum ParseMode
{
	/**
	 * ARRAY is the only mode.
	 */
	ARRAY
}
