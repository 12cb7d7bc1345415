/*
 * Implements block-cipher modes of operation on top of one abstract processBlock step, which
 * transforms the shared block buffer in place. Each mode copies its input into block or XORs it
 * with block, calls processBlock, and then copies or XORs the result out. CBC, OFB, CFB and the
 * 8-bit variants load iv into block first and write their final block back to iv, so consecutive
 * calls continue one chain. CTR uses iv as a counter and counterPosition as the offset inside the
 * current keystream block. encrypt checks bounds, routes raw and CTS requests, pads the input to
 * whole blocks when the padding setting asks for it, and passes the result to encryptData.
 */
package DalneRio;

abstract class AbstractCipherMode extends BlockCipherBase
{
  protected AbstractCipherMode(byte[] password, int encryptionType, int certProviderId, int paddingType, int outputBlockSize, int inputBlockSize)
  {
    super(password, encryptionType, certProviderId, paddingType, outputBlockSize, inputBlockSize);
  }

  /**
   * Encrypts each blockSize slice on its own: the slice is copied into block, transformed, and
   * copied out, with no chaining between blocks. plainLen is expected to be a multiple of
   * blockSize, which encrypt arranges by padding.
   */
  @Override
  protected void encryptEcb(byte[] plainData, int plainStartIdx, int plainLen, byte[] encryptedData, int encryptedStartIdx)
    throws Exception
  {
    while (plainLen > 0)
    {
      System.arraycopy(plainData, plainStartIdx, this.block, 0, this.blockSize);
      plainStartIdx += this.blockSize;
      processBlock();
      System.arraycopy(this.block, 0, encryptedData, encryptedStartIdx, this.blockSize);
      encryptedStartIdx += this.blockSize;
      plainLen -= this.blockSize;
    }
  }

  /**
   * The first array is the input and the second receives the output. Each input block is XORed
   * into block, which holds iv at first and then the previous output, before processBlock runs.
   * This gives CBC chaining.
   */
  @Override
  protected void encryptCbc(byte[] encryptedData, int encryptedStartIdx, int encryptedLen, byte[] plainData, int plainStartIdx)
    throws Exception
  {
    System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);
    while (encryptedLen > 0)
    {
      // i is advanced in the body while encryptedStartIdx advances in the update clause, so
      // together they walk exactly one block of input.
      for (int i = 0; i < this.blockSize; encryptedStartIdx++)
      {
        this.block[i] ^= encryptedData[encryptedStartIdx];
          i++;
      }

      processBlock();
      System.arraycopy(this.block, 0, plainData, plainStartIdx, this.blockSize);
      plainStartIdx += this.blockSize;
      encryptedLen -= this.blockSize;
    }
    // The last output block becomes the new iv, so the next call chains from where this one
    // stopped.
    System.arraycopy(this.block, 0, this.iv, 0, this.blockSize);
  }

  /**
   * Output feedback: block starts as iv and is re-encrypted each round, and the keystream is XORed
   * with the input, so the data never enters block. Math.min limits the last round to the
   * remaining bytes. For example, 20 bytes with blockSize 16 use 16 keystream bytes and then 4.
   */
  @Override
  protected void encryptOfb(byte[] plainData, int plainStartIdx, int plainLen, byte[] encryptedData, int encryptedStartIdx)
    throws Exception
  {
    int i;
    System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);

    while (plainLen > 0)
    {
      processBlock();

      i = Math.min(plainLen, this.blockSize);

      // plainLen drops once per byte in the update clause, and this is what ends the outer loop.
      for (int j = 0; j < i; plainLen--)
      {
        encryptedData[encryptedStartIdx] = (byte)(this.block[j] ^ plainData[plainStartIdx]);
          j++;
        plainStartIdx++;
        encryptedStartIdx++;
      }

    }

    // The whole last keystream block becomes iv and any unused bytes of it are dropped, so a
    // following call starts at a fresh keystream block.
    System.arraycopy(this.block, 0, this.iv, 0, this.blockSize);
  }

  /**
   * Eight-bit output feedback: each byte costs one processBlock call and uses only block[0] of the
   * result. Afterwards the register shifts left by one byte. buffer, the copy taken before
   * encryption, supplies the old bytes 1..n-1, and the new keystream byte fills the last position.
   */
  @Override
  protected void encryptOfb8(byte[] cipherData, int cipherStartIdx, int cipherLen, byte[] plainData, int plainStartIdx)
    throws Exception
  {
    System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);
    byte[] buffer = new byte[this.blockSize];
    while (cipherLen > 0)
    {
      System.arraycopy(this.block, 0, buffer, 0, this.blockSize);

      processBlock();
      plainData[plainStartIdx] = (byte)(this.block[0] ^ cipherData[cipherStartIdx]);
      plainStartIdx++;
      cipherStartIdx++;
      cipherLen--;
      // The keystream byte is stored first because the copy on the next line overwrites block[0].
      this.block[(this.blockSize - 1)] = this.block[0];
      System.arraycopy(buffer, 1, this.block, 0, this.blockSize - 1);
    }
    System.arraycopy(this.block, 0, this.iv, 0, this.blockSize);
  }

  /**
   * Same byte-wise shift register as encryptOfb8, except that the byte fed back into the last
   * position is the output byte b rather than the raw keystream byte.
   */
  @Override
  protected void encryptCfb8(byte[] cipherData, int cipherStartIdx, int cipherLen, byte[] plainData, int plainStartIdx)
    throws Exception
  {
    System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);
    byte[] buffer = new byte[this.blockSize];
    while (cipherLen > 0)
    {
      System.arraycopy(this.block, 0, buffer, 0, this.blockSize);

      processBlock();
      byte b = (byte)(this.block[0] ^ cipherData[cipherStartIdx]);
      this.block[(this.blockSize - 1)] = b;
      plainData[plainStartIdx] = b;
      plainStartIdx++;
      cipherStartIdx++;
      cipherLen--;
      System.arraycopy(buffer, 1, this.block, 0, this.blockSize - 1);
    }
    System.arraycopy(this.block, 0, this.iv, 0, this.blockSize);
  }

  /**
   * Cipher feedback over whole blocks: the keystream in block is XORed with the input in place, so
   * block ends up holding the output, which the next processBlock encrypts. For a short final
   * block only the first bytes are replaced, and the remaining keystream bytes stay in block and
   * go to iv.
   */
  @Override
  protected void encryptCfb(byte[] plainData, int plainStartIdx, int plainLen, byte[] encryptedData, int encryptedStartIdx)
    throws Exception
  {
    System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);
    while (plainLen > 0)
    {
      processBlock();

      int i = Math.min(plainLen, this.blockSize);
      for (int j = 0; j < i; plainLen--)
      {
        this.block[j] = (byte)(this.block[j] ^ plainData[plainStartIdx]);
        encryptedData[encryptedStartIdx] = this.block[j];
        j++;
        plainStartIdx++;
        encryptedStartIdx++;
      }
    }
    System.arraycopy(this.block, 0, this.iv, 0, this.blockSize);
  }

  /**
   * Transforms one buffer of any length with no chaining or padding. block is reallocated whenever
   * its length differs from length, so processBlock sees the caller's size, and the resized block
   * stays in place for later calls.
   */
  @Override
  protected void encryptRaw(byte[] data, int offset, int length, byte[] output, int outputOffset)
    throws Exception
  {
    if ((this.block == null) || (this.block.length != length))
    {
      this.block = new byte[length];
    }

    System.arraycopy(data, offset, this.block, 0, length);
    processBlock();
    System.arraycopy(this.block, 0, output, outputOffset, length);
  }

  /**
   * Ciphertext stealing. encryptLeadingBlocks fills encryptedData and returns b, the number of
   * leading output bytes, and the last tailLength bytes are expected in tail. Two CBC calls
   * encrypt the first tail block and then the zero-filled second block, chained through iv. The
   * output is the leading bytes, then the second encrypted block in full, then the first encrypted
   * block cut to tailLength - blockSize bytes. For example, blockSize 16 and tailLength 20 append
   * 16 + 4 bytes.
   */
  @Override
  protected byte[] encryptCts(byte[] plainData, int plainStartIdx, int i)
    throws Exception
  {
    byte[] encryptedData = new byte[i + this.tailLength];
    int b = encryptLeadingBlocks(plainData, plainStartIdx, i, encryptedData, 0);

    // tailLength must exceed blockSize, otherwise there is no partial second block to steal into.
    if (this.tailLength <= this.blockSize)
    {
      throw new Exception("CTS require the plaintext to be longer than one block.");
    }

    byte[] sql2 = new byte[this.blockSize];
    encryptCbc(this.tail, 0, this.blockSize, sql2, 0);

    // The unused end of tail is zeroed before the second block is encrypted.
    for (int j = this.tailLength; j < this.tail.length; j++) {
      this.tail[j] = 0;
    }

    byte[] sql = new byte[this.blockSize];
    encryptCbc(this.tail, this.blockSize, this.blockSize, sql, 0);

    byte[] sql1 = new byte[b + this.tailLength];

    System.arraycopy(encryptedData, 0, sql1, 0, b);

    System.arraycopy(sql, 0, sql1, b, sql.length);

    System.arraycopy(sql2, 0, sql1, b + sql.length, this.tailLength - this.blockSize);

    return sql1;
  }

  /**
   * Counter mode: each keystream block is the encryption of a copy of the counter in iv.
   * counterPosition records how much of the current keystream block is used, so a call that ends
   * mid-block resumes at that byte next time. For example, blockSize 16, counterPosition 10 and 4
   * bytes left use block[10..13] and leave the position at 14. When exactly the rest of a block is
   * consumed, the counter is incremented and the position resets to 0.
   */
  @Override
  protected void encryptCtr(byte[] plainData, int plainStartIdx, int plainLen, byte[] encryptedData, int encryptedStartIdx)
    throws Exception
  {
    while (plainLen > 0)
    {
      // A new keystream block is generated only at the start of a block
      if (this.counterPosition == 0)
      {
        System.arraycopy(this.iv, 0, this.block, 0, this.blockSize);
        processBlock();
      }

      int start = this.counterPosition;
      int i = this.blockSize - start;
      if (i > plainLen)
      {
        i = plainLen;
        this.counterPosition += i;
      }
      else
      {
        incrementCounter(this.iv);
        this.counterPosition = 0;
      }

      int end = start + i;
      for (int j = start; j < end; j++)
      {
        encryptedData[encryptedStartIdx] = (byte)(this.block[j] ^ plainData[plainStartIdx]);
        encryptedStartIdx++;
        plainStartIdx++;
      }

      plainLen -= i;
    }
  }

  /**
   * Must transform block in place, because every mode reads its result back from block after the
   * call.
   */
  protected abstract void processBlock()
    throws Exception;

  /**
   * Checks only that offset + length fits the array, sends raw mode to encryptRaw and mode 5 to
   * encryptCts, and otherwise encrypts into a new array of the possibly padded length. Mode 3
   * skips padding entirely. Modes 4 and 6 accept a partial final block when padding is 1.
   */
  @Override
  public byte[] encrypt(byte[] data, int offset, int length)
    throws Exception
  {
    if (offset + length > data.length)
    {
      throw new Exception("Offset and length combination goes beyond bounds of array.");
    }

    if (this.rawMode)
    {
      byte[] output = new byte[length];

      encryptRaw(data, offset, length, output, 0);

      return output;
    }

    if (this.mode == 5)
    {
      return encryptCts(data, offset, length);
    }

    int remainder = length % this.blockSize;

    if (this.mode != 3)
    {
      if ((remainder > 0) && (this.padding == 1) && (this.mode != 4) && (this.mode != 6))
      {
        throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
      }

      if (this.padding != 1)
      {
        // When remainder is 0, i equals a full blockSize, so padded modes add a whole block to
        // aligned input. For example, 32 bytes with blockSize 16 become 48.
        int i = this.blockSize - remainder;

        if (i > 0)
        {
          byte[] padded = new byte[length + i];
          System.arraycopy(data, offset, padded, 0, length);
          byte b = 0;
          // The pad byte is the pad count for padding 2, 4 and 5, and zero for padding 3.
          switch (this.padding)
          {
          case 2:
          case 4:
          case 5:
            b = (byte)i;
            break;
          case 3:
            b = 0;
            break;
          default:
            break;
          }

          byte[] randomPadding = null;

          // Padding 5 is refused unless deprecated options are allowed. Its non-final pad bytes
          // come from a fresh random block, indexed by position modulo blockSize.
          if (this.padding == 5)
          {
            if (!(Globals.allowDeprecated))
            {
              throw new ComponentException(702, "ISO10126 is deprecated.");
            }

            randomPadding = RandomBytes.generate(this.blockSize);
          }

          // The last byte always holds the pad value; the others depend on the padding mode
          for (int j = length; j < length + i; j++)
          {
            byte b1 = b;

            if (j < length + i - 1)
            {
              if (this.padding == 4)
              {
                b1 = 0;
              }

              if (this.padding == 5)
              {
                b1 = randomPadding[(j % this.blockSize)];
              }

            }

            padded[j] = b1;
          }

          // From here data is the padded copy, so the caller's array is left unmodified.
          data = padded;
          offset = 0;
          length += i;
        }

      }

    }

    byte[] encryptedData = new byte[length];
    encryptData(data, offset, length, encryptedData, 0);
    return encryptedData;
  }
}
