package DalneRio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * LZW encoder in the Unix compress (.Z) format: header 1F 9D, codes of 9 up to maxBits bits,
 * least significant bit first. The output goes to out (when set) and to sink in chunks of
 * bufSize bytes.
 */
class StreamEncoder {
  private final OutputStream out;
  private final OutputListener sink;
  private final int maxBits;
  private final byte[] chunk;
  private int chunkLength = 0;
  private final HashMap<Integer, Integer> codes = new HashMap<>();
  /**
   * Codes 0 to 255 stand for single bytes; 256 is left free.
   */
  private int nextCode = 257;
  // Table size the reader has once it has read the codes written so far
  private int readerTableSize = 257;
  private int width = 9;
  private boolean firstCode = true;
  private int prefix = -1;
  private long bitBuffer = 0;
  private int bitCount = 0;

  public StreamEncoder(OutputStream out, int maxBits, OutputListener sink, int bufSize) throws IOException {
    this.out = out;
    this.sink = sink;
    // Clamped to 9..16: 20 becomes 16, 4 becomes 9.
    this.maxBits = Math.max(9, Math.min(16, maxBits));
    this.chunk = new byte[bufSize > 0 ? bufSize : 4096];
    writeByte(0x1f);
    writeByte(0x9d);
    // 0x80 sets block mode; the low bits carry maxBits.
    writeByte(0x80 | this.maxBits);
  }

  public void write(int b) throws IOException {
    b &= 0xff;
    if (prefix == -1) {
      prefix = b;
      return;
    }
    // The key packs prefix (up to 16 bits) and the byte into one int.
    Integer code = codes.get((prefix << 8) | b);
    if (code != null) {
      prefix = code;
      return;
    }
    writeCode(prefix);
    // Once the table is full, no entries are added; existing codes keep being used.
    if (nextCode < (1 << maxBits))
      codes.put((prefix << 8) | b, nextCode++);
    prefix = b;
  }

  public void finish() throws IOException {
    if (prefix != -1)
      writeCode(prefix);
    // The last partial byte goes out with its unused high bits zero.
    if (bitCount > 0)
      writeByte((int)bitBuffer);
    bitCount = 0;
    flushChunk();
    if (out != null)
      out.flush();
  }

  private void writeCode(int code) throws IOException {
    putBits(code);
    // The first code adds no reader entry, so the reader's table lags one behind; width grows once
    // it reaches 1 << width, e.g. 512 gives 10 bits.
    if (firstCode) {
      firstCode = false;
    } else if (readerTableSize < (1 << maxBits)) {
      readerTableSize++;
      if (readerTableSize == (1 << width) && width < maxBits)
        width++;
    }
  }

  private void putBits(int code) throws IOException {
    // At most 7 pending bits plus a 16-bit code fit easily in the long.
    bitBuffer |= (long)code << bitCount;
    bitCount += width;
    while (bitCount >= 8) {
      writeByte((int)bitBuffer);
      bitBuffer >>>= 8;
      bitCount -= 8;
    }
  }

  private void writeByte(int b) throws IOException {
    chunk[chunkLength++] = (byte)b;
    if (chunkLength == chunk.length)
      flushChunk();
  }

  private void flushChunk() throws IOException {
    if (chunkLength == 0)
      return;
    if (out != null)
      out.write(chunk, 0, chunkLength);
    if (sink != null)
      sink.onOutput(chunk, 0, chunkLength);
    chunkLength = 0;
  }
}
