package DalneRio;

/**
 * A stored procedure run against the API.
 */
public abstract class ujf {

	/** Runs the procedure the statement names, with the inputs and outputs of the request. */
	public abstract void a(qwb connection, ktb statement, ldf request) throws jse;
}
