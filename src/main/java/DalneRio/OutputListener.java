package DalneRio;

/**
 * Receives each chunk of output as it is produced.
 */
interface OutputListener {
  /**
   * Only the length bytes starting at offset belong to this chunk.
   */
  void onOutput(byte[] data, int offset, int length);
}
