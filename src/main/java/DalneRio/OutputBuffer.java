package DalneRio;

import java.io.ByteArrayOutputStream;

class OutputBuffer {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void appendByte(byte b) {
		bytes.write(b);
	}

	public void appendBytes(byte[] data, int off, int len) {
		bytes.write(data, off, len);
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public void clear() {
		bytes.reset();
	}

	public void writeRaw(byte[] data) {
		appendBytes(data, 0, data.length);
	}

	/**
	 * Writes the tag byte, a DER length, then the content.
	 */
	public void writeBlock(int tag, byte[] content) {
		appendByte((byte) tag);
		int len = content.length;
		// Lengths below 0x80 take a single byte. Longer ones write 0x80 | n, then n big-endian
		// length bytes: 300 gives 82 01 2C.
		if (len < 0x80) {
			appendByte((byte) len);
		} else {
			// The bit length rounded up to whole bytes: 300 needs 9 bits, so 2 bytes.
			int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
			appendByte((byte) (0x80 | n));
			for (int i = n - 1; i >= 0; i--) {
				appendByte((byte) (len >>> (8 * i)));
			}
		}
		writeRaw(content);
	}

	public void write(byte[] data, int off, int len) {
		appendBytes(data, off, len);
	}
}
