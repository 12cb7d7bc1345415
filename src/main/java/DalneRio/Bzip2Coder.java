package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

class Bzip2Coder extends PipeCoder
{
	public Bzip2Coder(boolean isEncoder)
	{
		// 0x040202 is the id CoderInfo registers as BZip2.
		super(0x040202L, isEncoder);
	}

	@Override
	protected OutputStream encoding(OutputStream out) throws IOException
	{
		// Each call wraps the given stream in a new bzip2 stream.
		return new BZip2CompressorOutputStream(out);
	}

	@Override
	protected InputStream decoding(InputStream in) throws IOException
	{
		return new BZip2CompressorInputStream(in);
	}
}
