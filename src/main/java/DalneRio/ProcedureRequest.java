package DalneRio;

/**
 * A stored-procedure request: its context holds the inputs and receives the output row.
 */
public class ProcedureRequest {

	private final ExecutionContext context;

	public ProcedureRequest(ExecutionContext context) {
		// The context is held by reference, so output rows show in the caller's context.
		this.context = context;
	}

	/** The context. */
	public ExecutionContext getContext() {
		return context;
	}
}
