package DalneRio;

class WrappedComponentException extends RuntimeException {
	public WrappedComponentException(Throwable cause) {
		// The cause's message becomes this exception's message. A null cause fails here with
		// NullPointerException.
		super(cause.getMessage(), cause);
	}
}
