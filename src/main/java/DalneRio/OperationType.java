package DalneRio;

/**
 * The kind of a statement.
 */
public enum OperationType {
	/**
	 * ParsedStatement reports query expressions as SELECT and modify statements by their own kind.
	 */
	SELECT, INSERT, UPDATE, DELETE
}
