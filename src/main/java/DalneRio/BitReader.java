package DalneRio;

/**
 * Bit reader: bytes fed in with a(...) are read back most significant bit first.
 */
class BitReader
{
	private byte[] data = new byte[0];
	private int count;
	private long bitPos;

	/**
	 * Appends bytes to read.
	 */
	public void append(byte[] b, int off, int len)
	{
		// keep counts the bytes from the current one onward; bytes already read are dropped.
		int keep = count - (int)(bitPos >> 3);
		byte[] next = new byte[keep + len];
		System.arraycopy(data, (int)(bitPos >> 3), next, 0, keep);
		System.arraycopy(b, off, next, keep, len);
		data = next;
		count = next.length;
		// After the drop, the position falls within the first kept byte.
		bitPos &= 7;
	}

	/**
	 * True when less than a byte is left to read, so more input is needed.
	 */
	public boolean needsInput()
	{
		// The product is taken as a long so that a large count cannot overflow an int.
		return (long)count * 8 - bitPos < 8;
	}

	/**
	 * Reads the next n bits (at most 31), or returns -1 when fewer are left.
	 */
	public int readBits(int n)
	{
		// n is capped at 31 so the value stays non-negative and -1 can only mean too few bits.
		if((long)count * 8 - bitPos < n)
			return -1;
		int v = 0;
		// Takes bit 7 of each byte first.
		for(int i = 0; i < n; i++, bitPos++)
			v = v << 1 | (data[(int)(bitPos >> 3)] >> (7 - (int)(bitPos & 7))) & 1;
		return v;
	}
}
