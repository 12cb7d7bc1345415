/*
 * TOMORROW range whose start and end are midnight one and two days after a freshly built
 * CalendarDate, formatted with the context's date format.
 */
package DalneRio;

class TomorrowDateRange extends RelativeDateRange
{

	public TomorrowDateRange(FormatContext inputEdf)
	{
		super(inputEdf);
	}

	@Override
	public String getName()
	{
		return "TOMORROW";
	}

	@Override
	public TypedValue getStart()
	{
		CalendarDate current = new CalendarDate();
		current.addDays(1);
		// Rebuilding with zero hours, minutes and seconds drops the time: on the 10th at 15:30,
		// the start is the 11th at 00:00:00 and the end the 12th.
		CalendarDate tom = new CalendarDate(current.getYear(), current.getMonth(), current.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateFormat().format(tom));
	}

	@Override
	public TypedValue getEnd()
	{
		CalendarDate current = new CalendarDate();
		current.addDays(2);
		CalendarDate tom = new CalendarDate(current.getYear(), current.getMonth(), current.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateFormat().format(tom));
	}
}
