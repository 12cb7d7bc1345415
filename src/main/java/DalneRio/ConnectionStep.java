package DalneRio;

/**
 * A metadata operation: it reads its inputs (CatalogName, SchemaName, "connection" ...) from the
 * context and emits its rows into it.
 */
public interface ConnectionStep {

	String getName();

	/**
	 * Inputs and output rows share the one context.
	 */
	void execute(ExecutionContext context) throws DriverException;
}
