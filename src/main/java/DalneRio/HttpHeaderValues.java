package DalneRio;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * HTTP header values.
 */
public class HttpHeaderValues {

	/** The seconds of a Retry-After value: delta-seconds or an HTTP date; -1 if neither. */
	public static int parseRetryAfter(String value) {
		// A null value throws NullPointerException here.
		String v = value.trim();
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			try {
				long ms = ZonedDateTime.parse(v, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
						- System.currentTimeMillis();
				// Rounds up to whole seconds and clamps a past date to 0; for example 1500 ms
				// ahead gives 2.
				return (int) Math.max(0, (ms + 999) / 1000);
			} catch (RuntimeException e2) {
				return -1;
			}
		}
	}
}
