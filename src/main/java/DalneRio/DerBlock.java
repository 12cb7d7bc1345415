package DalneRio;

import java.util.Arrays;

/**
 * A DER element parsed from a byte array: elementTag and content. When strict, the element must
 * carry elementTag; otherwise elementTag takes the tag found.
 */
class DerBlock {
  public int elementTag = 0;
  public byte[] content = Globals.EMPTY_BYTES;
  public boolean valid = false;
  private boolean strict = true;
  private int contentStart;
  private int contentEnd;

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public void decode(byte[] buf) {
    decode(buf, 0);
  }

  /** Parses the element at off and returns the offset after it. */
  public int decode(byte[] buf, int off) {
    valid = false;
    // At least the tag and length bytes are needed. On any rejection the offset comes back
    // unchanged and valid stays false.
    if (buf == null || off + 2 > buf.length)
      return off;
    int tag = buf[off] & 0xff;
    // Strict rejects any other tag. Non-strict adopts the tag found.
    if (strict && tag != elementTag)
      return off;
    int p = off + 1, len = buf[p++] & 0xff;
    // Long form takes up to four length bytes (0x81 to 0x84). 0x80, the indefinite form, is
    // refused.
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
    elementTag = tag;
    contentStart = p;
    contentEnd = p + len;
    // Subclasses override parseContent or parse to read inside the content.
    return parseContent(buf, p);
  }

  /** Parses the content starting at off. */
  protected int parseContent(byte[] buf, int off) {
    return parse(buf, off);
  }

  protected int parse(byte[] buf, int off) {
    return finishParse(buf, off);
  }

  protected int finishParse(byte[] buf, int off) {
    content = Arrays.copyOfRange(buf, contentStart, contentEnd);
    // valid only when the parse stayed within the content. The offset returned is always the
    // content end, whatever the parse consumed.
    valid = off <= contentEnd;
    return contentEnd;
  }

  public void writeTo(OutputBuffer out) throws ComponentException {
    out.writeBlock(elementTag, content);
  }
}
