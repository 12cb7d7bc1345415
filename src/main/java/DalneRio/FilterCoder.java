package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.tukaani.xz.DeltaOptions;
import org.tukaani.xz.FilterOptions;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.X86Options;

/**
 * The BCJ (x86) and Delta filters. The Delta property byte holds the distance minus one.
 */
class FilterCoder extends PipeCoder
{
	public FilterCoder(boolean isEncoder, CoderInfo info)
	{
		super(info, isEncoder);
	}

	private FilterOptions options() throws IOException
	{
		// Coder id 3 selects Delta; every other id gets the x86 BCJ filter. The distance is the
		// unsigned property byte plus one, so 0x00 gives 1 and 0xFF gives 256. With no property
		// byte the distance is 1.
		if(getCoderInfo().coderId == 3L)
			return new DeltaOptions(props.length > 0 ? (props[0] & 0xFF) + 1 : 1);
		return new X86Options();
	}

	@Override
	protected OutputStream encoding(OutputStream out) throws IOException
	{
		// Filter output streams need a finishable stream underneath; the wrapper adapts a plain
		// one.
		return options().getOutputStream(new FinishableWrapperOutputStream(out));
	}

	@Override
	protected InputStream decoding(InputStream in) throws IOException
	{
		return options().getInputStream(in);
	}
}
