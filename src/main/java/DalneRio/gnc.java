package DalneRio;

/**
 * Names of connection settings read for result columns.
 */
class gnc {

	/** The scale reported for decimal columns, and the setting read when it is blank. */
	public static final String g = "DefaultDecimalScale";
	public static final String f = "DefaultTimestampScale";
}
