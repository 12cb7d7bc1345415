package DalneRio;

/**
 * An error answer of the API; its code is the HTTP status.
 */
public class SourceException extends DriverException {

	public SourceException(String message, int status) {
		super(message, null, status, ErrorCategory.DATA_SOURCE, null);
	}

	/** Server errors and refused authentication stop the whole operation; other answers concern one object. */
	public boolean isFatal() {
		// Example: 500, 503 and 401 are fatal; 404 or 429 concerns only the one object.
		return getErrorCode() >= 500 || getErrorCode() == 401;
	}
}
