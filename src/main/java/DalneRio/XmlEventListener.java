package DalneRio;

/**
 * The listener of ForwardingXmlHandler: it receives the parser's events unchanged.
 */
public interface XmlEventListener extends XmlEventHandler
{
}
