package DalneRio;

import java.io.InputStream;
import java.util.Vector;

/**
 * The base class to represent a processor pipeline.
 */
class XmlTransformPipeline extends TracingComponent implements PipelineListener
{

    /**
     * An object the represent the current list of processors
     */
    protected Vector processors = new Vector();

    /**
     * An object to represent the pipeline output
     */
    protected TextBuffer output = new TextBuffer();

   /**
     * Fully init Pipe.
     */
    XmlTransformPipeline()
    {
        initialize();
    }

    /**
     * Gets the number of xml processors
     */
    public int getProcessorCount()
    {
        return processors.size();
    }

    /**
     * Adds a processor to the pipe.
     * 
     * @param xslt
     *            the transform to apply
     * @param action
     *            the processor action
     */
    public void addProcessor(String xslt, int action)
    {
        // An XmlProcessor gets no pipeline in its constructor; it is attached through setPipeline
        // below.
        XmlProcessor pnw = new XmlProcessor(null, new Object());

        processors.add(pnw);

        XmlProcessor fp = (XmlProcessor) processors.get(processors.size() - 1);
        fp.setPipeline(this);
        fp.setTracer(getTracer());
        // The index equals the position in the list; onOutput and onDone use it to find the next
        // processor.
        fp.setIndex(processors.size() - 1);
        fp.setActive(false);
        fp.setAction(action);
        fp.setTransform(xslt);
        if (fp.getTracer() != null)
            fp.setTracing(true);
    }

    /**
     * Adds an XML transform processor
     * 
     * @param xslt
     *            the transform method
     * @param area
     *            the processor text.
     */
    public void addTransformProcessor(String xslt, String area, boolean sub,
            boolean fir, String prefixes)
    {
        addTransformProcessorWithFlag(xslt, area, sub, fir, prefixes, false);
    }

    /**
     * Adds an XML transform processor
     * 
     * @param xslt
     *            the transform method
     * @param area
     *            the processor text.
     */
    public void addTransformProcessorWithFlag(String xslt, String area,
            boolean sub, boolean fir, String prefixes, boolean exclusive)
    {
        // get the transform type.
        int type = transformIdFor(xslt);
        TransformProcessor pnw = new TransformProcessor(this, new Object());

        processors.add(pnw);

        // Reads back the processor just added; this is the same object as pnw.
        TransformProcessor fp = (TransformProcessor) processors.get(processors.size() - 1);
        fp.setPipeline(this);
        fp.setTracer(getTracer());

        fp.setIndex(processors.size() - 1);
        fp.setActive(false);
        fp.setArea(area); // the fragment to process

        // set the properties.
        fp.setTransformType(type);
        fp.setSubsequent(sub);
        fp.setFirst(fir);
        fp.setPrefixes(prefixes);
        fp.setExclusive(exclusive);

        if (fp.getTracer() != null)
            fp.setTracing(true);
    }

    /**
     * Clears all of the children of the pipe
     */
    @Override
    public void clear()
    {
        processors.clear();
        output.clear();
    }

    /**
     * Feeds input into the first processor in the chain.
     * 
     * @param a
     *            the input
     * @param flush
     *            <tt>true</tt> if no more input
     */
    public void feedInput(String a, boolean flush)
    {
        // With no processors, the input is dropped, but the state is still traced on flush.
        if (processors.size() > 0)
        {
            XmlProcessor p = (XmlProcessor) processors.get(0);
            p.write(a, flush);
        }
        if (flush)
            dumpState();
    }

    /**
     * Sets input into the first processor.
     * 
     * @param s
     *            the input.
     */
    public void setInputText(String s)
    {
        output.clear();
        if (processors.size() > 0)
        {
            XmlProcessor p = (XmlProcessor) processors.get(0);
            p.setInputText(s); // feed new xml to processor
            p.start();
        }
        dumpState();
    }

    /**
     * Sets input into the first processor.
     * 
     * @param s
     *            the input
     */
    public void setInputStream(InputStream s)
    {
        output.clear();
        if (processors.size() > 0)
        {
            XmlProcessor p = (XmlProcessor) processors.get(0);
            p.setInputStream(s); // feed new xml to processor
            p.start();
        }
        dumpState();
    }

    /**
     * Gets the output of the pipe
     */
    public String getOutput()
    {
        return output.getText();
    }

    /**
     * Sets the output from a processor.
     * 
     * @param doneIndex
     *            the index of the finished processor.
     * @param output
     *            the output from the processor.
     */
    @Override
    public void onOutput(int doneIndex, String output)
    {
        // pass the output to the next processor; the last processor's
        // output is the output of the pipe
        if (doneIndex < getProcessorCount() - 1)
        {
            XmlProcessor next = (XmlProcessor) processors.get(doneIndex + 1);
            next.write(output, false);
        }
        else
            this.output.append(output);
    }

    /**
     * Advance the pipe.
     * 
     * @param doneIndex the processor that has completed.
     */
    @Override
    public void onDone(int doneIndex)
    {
        // signal completion to the next processor, if any
        if (doneIndex < getProcessorCount() - 1)
        {
            XmlProcessor next = (XmlProcessor) processors.get(doneIndex + 1);
            // An empty write with flush set tells the next processor that its input is complete.
            next.write("", true);
        }
    }

    /**
     * Converts a transform method to an int code.
     * 
     * @param xf
     *            the transform.
     * @return the int code.
     */
    private int transformIdFor(String xf)
    {
        int transform = -1;

        TextBuffer xfc = new TextBuffer();
        xfc.setText(xf);

        // The longer names are tested first in each group. The codes are 0 to 5 for C14N,
        // C14N_COMMENTS, EXC_C14N, EXC_C14N_COMMENTS, C14N11 and C14N11_COMMENTS.
        if (xfc.matches("EXC_C14N"))
            transform = 2;
        else if (xfc.matches("EXC_C14N_COMMENTS"))
            transform = 3;
        else if (xfc.matches("C14N"))
            transform = 0;
        else if (xfc.matches("C14N_COMMENTS"))
            transform = 1;
        else if (xfc.matches("C14N11"))
            transform = 4;
        else if (xfc.matches("C14N11_COMMENTS"))
            transform = 5;
        else
        {
            xfc = new TextBuffer();
            xfc
                    .setText("The transform method '{0}' is not supported.");
            xfc.replace("{0}", xf);
            throw new ComponentException(602, xfc.getText());
        }

        return transform;
    }

    /**
     * Traces the current state of the pipe.
     */
    protected void dumpState()
    {
        // check if we're tracing
        if (getTracer() == null)
            return;

        trace(format("The pipe contains {0} XML processors.", processors
                .size()));
        for (int i = 0; i < processors.size(); i++)
        {
            XmlProcessor ai = (XmlProcessor) processors.get(i);
            trace(format("Input for processor {0}:", i));
            trace(ai.getInputBuffer());
            // Tracing clears each processor's input buffer, so later dumps show only new input.
            ai.setInputBuffer("");
        }

        trace("Output for the last processor:");
        trace(output.getText());
    }
}
