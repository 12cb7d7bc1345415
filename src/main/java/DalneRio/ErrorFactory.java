package DalneRio;

class ErrorFactory {

	public static DriverException create(ErrorMessage message) {
		// The cause is always null here; wrap and createRetryable can keep one.
		return new DriverException(message.message, null, message.code, message.category, message.resourceKey);
	}

	public static RateLimitException createRetryable(ErrorMessage message) {
		return createRetryable(message, null);
	}

	public static RateLimitException createRetryable(ErrorMessage message, Throwable cause) {
		return new RateLimitException(message.message, cause, message.code, message.category, message.resourceKey);
	}

	public static boolean isRetryable(Exception e) {
		return e instanceof RateLimitException;
	}

	public static int getRetrySeconds(DriverException e) {
		// -1 means no retry delay is known, because the exception is not a RateLimitException.
		return (e instanceof RateLimitException) ? ((RateLimitException) e).retrySeconds : -1;
	}

	public static void setRetrySeconds(DriverException e, int seconds) {
		// For any other DriverException this does nothing.
		if (e instanceof RateLimitException) {
			((RateLimitException) e).retrySeconds = seconds;
		}
	}

	public static ErrorMessage.Builder format(String pattern, Object... args) {
		return new ErrorMessage.Builder().message(StringHelper.format(pattern, args));
	}

	public static DriverException error(String pattern, Object... args) {
		return create(format(pattern, args).build());
	}

	public static DriverException error(ErrorCategory category, int code, String pattern, Object... args) {
		return create(format(pattern, args).code(code).category(category).build());
	}

	/**
	 * A DriverException is returned itself, never wrapped twice. Others get their message from
	 * StringHelper.getErrorMessage.
	 */
	public static DriverException wrap(Throwable e) {
		if (e instanceof DriverException) {
			return (DriverException) e;
		}
		return new DriverException(StringHelper.getErrorMessage(e), e);
	}
}
