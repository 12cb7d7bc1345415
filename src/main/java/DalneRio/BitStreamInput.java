package DalneRio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns 8 bits per read and runs the callback first whenever d() is true.
 */
class BitStreamInput extends InputStream
{
	private kya bits = null;
	private rwa callback = null;
	
	public BitStreamInput(kya bits, rwa callback)
	{
		this.bits = bits;
		this.callback = callback;
	}
	
	@Override
	public int read() throws IOException
	{
		if(this.bits.d() == true)
		{
			this.callback.a();
		}
		return this.bits.c(8);
	}
}
