package DalneRio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class CompressionStreamTest
{
	private static class Target extends ByteArrayOutputStream
	{
		boolean closed;

		@Override
		public void close()
		{
			closed = true;
		}
	}

	private static byte[] inflate(byte[] data) throws IOException
	{
		return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
	}

	private static void assertClosedStreamRefuses(OutputStream s)
	{
		try
		{
			s.write(1);
			fail("write after close");
		}
		catch(IOException expected)
		{
		}
	}

	@Test
	public void compressedOutputInflatesToWhatWasWritten() throws IOException
	{
		Target out = new Target();
		long[] reported = new long[1];
		// The callback adds up every byte passed to the target; the total must equal what was
		// written.
		CompressedOutputStream s = new CompressedOutputStream(out, 64, (data, off, len) -> reported[0] += len);
		// 46 characters repeated 50 times: 2,300 bytes.
		byte[] part = "abc abc abc compressed stream text 0123456789 ".repeat(50).getBytes();
		s.write(part);
		// After flush, everything written so far must inflate from the bytes already sent.
		s.flush();
		byte[] flushed = out.toByteArray();
		byte[] head = new byte[part.length];
		new InflaterInputStream(new ByteArrayInputStream(flushed)).readNBytes(head, 0, head.length);
		assertArrayEquals(part, head);
		s.write('!');
		s.write(part, 3, 20);
		s.close();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(part);
		all.write('!');
		all.write(part, 3, 20);
		assertArrayEquals(all.toByteArray(), inflate(out.toByteArray()));
		assertTrue(out.size() < all.size() / 4);
		assertEquals(out.size(), reported[0]);
		assertTrue(out.closed);
		assertClosedStreamRefuses(s);
		CompressedOutputStream failing = new CompressedOutputStream(new OutputStream()
		{
			@Override
			public void write(int b) throws IOException
			{
				throw new IOException("disk full");
			}
		}, 64, null);
		// The sink's IOException surfaces as UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> failing.write(part));
	}

	@Test
	public void filteringStreamRunsHooksAroundTheBytesAndRefusesWritesAfterClose() throws IOException
	{
		Target out = new Target();
		FilteringOutputStream s = new FilteringOutputStream(out)
		{
			@Override
			protected void beginStream() throws IOException
			{
				writeRaw('<');
			}

			@Override
			protected void endStream() throws IOException
			{
				writeRaw('>');
			}
		};
		s.write("abc".getBytes());
		s.write('d');
		s.close();
		// beginStream runs before the first byte and endStream on close.
		assertEquals("<abcd>", out.toString());
		assertTrue(out.closed);
		// A second close writes nothing more.
		s.close();
		assertEquals("<abcd>", out.toString());
		assertClosedStreamRefuses(s);
		try
		{
			s.flush();
			fail("flush after close");
		}
		catch(IOException e)
		{
			assertEquals("Output stream was already closed.", e.getMessage());
		}

		Target empty = new Target();
		new FilteringOutputStream(empty)
		{
			@Override
			protected void beginStream() throws IOException
			{
				writeRaw('<');
			}
		}.close();
		assertEquals("<", empty.toString());
	}

	@Test
	public void byteBufferStreamHandsOverItsBytesOnce() throws IOException
	{
		ByteBufferOutputStream s = new ByteBufferOutputStream();
		s.write("xy".getBytes());
		s.write('z');
		assertEquals("xyz", new String(s.toByteArray()));
		// toByteArray hands the bytes over and empties the buffer.
		assertEquals(0, s.toByteArray().length);
		s.close();
		assertClosedStreamRefuses(s);
	}

	@Test
	public void bitStreamInputRefillsOnDemandAndEnds() throws IOException
	{
		// 0xFF and -128 must read back as bytes, not as the end of the stream.
		byte[] source = {1, (byte)0xFF, 0x10, 0, 127, -128, 42, 7, 9, 99};
		InputStream chunks = new ByteArrayInputStream(source);
		BitReader bits = new BitReader();
		// Each refill appends 3 bytes: for 10 bytes that is 3, 3, 3, 1 and then 0, which ends the
		// stream.
		BitStreamInput in = new BitStreamInput(bits, () -> {
			byte[] b = chunks.readNBytes(3);
			bits.append(b, 0, b.length);
		});
		assertArrayEquals(source, in.readAllBytes());
		assertEquals(-1, in.read());
	}

	@Test
	public void serializedPageWriterWritesTheImageToItsContext() throws IOException
	{
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		image.setRGB(2, 1, 0x00FF00);
		SourceContext context = new SourceContext("png", -1f);
		SerializedPageWriter writer = new SerializedPageWriter(context, new MemoryImage(image));
		writer.writePart();
		byte[] written = context.getOutput().toByteArray();
		// The output starts with the PNG signature bytes.
		assertArrayEquals(new byte[] {(byte)0x89, 'P', 'N', 'G'}, Arrays.copyOf(written, 4));
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(written));
		// The mask drops the alpha byte before comparing colours.
		assertEquals(0xFF0000, back.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x00FF00, back.getRGB(2, 1) & 0xFFFFFF);
		assertEquals(-1L, writer.getLength());
	}
}
