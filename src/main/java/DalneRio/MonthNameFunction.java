package DalneRio;

public class MonthNameFunction extends SqlFunction
{
	// Month names
	private static String[] MONTH_NAMES =
	{
		"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
	};

	public MonthNameFunction()
	{
		super("MONTHNAME", 12, 1, 1); //No I18N
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] arguments) throws Exception
	{
		// Null or empty-string arguments give null.
		if(isNull(arguments[0]) || (ValueConverter.asString(arguments[0], (String) null).length() == 0))
		{
			return null;
		}
		CalendarDate date = null;
		if(arguments[0] instanceof CalendarDate)
		{
			date = (CalendarDate) arguments[0];
		}
		else
		{
			date = ValueConverter.asDate(arguments[0], (CalendarDate) null);
		}
		// Text that is no date gives null, as null does. Months are 1 to 12 here, so the index is
		// the month minus one.
		return date == null ? null : MONTH_NAMES[date.getMonth() - 1];
	}
}
