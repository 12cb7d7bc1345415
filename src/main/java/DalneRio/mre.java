package DalneRio;

class mre extends RuntimeException {
	public mre(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
