package DalneRio;

/** The format of a response body handed to a handler. */
public enum ResponseFormat
{
	/**
	 * The only format, so handlers always receive JSON.
	 */
	JSON
}
