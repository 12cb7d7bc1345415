package DalneRio;

import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML engine of ForwardingXmlHandler, on the JDK's SAX parser.
 */
class XmlParser
{
    /** Raised by the wrapper while it applies the engine's defaults. */
    public boolean configuring;

    private final XmlEventHandler events;
    private boolean validating;
    private int flags;
    private String baseUri = "";

    XmlParser(XmlEventHandler events, Object owner)
    {
        this.events = events;
    }

    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }

    /** Kept; the code shows no meaning for its bits. */
    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    /** Resolves relative references; empty for none. */
    public void setBaseUri(String baseUri)
    {
        this.baseUri = baseUri;
    }

    /**
     * Parses XML content (text with entities and markup, no XML declaration) and returns its
     * character data with the entities resolved, sending the parse events to the handler.
     */
    public String decode(String s)
    {
        StringBuilder text = new StringBuilder();
        DefaultHandler handler = new DefaultHandler()
        {
            private Locator locator;
            private int level;

            private int line()
            {
                return locator == null ? 0 : locator.getLineNumber();
            }

            @Override
            public void setDocumentLocator(Locator locator)
            {
                this.locator = locator;
            }

            // The wrapper counts as level 0 and is never reported. Top-level elements of the
            // content go out at level 1: in <a><b/></a>, a is 1 and b is 2.
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
            {
                // level 0 is the element that wraps the content
                if (level++ > 0)
                    events.onEvent(1, qName, line(), "", uri, "", level - 1);
            }

            @Override
            public void endElement(String uri, String localName, String qName)
            {
                // The level drops before the test, so an end carries the same level as its start.
                // The wrapper's end reaches 0 and is not sent.
                if (--level > 0)
                    events.onEvent(2, qName, line(), "", uri, "", level);
            }

            @Override
            public void characters(char[] ch, int start, int length)
            {
                // SAX may split one run of text into several calls, and each piece is appended and
                // sent as its own event. Text at the top of the content goes out at level 0, and
                // text inside a top-level element at 1.
                String t = new String(ch, start, length);
                text.append(t);
                events.onEvent(3, "", line(), "", t, "", level - 1);
            }

            @Override
            public void processingInstruction(String target, String data)
            {
                events.onEvent(4, "", line(), target, data, "", level - 1);
            }

            @Override
            public void warning(SAXParseException e)
            {
                events.onError(0, e.getMessage());
            }

            @Override
            public void error(SAXParseException e)
            {
                // A recoverable error is only reported, and parsing goes on.
                events.onError(1, e.getMessage());
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException
            {
                events.onError(2, e.getMessage());
                // Rethrowing stops the parse. decode turns it into a ComponentException after the
                // handler has already seen severity 2.
                throw e;
            }
        };
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Validation errors arrive through error() and do not stop the parse.
            factory.setValidating(validating);
            // The wrapper gives the content a single root, so several top-level elements or bare
            // text still parse. An XML declaration in s would sit after the wrapper's start tag
            // and fail.
            InputSource in = new InputSource(new StringReader("<decode>" + s + "</decode>"));
            // With no system id, relative references have nothing to resolve against.
            if (!baseUri.isEmpty())
                in.setSystemId(baseUri);
            factory.newSAXParser().parse(in, handler);
        }
        catch (SAXException | ParserConfigurationException | IOException e)
        {
            // Only the message is carried over; the cause is dropped.
            throw new ComponentException(e.getMessage());
        }
        return text.toString();
    }
}
