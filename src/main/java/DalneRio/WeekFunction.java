/*
 * SQL WEEK of one date argument: null gives null, and otherwise the value becomes a CalendarDate,
 * with a new one as the default. The result is Calendar field 3, week of year, with weeks starting
 * on Sunday in the default zone and locale.
 */
package DalneRio;

import java.util.Calendar;

public class WeekFunction extends SqlFunction
{
  public WeekFunction()
  {
    super("WEEK", 4, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext psi, Object[] params) throws Exception
  {
    checkArguments(params);

    if (isNull(params[0]))
    {
      return null;
    }

    CalendarDate dt = ValueConverter.asDate(params[0], new CalendarDate());

    Calendar calender = Calendar.getInstance();

    calender.setFirstDayOfWeek(1);

    calender.setTime(dt.toDate());

    return calender.get(3);
  }
}
