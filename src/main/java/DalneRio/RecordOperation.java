package DalneRio;

/** Base of the record operations. */
public abstract class RecordOperation {
}
