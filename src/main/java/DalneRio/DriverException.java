package DalneRio;

import java.sql.SQLException;

/**
 * category and resourceKey are set only by the five-argument constructor; otherwise getCategory
 * returns null.
 */
class DriverException extends SQLException {
	private ErrorCategory category;
	private String resourceKey;

	public DriverException(String message) {
		super(message);
	}

	public DriverException(String message, Throwable cause) {
		super(message, cause);
	}

	public DriverException(String message, Throwable cause, int code, ErrorCategory category, String resourceKey) {
		// SQLState is left null, and code becomes the vendor error code.
		super(message, null, code, cause);
		this.category = category;
		this.resourceKey = resourceKey;
	}

	public ErrorCategory getCategory() {
		return category;
	}
}
