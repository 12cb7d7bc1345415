/*
 * Defines a set of named query processing stages as values that never change: each holds a
 * description, a loggable flag, a timed flag and a priority level, all in final fields. The with
 * methods leave the receiver alone and build a new stage that copies the other three values and
 * swaps in the one given. Several constants share an empty description and differ only in their
 * flags and priority.
 */
package DalneRio;

/**
 * Query processing stages. Each stage has a description, two flags and a
 * priority.
 */
public class QueryStage
{
    public static final QueryStage CHECK_META_QUERY_CONTEXT = new QueryStage("Check meta query context", false, false, PriorityLevel.LOW);

    /**
     * Constants with an empty description differ only in flags and priority: this one is neither
     * loggable nor timed, while the next is both.
     */
    public static final QueryStage EMPTY_MEDIUM_PLAIN = new QueryStage("", false, false, PriorityLevel.MEDIUM);

    public static final QueryStage EMPTY_MEDIUM_LOGGED_TIMED = new QueryStage("", true, true, PriorityLevel.MEDIUM);

    public static final QueryStage JOINED_UPDATE_SUBQUERY_SET = new QueryStage("Joined UPDATE or UPDATE with SELECT queries in the SET is being executed", true, true, PriorityLevel.HIGH);

    public static final QueryStage EMPTY_HIGH_LOGGED_TIMED = new QueryStage("", true, true, PriorityLevel.HIGH);

    public static final QueryStage EXECUTING_JOIN_QUERY = new QueryStage("Executing join query", false, true, PriorityLevel.HIGH);

    public static final QueryStage EXECUTING_MOCKING_QUERY = new QueryStage("Executing mocking query", false, true, PriorityLevel.MEDIUM);

    public static final QueryStage EMPTY_HIGH_TIMED = new QueryStage("", false, true, PriorityLevel.HIGH);

    public static final QueryStage LOOK_FOR_PENDING_SLICES = new QueryStage("Look for pending slices", false, false, PriorityLevel.LOW);

    public static final QueryStage EMPTY_LOW_LOGGED_TIMED = new QueryStage("", true, true, PriorityLevel.LOW);

    public static final QueryStage PUSHING_QUERY_TO_SOURCE = new QueryStage("Pushing query to data source", false, true, PriorityLevel.HIGH);

    public static final QueryStage SUBQUERY_EXECUTION = new QueryStage("Subquery Execution", false, true, PriorityLevel.MEDIUM);

    public static final QueryStage SLICE_EXECUTION = new QueryStage("Slice execution", false, true, PriorityLevel.MEDIUM);

    public static final QueryStage SLICING_ASYNC = new QueryStage("Slicing a bunch of queries asynchronously", false, true, PriorityLevel.HIGH);
    public static final QueryStage SLICING_SYNC = new QueryStage("Slicing a bunch of queries synchronously", false, true, PriorityLevel.HIGH);

    public static final QueryStage SORTING = new QueryStage("Sorting", false, true, PriorityLevel.HIGH);

    public static final QueryStage UPDATE_PUSHED_TO_TOP = new QueryStage("UPDATE pushed to the top data access.", true, true, PriorityLevel.LOW);

    public static final QueryStage BUILDING_DETAILED_FILTER = new QueryStage("Building detailed filter", false, true, PriorityLevel.MEDIUM);

    private final String description;
    /**
     * The two flags are independent: JOINED_UPDATE_SUBQUERY_SET sets both, while
     * EXECUTING_JOIN_QUERY is timed but not loggable.
     */
    private final boolean loggable;
    private final boolean timed;
    private final PriorityLevel priority;

    /**
     * The constructor is public, so stages beyond the constants can be made; the arguments are
     * stored as given, with no check for null.
     */
    public QueryStage(String description, boolean loggable, boolean timed, PriorityLevel priority)
    {
        this.description = description;
        this.loggable = loggable;
        this.timed = timed;
        this.priority = priority;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Shared constants are never changed here, so callers must use the returned stage rather than
     * the receiver.
     */
    public QueryStage withDescription(String description)
    {
        return new QueryStage(description, loggable, timed, priority);
    }

    public boolean isLoggable()
    {
        return loggable;
    }

    /**
     * For example, EMPTY_HIGH_TIMED.withLoggable(true) gives a new object with the same four
     * values as EMPTY_HIGH_LOGGED_TIMED, but a separate instance.
     */
    public QueryStage withLoggable(boolean loggable)
    {
        return new QueryStage(description, loggable, timed, priority);
    }

    public boolean isTimed()
    {
        return timed;
    }

    public PriorityLevel getPriority()
    {
        return priority;
    }

    /**
     * Description and both flags are copied unchanged; only the priority is replaced.
     */
    public QueryStage withPriority(PriorityLevel priority)
    {
        return new QueryStage(description, loggable, timed, priority);
    }
}
