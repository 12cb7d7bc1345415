package DalneRio;

class gnb extends jse {
	int retrySeconds = -1;

	public gnb(String message, Throwable cause, int code, ErrorCategory category, String resourceKey) {
		super(message, cause, code, category, resourceKey);
	}
}
