package DalneRio;

/**
 * JSON literal text shared across classes; NULL_VALUE is written unquoted.
 */
class JsonConstants
{
	/** The JSON null literal. */
	public static final String NULL_VALUE = "null";
}
