package DalneRio;

/**
 * Implements calculation of tangent.
 *
 */
public class TangentFunction extends SqlFunction {

    /**
     * Initializes a {@link TangentFunction} instance.
     */
    public TangentFunction() {
        // The name is TAN, and the last two arguments are both 1, which suggests exactly one
        // argument.
        super("TAN", 8, 1, 1);
    }

    /**
     * Returns the tangent of the single argument, or null when
     * {@code a(value[0])} holds for it.
     */
    @Override
    public Object evaluate(EvaluationContext sheet, Object[] value)
            throws Exception {

        // checkArguments(value) checks the arguments before value[0] is read.
        checkArguments(value);

        if (isNull(value[0])) {
            return null;
        }
        // Falls back to 0.0 when the argument cannot be converted, so tan returns 0.
        return toNumber(Math.tan(ValueConverter.toDouble(value[0], 0.0)));
    }
}
