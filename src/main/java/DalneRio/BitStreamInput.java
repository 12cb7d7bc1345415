package DalneRio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns 8 bits per read and runs the callback first whenever needsInput() is true.
 */
class BitStreamInput extends InputStream
{
	private BitReader bits = null;
	private RefillCallback callback = null;
	
	public BitStreamInput(BitReader bits, RefillCallback callback)
	{
		this.bits = bits;
		this.callback = callback;
	}
	
	@Override
	public int read() throws IOException
	{
		if(this.bits.needsInput() == true)
		{
			this.callback.refill();
		}
		return this.bits.readBits(8);
	}
}
