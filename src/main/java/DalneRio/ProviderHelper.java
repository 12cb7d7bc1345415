package DalneRio;

/**
 * Attributes of a shared client object.
 */
public class ProviderHelper {

	public static Object getAttribute(Object owner, String name) {
		// owner must be a ClientObject; any other object throws ClassCastException.
		return ((ClientObject) owner).attributes.get(name);
	}

	public static void setAttribute(Object owner, String name, Object value) {
		// A null value removes the attribute, so getAttribute then gives null, as for an unset
		// one.
		if (value == null) {
			((ClientObject) owner).attributes.remove(name);
		} else {
			((ClientObject) owner).attributes.put(name, value);
		}
	}

	/** The object a statement names: the procedure of an EXEC, else its table. */
	public static String getTargetName(ParsedStatement statement) {
		QueryNode s = statement.getStatement();
		if (s instanceof ExecStatement) {
			return ((ExecStatement) s).getProcedureName();
		}
		// Anything that is neither EXEC nor a modify statement is taken to be a SELECT; other node
		// kinds throw ClassCastException.
		return s instanceof ModifyStatement ? ((ModifyStatement) s).getTableName() : ((SelectQuery) s).getTableName();
	}
}
