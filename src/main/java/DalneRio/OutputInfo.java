package DalneRio;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One output of a coder: the target stream, the size expected there (zero or less when unknown)
 * and the number of bytes the coder wrote to it. Closing only flushes, as the caller owns the target.
 */
class OutputInfo extends FilterOutputStream
{
	private final long expectedSize;
	private long actualSize;

	public OutputInfo(OutputStream out, long expectedSize)
	{
		super(out);
		this.expectedSize = expectedSize;
	}

	public long getExpectedSize()
	{
		return expectedSize;
	}

	public long getActualSize()
	{
		return actualSize;
	}

	@Override
	public void write(int b) throws IOException
	{
		out.write(b);
		actualSize++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Calls out directly because FilterOutputStream's own array write goes byte by byte
		// through write(int), which would count every byte twice.
		out.write(b, off, len);
		// Only bytes passed through this stream are counted.
		actualSize += len;
	}

	@Override
	public void close() throws IOException
	{
		flush();
	}
}
