/*
 * Computes SQL MOD of two arguments and returns null if either is null. The arithmetic type is the
 * first match in this order: BigDecimal, Double, Float, Long, and otherwise int, with both values
 * converted to it.
 */
package DalneRio;

import java.math.BigDecimal;

public class ModFunction extends SqlFunction {

    public ModFunction() {
        super("MOD", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext conn, Object[] params) throws Exception {
        checkArguments(params);

        Object p1 = params[0];
        Object p2 = params[1];

        if(isNull(p1) || isNull(p2)) {
            return null;
        }

        // The checks run from widest type to narrowest, so MOD(7L, 2.5D) uses double arithmetic:
        // 7.0 % 2.5 = 2.0.
        if (p1 instanceof BigDecimal || p2 instanceof BigDecimal) {
            BigDecimal b1 = ValueConverter.toBigDecimal(p1, new BigDecimal(0));
            BigDecimal b2 = ValueConverter.toBigDecimal(p2, new BigDecimal(0));
            // The sign follows the dividend; a zero divisor makes BigDecimal.remainder, and int
            // and long %, throw ArithmeticException, while double and float % give NaN.
            return b1.remainder(b2);
        }
        else if (p1 instanceof Double || p2 instanceof Double) {
            double b1 = ValueConverter.toDouble(p1, 0D);
            double b2 = ValueConverter.toDouble(p2, 0D);
            return b1 % b2;
        }
        else if (p1 instanceof Float || p2 instanceof Float) {
            float b1 = ValueConverter.toFloat(p1, 0F);
            float b2 = ValueConverter.toFloat(p2, 0F);
            return b1 % b2;
        }
        else if (p1 instanceof Long || p2 instanceof Long) {
            long b1 = ValueConverter.toLong(p1, 0L);
            long b2 = ValueConverter.toLong(p2, 0L);
            return b1 % b2;
        }
        else {
            int b1 = ValueConverter.toInt(p1, 0);
            int b2 = ValueConverter.toInt(p2, 0);
            return b1 % b2;
        }
    }
}
