package DalneRio;

class RateLimitException extends DriverException {
	/**
	 * -1 until a retry delay is set.
	 */
	int retrySeconds = -1;

	public RateLimitException(String message, Throwable cause, int code, ErrorCategory category, String resourceKey) {
		super(message, cause, code, category, resourceKey);
	}
}
