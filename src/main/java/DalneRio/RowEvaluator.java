package DalneRio;

import java.math.BigDecimal;

/**
 * Evaluates expressions of the query model.
 */
public final class RowEvaluator {

    private RowEvaluator() {
    }

    /** The value of an expression that needs no row. */
    public static Object constant(asb e) {
        if (e instanceof TypedValue) {
            return ((TypedValue) e).getValue();
        }
        if (e instanceof irb) {
            return ((irb) e).getValue();
        }
        return null;
    }

    /** SQL ordering of two non-null values: numbers by value, else as text. */
    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number || a instanceof Number && isNumber(b) || b instanceof Number && isNumber(a)) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static boolean isNumber(Object o) {
        if (o == null) {
            return false;
        }
        try {
            new BigDecimal(o.toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
