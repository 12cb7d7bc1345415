package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;

/**
 * LZMA2; the property byte gives the dictionary size.
 */
class Lzma2Encoder extends PipeCoder
{
	public Lzma2Encoder()
	{
		super(0x21L, true);
	}

	static int dictSize(byte[] props)
	{
		// With no property byte, the library default is used.
		if(props.length == 0)
			return LZMA2Options.DICT_SIZE_DEFAULT;
		int b = props[0] & 0x3F;
		// Even b gives 2 << (b/2 + 11) and odd b gives 3 << that. For example, 16 gives 1 MiB and
		// 17 gives 1.5 MiB. From 40 upward the size is 0xFFFFFFFF.
		long size = b >= 40 ? 0xFFFFFFFFL : (long)(2 | (b & 1)) << (b / 2 + 11);
		// Clamped to the sizes the library accepts, which also keeps the int cast in range.
		return (int)Math.max(LZMA2Options.DICT_SIZE_MIN, Math.min(LZMA2Options.DICT_SIZE_MAX, size));
	}

	@Override
	protected OutputStream encoding(OutputStream out) throws IOException
	{
		LZMA2Options options = new LZMA2Options();
		options.setDictSize(dictSize(props));
		return options.getOutputStream(new FinishableWrapperOutputStream(out));
	}

	@Override
	protected InputStream decoding(InputStream in)
	{
		throw new UnsupportedOperationException();
	}
}
