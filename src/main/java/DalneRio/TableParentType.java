package DalneRio;

/**
 * The parent type of a table, which decides the path its URLs start with.
 */
public enum TableParentType {
	/**
	 * Declaration order fixes ordinal() and values(); add new types at the end.
	 */
	TYPE_GLOBAL, TYPE_PORTAL, TYPE_PROJECT, TYPE_TASK, TYPE_ISSUE, TYPE_FORUM, TYPE_CLIENT
}
