package DalneRio;

/**
 * Attributes of a shared client object.
 */
public class nvb {

	public static Object a(Object owner, String name) {
		return ((vgc) owner).attributes.get(name);
	}

	public static void a(Object owner, String name, Object value) {
		if (value == null) {
			((vgc) owner).attributes.remove(name);
		} else {
			((vgc) owner).attributes.put(name, value);
		}
	}

	/** The object a statement names: the procedure of an EXEC, else its table. */
	public static String b(ktb statement) {
		utb s = statement.b();
		if (s instanceof ExecStatement) {
			return ((ExecStatement) s).getProcedureName();
		}
		return s instanceof ModifyStatement ? ((ModifyStatement) s).getTableName() : ((SelectQuery) s).getTableName();
	}
}
