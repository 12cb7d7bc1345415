package DalneRio;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ValueConverter {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static BigDecimal toBigDecimal(Object v, BigDecimal def) {
		try {
			if (v instanceof BigDecimal) {
				return (BigDecimal) v;
			}
			if (v instanceof Double || v instanceof Float) {
				// valueOf goes through Double.toString, so 0.1 stays 0.1. NaN and infinities throw
				// and give def.
				return BigDecimal.valueOf(((Number) v).doubleValue());
			}
			if (v instanceof Boolean) {
				return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
			}
			// Other numbers and text are parsed from their trimmed string; unparsable text gives
			// def.
			return (v == null) ? def : new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double toDouble(Object v, double def) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		BigDecimal d = toBigDecimal(v, null);
		return (d == null) ? def : d.doubleValue();
	}

	public static float toFloat(Object v, float def) {
		return (float) toDouble(v, def);
	}

	public static long toLong(Object v, long def) {
		BigDecimal d = toBigDecimal(v, null);
		// longValue drops the fraction: "3.9" gives 3 and "-3.9" gives -3.
		return (d == null) ? def : d.longValue();
	}

	public static int toInt(Object v, int def) {
		BigDecimal d = toBigDecimal(v, null);
		// intValue keeps only the low 32 bits, so out-of-range values wrap.
		return (d == null) ? def : d.intValue();
	}

	public static String asString(Object v, String def) {
		if (v == null) {
			return def;
		}
		if (v instanceof char[]) {
			return new String((char[]) v);
		}
		if (v instanceof CalendarDate) {
			return ((CalendarDate) v).format(DATE_TIME);
		}
		if (v instanceof Date) {
			return new SimpleDateFormat(DATE_TIME).format((Date) v);
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		return v.toString();
	}

	public static CalendarDate asDate(Object v, CalendarDate def) {
		if (v instanceof CalendarDate) {
			return (CalendarDate) v;
		}
		if (v instanceof Date) {
			return new CalendarDate(((Date) v).getTime());
		}
		if (v instanceof Number) {
			// Numbers go to the same constructor as Date.getTime(), so they are read in that unit.
			return new CalendarDate(((Number) v).longValue());
		}
		try {
			return (v == null) ? def : CalendarDate.parse(v.toString());
		} catch (DriverException e) {
			return def;
		}
	}

	public static double asDouble(Object v, double def) { return toDouble(v, def); }
}
