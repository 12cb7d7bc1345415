package DalneRio;

/**
 * Events of the SSH engine (SshSession), received by SshClient.
 */
public interface SshEventHandler
{
  /**
   * SshSession reports a successful connect with status 0 and an empty description.
   */
  void onConnected(int statusCode, String description);

  void onDisconnected(int statusCode, String description);

  /**
   * SshSession passes status 0 and the library's exception message.
   */
  void onError(int statusCode, String description);

  void onServerMessage(int statusCode, String description, String lang);

  void onPrompt(String[] prompts);

  void onKeyboardInteractive(String type, String description, String lang, String[] prompts, boolean echo);

  /** The server's host key: key bytes, fingerprint, key type, host, two unused texts, and accept[0] to set. */
  void onServerAuthentication(byte[] hostKey, String fingerprint, String keyType, String host, String data, String responseCode, boolean[] accept);

  /**
   * Receives every library log message, at every level.
   */
  void onLog(String message);

  void onData(byte[] data);

  void onErrorData(byte[] data);
}
