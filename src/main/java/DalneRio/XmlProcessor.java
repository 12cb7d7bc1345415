package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * A processor of the XML pipeline: it collects its input and, when the input is complete (a
 * flushing write or start), transforms it with its XSLT stylesheet (an identity copy when it has
 * none), then hands the result to the pipeline with onOutput and onDone.
 */
class XmlProcessor extends TracingComponent
{
    protected PipelineListener pipeline;
    protected int index;
    protected boolean tracing;
    private String transform = "";
    private final StringBuilder pending = new StringBuilder();
    private String inputBuffer = "";

    XmlProcessor(PipelineListener pipeline, Object owner)
    {
        this.pipeline = pipeline;
    }

    public void setPipeline(PipelineListener pipeline)
    {
        this.pipeline = pipeline;
    }

    public void setTracing(boolean tracing)
    {
        this.tracing = tracing;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /** Ignored; processing does not depend on it. */
    public void setActive(boolean active)
    {
    }

    /** Ignored; the code shows no meaning for it. */
    public void setAction(int action)
    {
    }

    public void setTransform(String xslt)
    {
        // Null counts as no stylesheet, which means an identity copy.
        this.transform = xslt == null ? "" : xslt;
    }

    /** Everything received since it was last reset, for tracing. */
    public String getInputBuffer()
    {
        return inputBuffer;
    }

    public void setInputBuffer(String s)
    {
        inputBuffer = s;
    }

    public void write(String s, boolean flush)
    {
        // pending is what the next start() processes. inputBuffer keeps everything for tracing and
        // is emptied only by clear() or setInputBuffer.
        pending.append(s);
        inputBuffer += s;
        if (flush)
            start();
    }

    public void setInputText(String s)
    {
        // This replaces the pending input, but inputBuffer still grows by s.
        pending.setLength(0);
        write(s, false);
    }

    public void setInputStream(InputStream in)
    {
        try
        {
            // The stream is always decoded as UTF-8 and read to the end. It is not closed here.
            setInputText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new ComponentException(e.getMessage());
        }
    }

    /** Processes the input collected so far. */
    public void start()
    {
        // pending is emptied only after process() returns, so a failed transform keeps the input
        // for the next start().
        String out = process(pending.toString());
        pending.setLength(0);
        if (tracing)
        {
            trace(format("Output of processor {0}:", index));
            trace(out);
        }
        // Without a pipeline the result is only traced.
        if (pipeline != null)
        {
            // onOutput always comes before onDone for the same index.
            pipeline.onOutput(index, out);
            pipeline.onDone(index);
        }
    }

    protected String process(String input)
    {
        try
        {
            TransformerFactory factory = TransformerFactory.newInstance();
            // The factory and stylesheet are built anew on every call, so a changed transform
            // takes effect at the next start().
            Transformer t = transform.isEmpty() ? factory.newTransformer()
                    : factory.newTransformer(new StreamSource(new StringReader(transform)));
            StringWriter out = new StringWriter();
            // The input must parse as a document; input that does not parse ends as a
            // ComponentException.
            t.transform(new StreamSource(new StringReader(input)), new StreamResult(out));
            return out.toString();
        }
        catch (TransformerException e)
        {
            throw new ComponentException(e.getMessage());
        }
    }

    @Override
    public void clear()
    {
        pending.setLength(0);
        inputBuffer = "";
    }
}
