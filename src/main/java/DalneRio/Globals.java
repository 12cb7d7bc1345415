package DalneRio;

class Globals {
	/**
	 * Shared by all users; an empty array has no element to change.
	 */
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static boolean allowDeprecated = false;
}
