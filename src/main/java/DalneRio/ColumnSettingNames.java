package DalneRio;

/**
 * Names of connection settings read for result columns.
 */
class ColumnSettingNames {

	/** The scale reported for decimal columns, and the setting read when it is blank. */
	public static final String DEFAULT_DECIMAL_SCALE = "DefaultDecimalScale";
	/**
	 * Setting name for timestamp columns, the counterpart of DEFAULT_DECIMAL_SCALE.
	 */
	public static final String DEFAULT_TIMESTAMP_SCALE = "DefaultTimestampScale";
}
