package DalneRio;

/**
 * A statement's session; its id tags the lines the script log writes.
 */
public class Session {

	/**
	 * Public and mutable; any object is accepted unchecked.
	 */
	public Object id;

	public Session(Object id) {
		this.id = id;
	}
}
