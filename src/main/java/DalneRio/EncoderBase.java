package DalneRio;

/**
 * Push-mode encoder: write() queues the bytes and runs encode(); finish() drains and ends the
 * output. States: 0 new, 3 running, 1 finishing, 2 done.
 */
abstract class EncoderBase {
  protected int state = 0;
  protected ByteQueue input = null;
  protected long bytesWritten = 0;

  public void reset() {
    state = 0;
    bytesWritten = 0;
    // input may still be null here if no subclass has created it.
    if (input != null)
      input.clear();
  }

  protected boolean isInputEmpty() {
    return input.isEmpty();
  }

  protected int readInput() {
    return input.read();
  }

  public abstract int encode(byte[] data, int offset, int length) throws ComponentException;

  public int write(byte[] data, int offset, int length) throws ComponentException {
    // A subclass must set input before the first write, or append throws NullPointerException.
    input.append(data, offset, length);
    return encode(data, offset, length);
  }

  public void finish() throws ComponentException {
    // Finishing an encoder that is already done does nothing.
    if (state == 2)
      return;
    // The first empty call lets encode work through the queued input in the current state. The
    // second runs with state 1 so encode can end the output.
    encode(Globals.EMPTY_BYTES, 0, 0);
    state = 1;
    encode(Globals.EMPTY_BYTES, 0, 0);
  }
}
