package DalneRio;

import java.util.HashMap;
import java.util.Map;

/**
 * A 7z method: its id, its name and how many input and output streams it binds.
 */
final class CoderInfo
{
	/**
	 * Filled once in the static block and never changed afterwards.
	 */
	private static final Map<Long, CoderInfo> REGISTRY = new HashMap<>();

	static
	{
		// Only these ids are known; forId returns null for any other.
		for(Object[] m : new Object[][] { {0x00L, "Copy"}, {0x03L, "Delta"}, {0x21L, "LZMA2"}, {0x030101L, "LZMA"},
				{0x030401L, "PPMD"}, {0x03030103L, "BCJ"}, {0x040108L, "Deflate"}, {0x040202L, "BZip2"},
				{0x06F10701L, "7zAES"} })
			REGISTRY.put((Long)m[0], new CoderInfo((Long)m[0], (String)m[1]));
	}

	public final long coderId;
	public final String description;
	/**
	 * Every method is fixed at one input stream and one output stream.
	 */
	public final int streamCount = 1;
	public final int outputCount = 1;

	private CoderInfo(long coderId, String description)
	{
		this.coderId = coderId;
		this.description = description;
	}

	/**
	 * Returns the registered method with this id, or null.
	 */
	public static CoderInfo forId(long coderId)
	{
		return REGISTRY.get(coderId);
	}
}
