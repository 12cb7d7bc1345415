package DalneRio;

import java.util.function.Consumer;

/**
 * Base of the XML pipeline and its processors: trace lines go to the tracer, if one is set.
 */
abstract class TracingComponent
{
    private Consumer<String> tracer;

    /**
     * Resets state through the subclass's clear().
     */
    protected void initialize()
    {
        clear();
    }

    public Consumer<String> getTracer()
    {
        return tracer;
    }

    /** Set it before adding processors: each processor takes the tracer set when it is added. */
    public void setTracer(Consumer<String> tracer)
    {
        this.tracer = tracer;
    }

    protected void trace(String line)
    {
        // Without a tracer, trace lines are dropped.
        if (tracer != null)
            tracer.accept(line);
    }

    /**
     * Placeholders are {0}, {1} and so on; missing arguments leave them as written.
     */
    protected String format(String pattern, Object... args)
    {
        return StringHelper.format(pattern, args);
    }

    public abstract void clear();
}
