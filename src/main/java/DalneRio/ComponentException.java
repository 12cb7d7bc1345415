package DalneRio;

class ComponentException extends RuntimeException {
	private final int code;

	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ComponentException(String message) {
		// Code 0 is used when no code is given.
		this(0, message);
	}

	public int getCode() {
		return code;
	}
}
