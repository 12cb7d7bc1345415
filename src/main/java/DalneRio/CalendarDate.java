package DalneRio;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class CalendarDate implements Comparable<CalendarDate> {
	/**
	 * ISO local date-time followed by an optional offset written as +01:00, +0100, +01 or Z.
	 */
	private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE_TIME).appendPattern("[XXX][XX][X]").toFormatter();
	/**
	 * Without an explicit instant, the calendar uses the system default time zone.
	 */
	private final GregorianCalendar calendar = new GregorianCalendar();

	public CalendarDate() {
	}

	public CalendarDate(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
		// clear zeroes the milliseconds so equal fields compare equal. The month is 1-based here,
		// and Calendar wants it 0-based.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
	}

	CalendarDate(long millis) {
		calendar.setTimeInMillis(millis);
	}

	public static CalendarDate today() {
		CalendarDate now = new CalendarDate();
		// Today at midnight, local time.
		return new CalendarDate(now.getYear(), now.getMonth(), now.getDay());
	}

	public static CalendarDate parse(String text) throws DriverException {
		// Null is treated as empty and ends in the invalid-date error.
		String s = (text == null) ? "" : text.trim();
		try {
			// Exactly 10 characters is read as yyyy-MM-dd at local midnight.
			if (s.length() == 10) {
				return of(LocalDate.parse(s).atStartOfDay());
			}
			// Accepts the SQL form "yyyy-MM-dd HH:mm:ss" by putting a T in place of the space.
			if (s.length() > 10 && s.charAt(10) == ' ') {
				s = s.substring(0, 10) + 'T' + s.substring(11);
			}
			TemporalAccessor t = ISO.parseBest(s, OffsetDateTime::from, LocalDateTime::from);
			// With an offset, the exact instant is used; without one, the time is taken in the
			// system zone.
			return (t instanceof OffsetDateTime) ? new CalendarDate(((OffsetDateTime) t).toInstant().toEpochMilli()) : of((LocalDateTime) t);
		} catch (DateTimeParseException e) {
			try {
				// Falls back to the RFC 1123 form used in HTTP headers.
				return new CalendarDate(ZonedDateTime.parse(s, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli());
			} catch (DateTimeParseException e2) {
				throw ErrorFactory.error("The value {0} is not a valid date.", text);
			}
		}
	}

	public static CalendarDate parseDateTime(String text, boolean lenient, boolean keepTime) throws DriverException {
		// lenient and keepTime do not change the result.
		return parse(text);
	}

	private static CalendarDate of(LocalDateTime t) {
		return new CalendarDate(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void addDays(int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	public String format(String pattern) {
		// A new SimpleDateFormat is made for each call because that class is not thread-safe.
		// Output is in the system default zone.
		return new SimpleDateFormat(pattern).format(toDate());
	}

	public long getTime() {
		return calendar.getTimeInMillis();
	}

	public Date toDate() {
		return calendar.getTime();
	}

	@Override
	public int compareTo(CalendarDate other) {
		// Orders by instant, not by calendar fields.
		return Long.compare(getTime(), other.getTime());
	}

}
