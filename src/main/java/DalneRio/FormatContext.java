package DalneRio;

class FormatContext {
	/**
	 * A fixed pattern with 24-hour hours and seconds, and no fractions or time zone.
	 */
	private final String pattern = "yyyy-MM-dd HH:mm:ss";

	public FormatContext getDateFormat() {
		return this;
	}

	public String format(CalendarDate date) {
		return date.format(pattern);
	}
}
