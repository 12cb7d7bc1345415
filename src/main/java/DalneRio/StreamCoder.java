package DalneRio;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Input stream bound to one input of a coder.
 */
class StreamCoder extends FilterInputStream
{
	/**
	 * Adds nothing to FilterInputStream; every read passes straight to in.
	 */
	public StreamCoder(InputStream in)
	{
		super(in);
	}
}
