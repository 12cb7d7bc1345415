package DalneRio;

import java.io.InputStream;
import java.io.OutputStream;

class CopyCoder extends PipeCoder
{
	public CopyCoder()
	{
		// Coder id 0, decoding side. Both directions pass the stream through unchanged.
		super(0L, false);
	}

	@Override
	protected OutputStream encoding(OutputStream out)
	{
		return out;
	}

	@Override
	protected InputStream decoding(InputStream in)
	{
		return in;
	}
}
