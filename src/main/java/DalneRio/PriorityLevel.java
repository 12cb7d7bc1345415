package DalneRio;

/**
 * Priority of a query stage.
 */
public enum PriorityLevel {
	/**
	 * Declared from lowest to highest, so ordinal order follows priority.
	 */
	LOW, MEDIUM, HIGH
}
