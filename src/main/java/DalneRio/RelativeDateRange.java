package DalneRio;

abstract class RelativeDateRange {
	protected final FormatContext context;

	protected RelativeDateRange(FormatContext context) {
		this.context = context;
	}

	public abstract String getName();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();

	/**
	 * Names match ignoring case. Any other name, null included, gives null.
	 */
	public static RelativeDateRange forName(String name, FormatContext context) {
		if ("TOMORROW".equalsIgnoreCase(name)) {
			return new TomorrowDateRange(context);
		}
		if ("YESTERDAY".equalsIgnoreCase(name)) {
			return new YesterdayRange(context);
		}
		return null;
	}
}
