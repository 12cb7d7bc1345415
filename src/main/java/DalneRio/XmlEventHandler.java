package DalneRio;

/**
 * Events of the XML parser (XmlParser), received by ForwardingXmlHandler.
 */
public interface XmlEventHandler
{
    /** Severity 0 warning, 1 error, 2 fatal error. */
    void onError(int severity, String message);

    /**
     * XmlParser.decode never calls this. It reports only through onError and onEvent.
     */
    void onBlock(byte[] xmlblock);

    /**
     * A parse event. Type 1 element start, 2 element end (name = element name, data1 = namespace
     * URI), 3 text (data1 = the text), 4 processing instruction (target, data1 = its data).
     * level is the element depth.
     */
    void onEvent(int type, String name, int line, String target, String data1, String data2, int level);
}
