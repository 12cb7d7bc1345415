package DalneRio;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Reads DER (definite length) elements from a byte array, entering and leaving constructed ones.
 */
class DerReader {
  private final byte[] data;
  private int pos;
  private int mark;
  // Entered elements, innermost first: {start of TLV, end of content}
  private final ArrayDeque<int[]> open = new ArrayDeque<>();

  public DerReader(byte[] der) {
    data = der;
  }

  /** Marks the current position as the start of the raw bytes bytesSinceMark() returns. */
  public void markStart() {
    mark = pos;
  }

  public byte[] bytesSinceMark() {
    return Arrays.copyOfRange(data, mark, pos);
  }

  /** Enters a SEQUENCE. */
  public void enterSequence() {
    enterElement(0x30);
  }

  /** Enters the next element, which must carry the given tag. */
  public void enterElement(int tag) {
    int start = pos;
    int[] h = header(tag);
    // Stores the TLV start and the content end. hasMore and every read stop at that end until
    // leaveElement.
    open.push(new int[] {start, h[1] + h[2]});
    pos = h[1];
  }

  /** Leaves the innermost entered element, skipping what is left of it. */
  public void leaveElement() {
    if (open.isEmpty())
      throw new ComponentException("DER: no element to leave.");
    // Skips any unread content of the element.
    pos = open.pop()[1];
  }

  public boolean hasMore() {
    return pos < end();
  }

  public int nextTag() {
    return hasMore() ? data[pos] & 0xff : -1;
  }

  /** Reads an ENUMERATED (or INTEGER) value. */
  public int readEnumerated() {
    // INTEGER (0x02) is taken as it is. Anything else must be ENUMERATED (0x0a).
    return toInt(nextTag() == 0x02 ? 0x02 : 0x0a);
  }

  public int readInteger() {
    return toInt(0x02);
  }

  /** The whole encoding (tag, length, content) of the innermost entered element. */
  public byte[] enteredElementBytes() {
    int[] e = open.peek();
    if (e == null)
      throw new ComponentException("DER: no element entered.");
    return Arrays.copyOfRange(data, e[0], e[1]);
  }

  /** Reads an OBJECT IDENTIFIER as dotted text, or a character string. */
  public String readString() {
    int tag = nextTag();
    byte[] c = content(tag);
    if (tag == 0x06) {
      StringBuilder sb = new StringBuilder();
      long n = 0;
      for (int k = 0; k < c.length; k++) {
        // Base-128 subidentifiers: the high bit is set on every byte but the last.
        n = (n << 7) | (c[k] & 0x7f);
        if ((c[k] & 0x80) == 0) {
          if (sb.length() == 0)
            sb.append(Math.min(n / 40, 2)).append('.').append(n - 40 * Math.min(n / 40, 2));
          else
            sb.append('.').append(n);
          n = 0;
        }
      }
      return sb.toString();
    }
    // 0x1e BMPString is UTF-16BE and 0x0c UTF8String is UTF-8. PrintableString, T61String and
    // IA5String are read as Latin-1.
    if (tag == 0x1e)
      return new String(c, StandardCharsets.UTF_16BE);
    if (tag == 0x0c)
      return new String(c, StandardCharsets.UTF_8);
    if (tag == 0x13 || tag == 0x14 || tag == 0x16)
      return new String(c, StandardCharsets.ISO_8859_1);
    throw new ComponentException("DER: tag " + tag + " is not a string.");
  }

  /** Reads an OCTET STRING. */
  public byte[] readBytes() {
    return content(0x04);
  }

  private int toInt(int tag) {
    byte[] c = content(tag);
    // More than four bytes would not fit an int.
    if (c.length == 0 || c.length > 4)
      throw new ComponentException("DER: bad integer length.");
    // The first byte keeps its sign, so a lone 0xFF gives -1.
    int n = c[0];
    for (int k = 1; k < c.length; k++)
      n = (n << 8) | (c[k] & 0xff);
    return n;
  }

  private byte[] content(int tag) {
    int[] h = header(tag);
    // Moves past the whole element.
    pos = h[1] + h[2];
    return Arrays.copyOfRange(data, h[1], pos);
  }

  private int end() {
    // Outside any entered element, reads run to the end of the data.
    return open.isEmpty() ? data.length : open.peek()[1];
  }

  // Reads the header at pos: {tag, content start, content length}
  private int[] header(int tag) {
    int p = pos, limit = end();
    if (p + 2 > limit)
      throw new ComponentException("DER: unexpected end of data.");
    int t = data[p++] & 0xff;
    if (t != tag)
      throw new ComponentException("DER: expected tag " + tag + " but found " + t + ".");
    int len = data[p++] & 0xff;
    // Long form with 1 to 4 length bytes. 0x80 and 0x85 or more are rejected.
    if (len > 0x80 && len <= 0x84) {
      int count = len - 0x80;
      len = 0;
      for (int k = 0; k < count && p < limit; k++)
        len = (len << 8) | (data[p++] & 0xff);
    } else if (len >= 0x80) {
      throw new ComponentException("DER: unsupported length form.");
    }
    // Four length bytes can overflow to a negative value, which is rejected like a length past the
    // limit.
    if (len < 0 || len > limit - p)
      throw new ComponentException("DER: length beyond the data.");
    return new int[] {t, p, len};
  }

  // Names other readers use for the members above.
  public void enter(int tag) { enterElement(tag); }
  public void leave() { leaveElement(); }
  public void closeElement() { leaveElement(); }
  public int peekTag() { return nextTag(); }
}
