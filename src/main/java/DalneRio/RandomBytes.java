package DalneRio;

import java.security.SecureRandom;

class RandomBytes {
  /**
   * One shared SecureRandom; SecureRandom is thread-safe.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  static byte[] generate(int n) {
    // A negative n throws NegativeArraySizeException.
    byte[] b = new byte[n];
    RANDOM.nextBytes(b);
    return b;
  }
}
