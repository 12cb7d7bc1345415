/*
 * SQRT: arguments are validated, null gives null, and any other value is converted to double and
 * rooted.
 */
package DalneRio;

public class SqrtFunction extends SqlFunction
{

	public SqrtFunction()
	{
		super("SQRT", 8, 1, 1); //No I18N
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] arguments) throws Exception
	{
		validateArguments(arguments);
		if(isNull(arguments[0]))
			return null;
		// Math.sqrt gives NaN for negatives; 9 gives 3.0.
		return toNumber(Math.sqrt(ValueConverter.asDouble(arguments[0], 0.0)));
	}
}
