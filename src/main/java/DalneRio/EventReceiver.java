package DalneRio;

/**
 * The listener of ForwardingEventListener: it receives the engine's events unchanged.
 */
public interface EventReceiver extends EventListenerEngineSink {
}
