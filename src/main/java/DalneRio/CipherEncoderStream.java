/*
 * Adapts a StreamEncoder to the EncoderBase state machine. The first encode call creates the
 * encoder and moves to state 3, and each call in state 3 feeds the queued input to it byte by
 * byte. State 1 finishes the encoder and moves to state 2, after which calls do nothing. Encoded
 * output arrives through onOutput, which forwards it to an optional listener and adds its length
 * to bytesWritten.
 */
package DalneRio;

class CipherEncoderStream extends EncoderBase
  implements OutputListener
{
  private int blockSize = 16;
  private StreamEncoder cipher = null;
  private OutputListener outputListener = null;

  public CipherEncoderStream(int blockSize)
  {
    this.blockSize = blockSize;

    this.state = 0;
    this.input = new ByteQueue();
    reset();
  }

  @Override
  public int encode(byte[] data, int offset, int length)
    throws ComponentException
  {
    try
    {
      switch (this.state)
      {
      case 0:
        this.state = 3;
        // A non-positive length is replaced by 4096 for the encoder's last argument.
        this.cipher = new StreamEncoder(null, this.blockSize, this, length > 0 ? length : 4096);
        break;
      case 3:
        break;
      case 1:
        if (this.cipher == null)
        {
          this.cipher = new StreamEncoder(null, this.blockSize, this, length);
        }

        this.cipher.finish();
        this.state = 2; return 0;
      default:
        return 0;
      }
      // Case 0 breaks out of the switch to reach this loop, so the first call also consumes its
      // queued input.
      if (!(isInputEmpty()))
        while (true) { int i = readInput();
          if (i == -1) break;
          this.cipher.write(i);
        }
    }
    catch (Exception e)
    {
      // Any exception raised here becomes error 104, and the original cause is not attached.
      throw new ComponentException(104, "Error encoding data.");
    }

    return 0;
  }

  public void setOutputListener(OutputListener listener)
  {
    this.outputListener = listener;
  }

  @Override
  public void onOutput(byte[] outData, int outOffset, int outLength)
  {
    if (this.outputListener != null)
    {
      try
      {
        this.outputListener.onOutput(outData, outOffset, outLength);
      }
      catch (Exception localException)
      {
        throw localException;
      }
    }

    this.bytesWritten += outLength;
  }
}
