package DalneRio;

/**
 * Engine of ForwardingListener. Its only setting is StrictMode.
 */
class pv extends ComponentEngine
{
	pv(mua sink, Object owner)
	{
	}
}
