package DalneRio;

/**
 * Events of the ForwardingListenerEngine engine, received by ForwardingListener.
 */
public interface ForwardingListenerEngineSink
{
	/**
	 * The overloads differ only by parameter types; the argument types a caller passes pick one.
	 */
	void a(int countVal, String op);

	void a(String op, String aggregate, String extra, String[] groupValues);

	void a(String op);
}
