package DalneRio;

/**
 * A function that returns the character specified by a natural number n.
 * <p>
 * The function has a single argument: n - a natural number.
 * <p>
 * Example: NCHAR(97) returns 'a'.
 */
public class NcharFunction extends SqlFunction
{

    /**
     * Fully initializes an instance of NcharFunction.
     */
    public NcharFunction()
    {
        // NCHAR takes exactly one argument.
        super("NCHAR", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception
    {
        if (!checkArguments(args, true))
            return null;

        // Values that cannot be converted become -1 and give null.
        int val = ValueConverter.toInt(args[0], -1);
        // Only 0 to 0xffff are accepted, the range that fits in one Java char; anything outside
        // returns null.
        if (val < 0 || val > 0xffff)
            return null;

        return "" + ((char) (val));
    }
}
