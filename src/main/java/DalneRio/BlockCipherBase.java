package DalneRio;

/**
 * Block cipher state and the mode dispatch. Modes: 0 CBC, 1 ECB, 2 OFB, 3 CFB, 4 CTR, 5 CTS
 * (CBC with ciphertext stealing), 6 CFB8, 7 OFB8. Padding: 1 none, 2 PKCS#5/7, 3 zeros,
 * 4 ANSI X.923, 5 ISO 10126.
 */
abstract class BlockCipherBase {
  protected byte[] key;
  protected byte[] block;
  protected byte[] iv;
  protected byte[] tail;
  protected int blockSize;
  protected int tailLength = 0;
  protected int counterPosition = 0;
  protected int mode;
  protected int padding;
  protected boolean rawMode = false;

  protected BlockCipherBase(byte[] key, int mode, int providerId, int padding, int outputBlockSize, int inputBlockSize) {
    this.key = key;
    this.mode = mode;
    this.padding = padding;
    this.blockSize = inputBlockSize;
    this.block = new byte[inputBlockSize];
    this.iv = new byte[inputBlockSize];
    // tail holds up to two blocks, the most encryptLeadingBlocks leaves over for ciphertext
    // stealing.
    this.tail = new byte[2 * inputBlockSize];
  }

  public void setIV(byte[] value) {
    // A short IV is padded with zeros and a long one is cut to blockSize.
    iv = new byte[blockSize];
    System.arraycopy(value, 0, iv, 0, Math.min(value.length, blockSize));
    // A new IV restarts the CTR counter position.
    counterPosition = 0;
  }

  public abstract byte[] encrypt(byte[] data, int offset, int length) throws Exception;

  protected abstract void encryptEcb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptCbc(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptOfb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptOfb8(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptCfb8(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptCfb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptCtr(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract void encryptRaw(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
  protected abstract byte[] encryptCts(byte[] in, int inOff, int len) throws Exception;

  protected void encryptData(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    // Mode 5 (CTS) has no case here and throws; it runs through encryptCts.
    switch (mode) {
    case 0: encryptCbc(in, inOff, len, out, outOff); break;
    case 1: encryptEcb(in, inOff, len, out, outOff); break;
    case 2: encryptOfb(in, inOff, len, out, outOff); break;
    case 3: encryptCfb(in, inOff, len, out, outOff); break;
    case 4: encryptCtr(in, inOff, len, out, outOff); break;
    case 6: encryptCfb8(in, inOff, len, out, outOff); break;
    case 7: encryptOfb8(in, inOff, len, out, outOff); break;
    default: throw new Exception("Unsupported cipher mode: " + mode);
    }
  }

  /**
   * CBC-encrypts the input, except the last part of more than one and at most two blocks, which
   * is kept in tail. Each CTS call is a whole message. Returns the number of bytes written.
   */
  protected int encryptLeadingBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    // Keeps back the last one or two blocks, counting a partial block as one. Example for
    // blockSize 16: len 40 gives lead 16 and tail 24, len 32 gives lead 0 and tail 32, and len 10
    // gives lead 0 and tail 10.
    int lead = Math.max(0, (len + blockSize - 1) / blockSize - 2) * blockSize;
    if (lead > 0)
      encryptCbc(in, inOff, lead, out, outOff);
    tailLength = len - lead;
    // tailLength is at most 2 * blockSize, so it fits in tail.
    System.arraycopy(in, inOff + lead, tail, 0, tailLength);
    return lead;
  }

  /** Adds one to a big-endian counter. */
  protected void incrementCounter(byte[] counter) {
    // Carries from the last byte; all 0xFF bytes wrap around to all zeros.
    for (int k = counter.length - 1; k >= 0; k--)
      if (++counter[k] != 0)
        break;
  }
}
