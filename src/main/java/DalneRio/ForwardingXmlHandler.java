package DalneRio;

/**
 * An XML handler that forwards parser events to another handler
 */
public class ForwardingXmlHandler implements XmlEventHandler
{

    /**
     * The working instance of the XML parser
     */
    private XmlParser parser = null;

    /**
     * The underlying XML handler that receives the forwarded events
     */
    private XmlEventListener listener = null;

    /**
     * Fully initialize an instance of ForwardingXmlHandler.
     */
    public ForwardingXmlHandler()
    {
        this(null);
    }

    /**
     * Fully initialize an instance of ForwardingXmlHandler.
     * 
     * @param aListener
     *            the target of all parsed events
     */
    public ForwardingXmlHandler(XmlEventListener aListener)
    {
        this(aListener, null);
    }

    /**
     * Fully initialize an instance of ForwardingXmlHandler.
     * 
     * @param aListener
     *            the target of all parsed events
     * @param aCookie
     *            the context to use for the parser
     */
    public ForwardingXmlHandler(XmlEventListener aListener, Object aCookie)
    {
        listener = aListener;
        try
        {
            // Without a cookie, the handler itself is used as the parser context.
            parser = new XmlParser(this, (aCookie == null) ? this : aCookie);
            parser.configuring = true;
            parser.setValidating(false);
            parser.setFlags(0);
            parser.setBaseUri("");
        }
        catch (ComponentException e)
        {
            throw new WrappedComponentException(e);
        }
        parser.configuring = false;

    }

    /**
     * Decodes a string with the parser.
     * 
     * @param s
     *            the string to decode
     * @return the decoded string
     */
    public String decode(String s)
    {
        try
        {
            return parser.decode(s);
        }
        catch (ComponentException e)
        {
            // The checked parser exception is wrapped so decode does not declare it.
            throw new WrappedComponentException(e);
        }

    }

    @Override
    public void onError(int aSeverity, String aError)
    {
        // With no listener, events are dropped silently.
        if (listener != null)
            listener.onError(aSeverity, aError);
    }

    @Override
    public void onBlock(byte[] xmlblock)
    {
        if (listener != null)
            listener.onBlock(xmlblock);
    }

    @Override
    public void onEvent(int aType, String aName, int aLineNum,
        String target, String data1, String data2, int level)
    {
        if (listener != null)
            listener.onEvent(aType, aName, aLineNum, target,
                data1, data2, level);
    }

}
