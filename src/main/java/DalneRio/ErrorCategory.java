package DalneRio;

/**
 * Kept on DriverException; it is null when the exception was built without a category.
 */
enum ErrorCategory {
	SQL,
	DATA_SOURCE
}
