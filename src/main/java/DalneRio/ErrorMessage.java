package DalneRio;

import java.sql.SQLException;

class ErrorMessage {
	final String message;
	final int code;
	final ErrorCategory category;
	final String resourceKey;

	ErrorMessage(String message, int code, ErrorCategory category, String resourceKey) {
		this.message = message;
		this.code = code;
		this.category = category;
		this.resourceKey = resourceKey;
	}

	/**
	 * Code and category are copied only from SQLException and DriverException; others keep code 0
	 * and a null category.
	 */
	public static Builder fromThrowable(Throwable e) {
		Builder builder = new Builder().message(StringHelper.getErrorMessage(e));
		if (e instanceof SQLException) {
			builder.code(((SQLException) e).getErrorCode());
		}
		if (e instanceof DriverException) {
			builder.category(((DriverException) e).getCategory());
		}
		return builder;
	}

	static class Builder {
		/**
		 * The message defaults to empty, not null.
		 */
		private String message = "";
		private int code;
		private ErrorCategory category;
		private String resourceKey;

		public Builder code(int code) {
			this.code = code;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder category(ErrorCategory category) {
			this.category = category;
			return this;
		}

		/**
		 * Only the key is stored; args are not kept.
		 */
		public Builder resource(String key, Object... args) {
			this.resourceKey = key;
			return this;
		}

		public ErrorMessage build() {
			return new ErrorMessage(message, code, category, resourceKey);
		}

	}
}
