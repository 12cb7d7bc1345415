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

    DateTimeValue dt = Convert.toDate(params[0], new DateTimeValue());

    Calendar calender = Calendar.getInstance();

    calender.setFirstDayOfWeek(1);

    calender.setTime(dt.toDate());

    return calender.get(3);
  }
}
