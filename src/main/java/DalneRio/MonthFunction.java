package DalneRio;

public class MonthFunction extends SqlFunction
{
	public MonthFunction()
	{
		// The function takes exactly one argument; an argument that isNull() tests true for gives null.
		super("MONTH", 4, 1, 1);
	}
	
	@Override
	public Object evaluate(EvaluationContext context, Object[] params) throws Exception
	{
		checkArguments(params);
		if (isNull(params[0]) == true)
		{
			return null;
		}
		return ValueConverter.asDate(params[0], new CalendarDate()).getMonth();
	}
}
