package DalneRio;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import org.junit.Test;
import org.tukaani.xz.LZMAInputStream;

public class CompressionCoderTest
{
	private static final byte[] LZMA_PROPS = {0x5D, 0, 0, 1, 0};

	private static byte[] text()
	{
		StringBuilder sb = new StringBuilder();
		// About 200,000 bytes of repetitive lines that any real compressor should at least halve.
		for(int i = 0; sb.length() < 200_000; i++)
			sb.append("Row ").append(i % 997).append(": the quick brown fox jumps over the lazy dog ").append(i * 31 % 101).append('\n');
		return sb.toString().getBytes();
	}

	/**
	 * When encoding, expected is 0; when decoding, it is the original length.
	 */
	private static byte[] run(CoderBase coder, byte[] props, byte[] input, long expected)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		coder.setProperties(props);
		coder.setStreamCoder(0, new StreamCoder(new ByteArrayInputStream(input)));
		coder.setOutputInfo(0, new OutputInfo(out, expected));
		coder.init();
		coder.validateCoders();
		return out.toByteArray();
	}

	private static byte[] code(long id, boolean encode, byte[] props, byte[] input, long expected)
	{
		CoderBase coder = CoderBase.createCoder(CoderInfo.forId(id), encode);
		// The AES coder needs a password before it can run.
		if(coder instanceof AesCoder)
			((AesCoder)coder).setPassword("secret".toCharArray());
		return run(coder, props, input, expected);
	}

	private static byte[] xzDecode(byte[] packed, long size) throws IOException
	{
		// A size of -1 means unknown, so the stream must end with an end marker. The dictionary is
		// 1 << 16 = 65,536 bytes.
		return new LZMAInputStream(new ByteArrayInputStream(packed), size, LZMA_PROPS[0], 1 << 16).readAllBytes();
	}

	@Test
	public void eachCoderRoundTripsByMethodId()
	{
		byte[] data = text();
		byte[] aes = {(byte)0xC4, 0x3F, 1, 2, 3, 4, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6};
		Object[][] cases = { {0L, new byte[0]}, {0x030101L, LZMA_PROPS}, {0x21L, new byte[] {16}},
				{0x03030103L, new byte[0]}, {0x03L, new byte[] {3}}, {0x040202L, new byte[0]},
				{0x040108L, new byte[0]}, {0x06F10701L, aes} };
		for(Object[] c : cases)
		{
			long id = (Long)c[0];
			byte[] packed = code(id, true, (byte[])c[1], data, 0);
			assertArrayEquals("id " + id, data, code(id, false, (byte[])c[1], packed, data.length));
			// The ids left out here are not expected to shrink the data.
			if(id != 0L && id != 0x03030103L && id != 0x03L && id != 0x06F10701L)
				assertTrue("id " + id + " compresses", packed.length < data.length / 2);
		}
		// This id yields no decoder, so null comes back.
		assertNull(CoderBase.createCoder(CoderInfo.forId(0x030401L), false));
	}

	@Test
	public void ownLzmaEncoderOutputDecodesWithXz() throws IOException
	{
		Random random = new Random(7);
		byte[] noise = new byte[70_000];
		random.nextBytes(noise);
		byte[] zeros = new byte[300_000];
		// Random, all-zero, empty, one-byte and two-byte inputs cover the edge cases of the
		// encoder.
		for(byte[] data : new byte[][] {text(), noise, zeros, new byte[0], {42}, "ab".getBytes()})
		{
			byte[] packed = code(0x030101L, true, LZMA_PROPS, data, 0);
			assertArrayEquals(data, xzDecode(packed, -1));
			assertArrayEquals(data, code(0x030101L, false, LZMA_PROPS, packed, data.length));
		}
		// 300,000 zero bytes must pack into under 200.
		assertTrue(code(0x030101L, true, LZMA_PROPS, zeros, 0).length < 200);
	}

	@Test
	public void oneEncoderReusesItsMatchFinderForASecondStream() throws IOException
	{
		CoderBase coder = CoderBase.createCoder(CoderInfo.forId(0x030101L), true);
		byte[] first = text();
		byte[] second = new byte[first.length];
		// Same length, different content, so state carried over from the first stream would
		// corrupt the second.
		for(int i = 0; i < second.length; i++)
			second[i] = first[(i * 7 + 3) % first.length];
		assertArrayEquals(first, xzDecode(run(coder, LZMA_PROPS, first, 0), -1));
		assertArrayEquals(second, xzDecode(run(coder, LZMA_PROPS, second, 0), -1));
	}

	@Test
	public void codingErrorsThrowComponentException()
	{
		String[] messages = new String[3];
		Runnable[] runs = {
			() -> code(0L, false, new byte[0], new byte[3], 10),
			() -> run(CoderBase.createCoder(CoderInfo.forId(0x06F10701L), false), new byte[] {4, 0}, new byte[16], 16),
			() -> code(0x030101L, false, LZMA_PROPS, new byte[] {1, 2, 3, 4, 5, 6}, 100) };
		for(int i = 0; i < runs.length; i++)
		{
			try
			{
				runs[i].run();
				fail("no error " + i);
			}
			catch(ComponentException e)
			{
				messages[i] = e.getMessage();
			}
		}
		assertEquals("Code error", messages[0]);
		assertTrue(messages[1], messages[1].contains("password"));
		assertTrue(messages[2], messages[2].startsWith("LZMA coding failed"));
	}
}
