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
}
