package DalneRio;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Raw deflate, as 7z stores it (no zlib header).
 */
class DeflateCoder extends PipeCoder
{
	public DeflateCoder(boolean isEncoder)
	{
		super(0x040108L, isEncoder);
	}

	@Override
	protected OutputStream encoding(OutputStream out)
	{
		// nowrap true: raw deflate, with no zlib header or checksum.
		return new DeflaterOutputStream(out, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
	}

	@Override
	protected InputStream decoding(InputStream in)
	{
		// The Inflater must be in nowrap mode too, to read that raw stream.
		return new InflaterInputStream(in, new Inflater(true));
	}
}
