package DalneRio;

class vla extends RuntimeException {
	private final int code;

	public vla(int code, String message) {
		super(message);
		this.code = code;
	}

	public vla(String message) {
		this(0, message);
	}

	public int getCode() {
		return code;
	}
}
