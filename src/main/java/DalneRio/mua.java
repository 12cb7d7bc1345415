package DalneRio;

/**
 * Events of the pv engine, received by ForwardingListener.
 */
public interface mua
{
	void a(int countVal, String op);

	void a(String op, String aggregate, String extra, String[] groupValues);

	void a(String op);
}
