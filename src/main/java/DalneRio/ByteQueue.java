package DalneRio;

/**
 * A first-in first-out queue of bytes.
 */
class ByteQueue {
  private byte[] buf = new byte[256];
  private int head = 0;
  private int count = 0;

  public void append(byte[] data, int offset, int length) {
    // Grows to at least double and unrolls the ring so that head is 0.
    if (count + length > buf.length) {
      byte[] grown = new byte[Math.max(2 * buf.length, count + length)];
      for (int k = 0; k < count; k++)
        grown[k] = buf[(head + k) % buf.length];
      buf = grown;
      head = 0;
    }
    // Writes wrap around the end of buf.
    for (int k = 0; k < length; k++)
      buf[(head + count + k) % buf.length] = data[offset + k];
    count += length;
  }

  /** The next byte (0 to 255), or -1 when the queue is empty. */
  public int read() {
    if (count == 0)
      return -1;
    // The mask gives 0 to 255, so -1 only ever means empty.
    int b = buf[head] & 0xff;
    head = (head + 1) % buf.length;
    count--;
    return b;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public void clear() {
    // Keeps the current capacity.
    head = 0;
    count = 0;
  }
}
