package DalneRio;

/**
 * Adds nothing to RecordOperation, and exists only as a named abstract base for subclasses.
 */
public abstract class AbstractRecordOperation extends RecordOperation {

}
