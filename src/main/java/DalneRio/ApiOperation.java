package DalneRio;

/**
 * A stored procedure run against the API.
 */
public abstract class ApiOperation {

	/** Runs the procedure the statement names, with the inputs and outputs of the request. */
	public abstract void execute(DriverConnection connection, ParsedStatement statement, ProcedureRequest request) throws DriverException;
}
