package DalneRio;

/**
 * Adds nothing to nj, and exists only as a named abstract base for subclasses.
 */
public abstract class AbstractRecordOperation extends nj {

}
