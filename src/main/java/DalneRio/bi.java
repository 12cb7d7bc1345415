package DalneRio;

import java.util.Arrays;

/**
 * A DER element parsed from a byte array: tag m and content n. When strict, the element must
 * carry tag m; otherwise m takes the tag found.
 */
class bi {
  public int m = 0;
  public byte[] n = Globals.EMPTY_BYTES;
  public boolean valid = false;
  private boolean strict = true;
  private int contentStart;
  private int contentEnd;

  public void a(boolean strict) {
    this.strict = strict;
  }

  public void b(byte[] buf) {
    decode(buf, 0);
  }

  /** Parses the element at off and returns the offset after it. */
  public int decode(byte[] buf, int off) {
    valid = false;
    if (buf == null || off + 2 > buf.length)
      return off;
    int tag = buf[off] & 0xff;
    if (strict && tag != m)
      return off;
    int p = off + 1, len = buf[p++] & 0xff;
    if (len > 0x84)
      return off;
    if (len > 0x80) {
      int count = len - 0x80;
      len = 0;
      for (int k = 0; k < count; k++)
        len = p < buf.length ? (len << 8) | (buf[p++] & 0xff) : -1;
    } else if (len == 0x80) {
      return off;
    }
    if (len < 0 || len > buf.length - p)
      return off;
    m = tag;
    contentStart = p;
    contentEnd = p + len;
    return a(buf, p);
  }

  /** Parses the content starting at off. */
  protected int a(byte[] buf, int off) {
    return parse(buf, off);
  }

  protected int parse(byte[] buf, int off) {
    return finishParse(buf, off);
  }

  protected int finishParse(byte[] buf, int off) {
    n = Arrays.copyOfRange(buf, contentStart, contentEnd);
    valid = off <= contentEnd;
    return contentEnd;
  }

  public void writeTo(OutputBuffer out) throws vla {
    out.writeBlock(m, n);
  }
}
