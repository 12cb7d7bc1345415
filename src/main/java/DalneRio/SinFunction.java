/*
 * SQL SIN of one argument: null gives null, and otherwise the value is converted to double, with
 * 0.0 as the fallback, before Math.sin.
 */
package DalneRio;

public class SinFunction extends SqlFunction
{
  public SinFunction()
  {
    super("SIN", 8, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext psi, Object[] params) throws Exception
  {
    checkArguments(params);

    if (isNull(params[0]))
    {
      return null;
    }

    return Math.sin(ValueConverter.toDouble(params[0], 0.0D));
  }
}
