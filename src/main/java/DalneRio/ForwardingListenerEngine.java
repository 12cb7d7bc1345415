package DalneRio;

/**
 * Engine of ForwardingListener. Its only setting is StrictMode.
 */
class ForwardingListenerEngine extends ComponentEngine
{
	/**
	 * sink and owner are not stored.
	 */
	ForwardingListenerEngine(ForwardingListenerEngineSink sink, Object owner)
	{
	}
}
