package DalneRio;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * SSH engine of SshClient: execute connects with password authentication, runs one command and
 * returns its standard output. The server's host key is offered to onServerAuthentication;
 * it is accepted unless StrictMode is set or the listener clears accept[0].
 */
class SshSession extends SshSessionBase
{
  /** Raised by the wrapper while it applies the engine's defaults. */
  public boolean initializing;

  private final SshEventHandler events;
  private boolean strictMode;
  private String host = "";
  private int port = 22;
  private String user = "";
  private String password = "";
  private int timeout = 60;

  SshSession(SshEventHandler events, Object owner) {
    this.events = events;
  }

  public void setStrictMode(boolean strictMode) {
    this.strictMode = strictMode;
  }

  /** Ignored: 0 is password (or keyboard-interactive answered with the password), the only mode written. */
  public void setAuthMode(int authMode) {
  }

  /** Ignored: SSH-2 is the only version the library speaks. */
  public void setProtocolVersion(int protocolVersion) {
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** Connect timeout in seconds. */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String execute(String command) {
    // An empty host would silently mean this machine to the library.
    if (host == null || host.isEmpty())
      throw new ComponentException("No host is set.");
    Session session = null;
    try {
      JSch jsch = new JSch();
      jsch.setHostKeyRepository(new HostKeys(jsch));
      session = jsch.getSession(user, host, port);
      session.setLogger(new Logger() {
        public boolean isEnabled(int level) {
          return true;
        }

        public void log(int level, String message) {
          events.onLog(message);
        }
      });
      session.setPassword(password);
      // With yes, the library rejects any host key that HostKeys.check does not answer OK for, so
      // accept[0] decides the connection.
      session.setConfig("StrictHostKeyChecking", "yes");
      session.setConfig("PreferredAuthentications", "password,keyboard-interactive");
      algorithms(session, "compression", compressionAlgorithms);
      algorithms(session, "cipher", encryptionAlgorithms);
      algorithms(session, "mac", macAlgorithms);
      // The timeout is kept in seconds and the library takes milliseconds: 60 becomes 60000.
      session.connect(timeout * 1000);
      events.onConnected(0, "");

      ChannelExec channel = (ChannelExec) session.openChannel("exec");
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      channel.setCommand(command);
      channel.setInputStream(null);
      channel.setOutputStream(new DataSink(output, false));
      // Standard error only reaches onErrorData; it is not part of the returned text.
      channel.setErrStream(new DataSink(null, true));
      channel.connect(timeout * 1000);
      // Polls every 10 ms until the command's channel closes or the session drops.
      while (!channel.isClosed() && session.isConnected())
        Thread.sleep(10);
      channel.disconnect();
      // Decoded only after all output has arrived, so a multibyte character split across writes
      // still decodes whole.
      return output.toString(StandardCharsets.UTF_8);
    }
    catch (JSchException e) {
      // Connection, authentication and channel failures reach the listener before the caller gets
      // the exception.
      events.onError(0, e.getMessage());
      throw new ComponentException(e.getMessage());
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag that the interrupted sleep cleared.
      Thread.currentThread().interrupt();
      throw new ComponentException("Interrupted.");
    }
    finally {
      // Runs on success and failure alike; onDisconnected fires only if the session had connected.
      if (session != null && session.isConnected()) {
        session.disconnect();
        events.onDisconnected(0, "");
      }
    }
  }

  private static void algorithms(Session session, String kind, String list) {
    if (!list.isEmpty()) {
      session.setConfig(kind + ".s2c", list);
      session.setConfig(kind + ".c2s", list);
    }
  }

  /** Passes a channel's output to onData (or onErrorData), keeping a copy if asked. */
  private final class DataSink extends OutputStream
  {
    private final ByteArrayOutputStream copy;
    private final boolean error;

    DataSink(ByteArrayOutputStream copy, boolean error) {
      this.copy = copy;
      this.error = error;
    }

    @Override
    public void write(int b) {
      // A single byte takes the array path, so listeners always get arrays.
      write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) {
      // The listener gets its own array, separate from b.
      byte[] data = Arrays.copyOfRange(b, off, off + len);
      if (copy != null)
        copy.write(data, 0, len);
      if (error)
        events.onErrorData(data);
      else
        events.onData(data);
    }
  }

  /** Offers each host key to onServerAuthentication; it keeps none. */
  private final class HostKeys implements HostKeyRepository
  {
    private final JSch jsch;

    HostKeys(JSch jsch) {
      this.jsch = jsch;
    }

    @Override
    public int check(String host, byte[] key) {
      // Default answer: accept unless strict mode is on; the listener may change it.
      boolean[] accept = { !strictMode };
      try {
        HostKey hostKey = new HostKey(host, key);
        events.onServerAuthentication(key, hostKey.getFingerPrint(jsch), hostKey.getType(), host, "", "", accept);
      }
      catch (JSchException e) {
        // A key that the library cannot parse is rejected without asking the listener.
        return NOT_INCLUDED;
      }
      return accept[0] ? OK : NOT_INCLUDED;
    }

    @Override
    public void add(HostKey hostkey, UserInfo ui) {
    }

    @Override
    public void remove(String host, String type) {
    }

    @Override
    public void remove(String host, String type, byte[] key) {
    }

    @Override
    public String getKnownHostsRepositoryID() {
      return "";
    }

    @Override
    public HostKey[] getHostKey() {
      return new HostKey[0];
    }

    @Override
    public HostKey[] getHostKey(String host, String type) {
      return new HostKey[0];
    }
  }
}
