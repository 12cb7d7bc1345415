package DalneRio;

/**
 * Which metadata errors are thrown: All throws every one; Default passes over access errors of
 * single portals and custom fields.
 */
public enum ErrorLevel {
	/**
	 * valueOf is case-sensitive, so only "Default" and "All" parse.
	 */
	Default, All
}
