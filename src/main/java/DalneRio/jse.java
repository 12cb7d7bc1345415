package DalneRio;

import java.sql.SQLException;

class jse extends SQLException {
	private ErrorCategory category;
	private String resourceKey;

	public jse(String message) {
		super(message);
	}

	public jse(String message, Throwable cause) {
		super(message, cause);
	}

	public jse(String message, Throwable cause, int code, ErrorCategory category, String resourceKey) {
		super(message, null, code, cause);
		this.category = category;
		this.resourceKey = resourceKey;
	}

	public ErrorCategory getCategory() {
		return category;
	}
}
