package DalneRio;

class YesterdayRange extends RelativeDateRange
{

    /**
     * Creates a time range that covers the previous day.
     * @param refTime the reference time
     */
    public YesterdayRange(FormatContext refTime)
    {
        super(refTime);
    }

    /**
     * Returns the name of this predefined object.
     *
     * @return the name
     */
    @Override
    public String getName()
    {
        return "YESTERDAY";
    }

    /**
     * Provides the start time.
     *
     * @return the start time
     */
    @Override
    public TypedValue getStart()
    {
        CalendarDate from = new CalendarDate();
        // The range is built from the current clock via CalendarDate, not from refTime; refTime
        // only supplies the date converter.
        from.addDays(-1);

        // Truncates to midnight, so the range starts at 00:00:00 of the previous day.
        CalendarDate to = new CalendarDate(from.getYear(), from.getMonth(), from.getDay(), 0,0,0);

        return new TypedValue(ValueType.DATETIME, context.getDateFormat().format(to));
    }

    /**
     * Provides the end time.
     *
     * @return the end time
     */
    @Override
    public TypedValue getEnd()
    {
        CalendarDate from = new CalendarDate();
        // The end is midnight today, the same instant the next day starts, so the range spans
        // exactly one calendar day.
        CalendarDate to = new CalendarDate(from.getYear(), from.getMonth(), from.getDay(), 0,0,0);

        return new TypedValue(ValueType.DATETIME, context.getDateFormat().format(to));
    }
}
