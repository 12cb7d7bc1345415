package DalneRio;

/**
 * The algorithm lists of an SSH session, each a comma-separated list in order of preference;
 * an empty list keeps the library's default.
 */
abstract class SshSessionBase
{
  /**
   * SshSession sets each non-empty list for both directions, server to client and client to
   * server.
   */
  protected String compressionAlgorithms = "";
  protected String encryptionAlgorithms = "";
  protected String macAlgorithms = "";

  public void setCompressionAlgorithms(String algorithms) {
    this.compressionAlgorithms = algorithms;
  }

  public void setEncryptionAlgorithms(String algorithms) {
    this.encryptionAlgorithms = algorithms;
  }

  public void setMacAlgorithms(String algorithms) {
    this.macAlgorithms = algorithms;
  }
}
