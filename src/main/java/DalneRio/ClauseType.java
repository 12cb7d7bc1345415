package DalneRio;

/**
 * The clause an unsupported condition came from.
 */
public enum ClauseType {
	/**
	 * Only WHERE is listed, so every report names that clause.
	 */
	Where
}
