package DalneRio;

import java.io.IOException;

/**
 * Refills a bit reader on demand; feeding nothing means the input has ended.
 */
interface RefillCallback
{
	/**
	 * Called when the reader needs more bits. Read failures surface as IOException.
	 */
	void refill() throws IOException;
}
