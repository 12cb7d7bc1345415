package DalneRio;

/** Receives the rows a JSON handler reads. */
public interface RowListener
{
	void processRow(RowEvent row) throws jse;

	default void handle(RowEvent row) throws jse { processRow(row); }
}
