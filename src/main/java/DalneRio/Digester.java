package DalneRio;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Computes a message digest of its input. Algorithm 0 is SHA-1; with encode set the result is
 * the digest in hex text.
 */
class Digester
{
  private static final String[] ALGORITHMS = { "SHA-1" };

  private boolean encode;
  private int algorithm;
  private byte[] input = new byte[0];
  private byte[] result = new byte[0];

  public void setEncode(boolean encode)
  {
    this.encode = encode;
  }

  public void setAlgorithm(int algorithm)
  {
    this.algorithm = algorithm;
  }

  public void setInput(byte[] input)
  {
    this.input = input;
  }

  public void compute()
  {
    // The algorithm must index ALGORITHMS. Only 0 is valid; any other value throws
    // ArrayIndexOutOfBoundsException.
    byte[] digest = Utils.digest(ALGORITHMS[algorithm], input);
    // Hex text is lower case, two ASCII characters per byte, so a 20-byte SHA-1 digest gives 40
    // result bytes.
    result = encode ? HexFormat.of().formatHex(digest).getBytes(StandardCharsets.US_ASCII) : digest;
  }

  public byte[] getResult()
  {
    return result;
  }
}
