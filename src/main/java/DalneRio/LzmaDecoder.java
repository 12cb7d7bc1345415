package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.tukaani.xz.LZMAInputStream;

/**
 * LZMA decoding by xz. With a known size the stream may still end with an end marker, as
 * {@link LzmaEncoder} writes one.
 */
class LzmaDecoder extends PipeCoder
{
	public LzmaDecoder()
	{
		super(0x030101L, false);
	}

	@Override
	protected OutputStream encoding(OutputStream out)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected InputStream decoding(InputStream in) throws IOException
	{
		// A size of zero or less means unknown. The library is then given -1 and needs the end
		// marker to stop.
		long size = getOutputInfo(0).getExpectedSize();
		// props[1..4] hold the dictionary size, little-endian, as LzmaEncoder.setProperties reads
		// it.
		int dict = (props[1] & 0xFF) | (props[2] & 0xFF) << 8 | (props[3] & 0xFF) << 16 | (props[4] & 0xFF) << 24;
		LZMAInputStream lzma = new LZMAInputStream(in, size > 0 ? size : -1, props[0], dict);
		// With a known size, an end marker after the last byte is also accepted. LzmaEncoder
		// always writes one.
		if(size > 0)
			lzma.enableRelaxedEndCondition();
		return lzma;
	}
}
