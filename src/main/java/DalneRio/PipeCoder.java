package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Coder that runs input 0 through a coding stream into output 0. An encoder wraps the output and
 * closes the wrapper to write the stream's end; a decoder wraps the input and stops at the
 * expected size when one is given.
 */
abstract class PipeCoder extends CoderBase
{
	protected final boolean isEncoder;
	protected byte[] props = new byte[0];

	protected PipeCoder(long coderId, boolean isEncoder)
	{
		super(coderId);
		this.isEncoder = isEncoder;
	}

	protected PipeCoder(CoderInfo info, boolean isEncoder)
	{
		super(info);
		this.isEncoder = isEncoder;
	}

	@Override
	public void setProperties(byte[] props)
	{
		this.props = props;
	}

	protected abstract OutputStream encoding(OutputStream out) throws IOException;

	protected abstract InputStream decoding(InputStream in) throws IOException;

	@Override
	public void init() throws ComponentException
	{
		OutputInfo out = getOutputInfo(0);
		try
		{
			if(isEncoder)
			{
				// The coding stream is closed when the block ends. The return skips the flush
				// below.
				try(OutputStream enc = encoding(out))
				{
					getStreamCoder(0).transferTo(enc);
				}
				return;
			}
			InputStream in = decoding(getStreamCoder(0));
			// An expected size of 0 or less means reading to the end of the input.
			long left = out.getExpectedSize() > 0 ? out.getExpectedSize() : Long.MAX_VALUE;
			byte[] buf = new byte[8192];
			int n;
			// Reads are capped at what is left, so no more than the expected size is written. The
			// loop also stops when read gives 0 or -1.
			while(left > 0 && (n = in.read(buf, 0, (int)Math.min(buf.length, left))) > 0)
			{
				out.write(buf, 0, n);
				left -= n;
			}
			out.flush();
		}
		catch(IOException e)
		{
			// Only the exception's message is kept, with the coder's description in front.
			throw new ComponentException(getCoderInfo().description + " coding failed: " + e.getMessage());
		}
	}
}
