package DalneRio;

/**
 * The listener of ForwardingListener: it receives the engine's events unchanged.
 */
public interface ParserEventReceiver extends ForwardingListenerEngineSink
{
}
