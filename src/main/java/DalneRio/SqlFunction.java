package DalneRio;

public abstract class SqlFunction {
	private final String name;
	private final int minArgs;
	private final int maxArgs;

	protected SqlFunction(String name, int resultType, int minArgs, int maxArgs) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName() {
		return name;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

	public boolean isDeterministic() {
		return true;
	}

	protected void checkArguments(Object[] args) throws DriverException {
		if (!checkArguments(args, false)) {
			// Throws with the accepted range in the message; with this overload, null arguments
			// are allowed.
			throw ErrorFactory.create(ErrorFactory.format("The function {0} takes {1} to {2} arguments.", name, minArgs, maxArgs).category(ErrorCategory.SQL).build());
		}
	}

	/**
	 * Fails for a null array or a count outside minArgs to maxArgs; with nullIsInvalid, also fails
	 * if any argument counts as null by isNull.
	 */
	protected boolean checkArguments(Object[] args, boolean nullIsInvalid) {
		if (args == null || args.length < minArgs || args.length > maxArgs) {
			return false;
		}
		for (Object arg : args) {
			if (nullIsInvalid && isNull(arg)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * checkArguments uses this to decide which arguments count as null.
	 */
	protected boolean isNull(Object value) {
		return value == null;
	}

	protected static Object toNumber(double d) {
		// NaN and infinities become null, so a result never carries them.
		return (Double.isNaN(d) || Double.isInfinite(d)) ? null : Double.valueOf(d);
	}

	protected void validateArguments(Object[] args) throws DriverException { checkArguments(args); }
	protected boolean hasValidArguments(Object[] args, boolean nullIsInvalid) { return checkArguments(args, nullIsInvalid); }
}
