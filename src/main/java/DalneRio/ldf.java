package DalneRio;

/**
 * A stored-procedure request: its context holds the inputs and receives the output row.
 */
public class ldf {

	private final ExecutionContext context;

	public ldf(ExecutionContext context) {
		this.context = context;
	}

	/** The context. */
	public ExecutionContext a() {
		return context;
	}
}
