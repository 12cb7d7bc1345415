/*
 * Wraps an SshSession for running remote commands and relays each session event to an optional
 * SshListener. The constructor applies default session settings while session.initializing is true
 * and clears the flag once they are in place. The host, port, user and password setters pass
 * straight to the session. runCommand returns the session's result string. A ComponentException
 * from setup or from a command is rethrown wrapped in WrappedComponentException.
 */
package DalneRio;

public class SshClient
  implements SshEventHandler
{
  private SshSession session = null;
  private SshListener listener = null;

  public SshClient() {
    this(null);
  }

  public SshClient(SshListener listener)
  {
    this(listener, null);
  }

  public SshClient(SshListener listener, Object param)
  {
    this.listener = listener;

    try {
      // The session's second argument is param, or this client when param is null.
      this.session = new SshSession(this, param == null ? this : param);
      this.session.initializing = true;
      this.session.setStrictMode(false);
      // The session uses protocol version 2 with strict mode off and auth mode 0, and also gets an
      // explicit cipher list, compression none or zlib, and an empty MAC list.
      this.session.setAuthMode(0);
      this.session.setProtocolVersion(2);
      ((SshSessionBase) this.session).setCompressionAlgorithms("none,zlib");
      ((SshSessionBase) this.session).setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");

      ((SshSessionBase) this.session).setMacAlgorithms("");
      // Host and user start empty, port at 22 and timeout at 60, until the setters change them.
      this.session.setHost("");
      this.session.setPort(22);
      this.session.setUser("");
      this.session.setTimeout(60);
    }
    catch (ComponentException e) {
      throw new WrappedComponentException(e);
    }
    this.session.initializing = false;
  }

  /**
   * Runs cmd through session.execute and returns its string result, rethrowing ComponentException
   * wrapped.
   */
  public String runCommand(String cmd)
  {
    try {
      return this.session.execute(cmd);
    }
    catch (ComponentException e) {
      throw new WrappedComponentException(e);
    }
  }

  public void setHost(String host) {
    this.session.setHost(host);
  }

  public void setPort(int port) {
    this.session.setPort(port);
  }

  public void setUser(String user) {
    this.session.setUser(user);
  }

  public void setPassword(String password) {
    this.session.setPassword(password);
  }

  /**
   * Each event callback forwards its arguments unchanged to the listener and does nothing when no
   * listener was given.
   */
  @Override
  public void onConnected(int statusCode, String description) {
    if (this.listener != null)
      this.listener.onConnected(statusCode, description);
  }

  @Override
  public void onDisconnected(int statusCode, String description)
  {
    if (this.listener != null)
      this.listener.onDisconnected(statusCode, description);
  }

  @Override
  public void onError(int statusCode, String description)
  {
    if (this.listener != null)
      this.listener.onError(statusCode, description);
  }

  @Override
  public void onServerMessage(int statusCode, String description, String lang)
  {
    if (this.listener != null)
      this.listener.onServerMessage(statusCode, description, lang);
  }

  @Override
  public void onPrompt(String[] prompts)
  {
    if (this.listener != null)
      this.listener.onPrompt(prompts);
  }

  @Override
  public void onKeyboardInteractive(String type, String description, String lang, String[] prompts, boolean echo)
  {
    if (this.listener != null)
      this.listener.onKeyboardInteractive(type, description, lang, prompts, echo);
  }

  @Override
  public void onServerAuthentication(byte[] steps, String firstPrompt, String subject, String message, String data, String responseCode, boolean[] encryptedData)
  {
    if (this.listener != null)
      this.listener.onServerAuthentication(steps, firstPrompt, subject, message, data, responseCode, encryptedData);
  }

  @Override
  public void onLog(String status)
  {
    if (this.listener != null)
      this.listener.onLog(status);
  }

  @Override
  public void onData(byte[] data)
  {
    if (this.listener != null)
      this.listener.onData(data);
  }

  @Override
  public void onErrorData(byte[] data)
  {
    if (this.listener != null)
      this.listener.onErrorData(data);
  }
}
