package DalneRio;

/** Receives the rows a JSON handler reads. */
public interface RowListener
{
	void processRow(RowEvent row) throws DriverException;

	/**
	 * Delegates to processRow, so implementations supply only processRow.
	 */
	default void handle(RowEvent row) throws DriverException { processRow(row); }
}
