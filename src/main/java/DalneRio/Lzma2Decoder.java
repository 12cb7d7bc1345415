package DalneRio;

import java.io.InputStream;
import java.io.OutputStream;
import org.tukaani.xz.LZMA2InputStream;

class Lzma2Decoder extends PipeCoder
{
	public Lzma2Decoder()
	{
		// Same method id as Lzma2Encoder. Here the flag is false, and encoding throws.
		super(0x21L, false);
	}

	@Override
	protected OutputStream encoding(OutputStream out)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected InputStream decoding(InputStream in)
	{
		// The dictionary size comes from the property byte, read the same way the encoder reads
		// it.
		return new LZMA2InputStream(in, Lzma2Encoder.dictSize(props));
	}
}
