package DalneRio;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SshClient runs a command on an SSH server on 127.0.0.1 (Apache MINA SSHD). */
public class ComponentsSshTest {
  private static SshServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the system pick a free port; getPort() returns the real one once start() has
    // run.
    server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(0);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    // Only this user and password pair is accepted, which is what the "wrong" case relies on.
    server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
    // Commands run as local processes, so "echo hi" returns "hi\n" with its newline.
    server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
    server.start();
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop(true);
  }

  private static SshClient client(List<Object[]> calls, String password, boolean acceptKey) {
    // acceptKey is written into every boolean[] out-parameter, which is how the listener accepts
    // or refuses the host key.
    SshClient client = new SshClient(ComponentsTest.recorder(SshListener.class, calls, acceptKey));
    client.setHost("127.0.0.1");
    client.setPort(server.getPort());
    client.setUser("tester");
    client.setPassword(password);
    return client;
  }

  @Test
  public void runsCommandAndReportsEvents() {
    List<Object[]> calls = new ArrayList<>();
    assertEquals("hi\n", client(calls, "secret", true).runCommand("echo hi"));
    List<String> names = ComponentsTest.names(calls);
    assertTrue(names.contains("onServerAuthentication"));
    assertTrue(names.contains("onLog"));
    // Element 0 is the event name, so element 1 is the first argument: the raw bytes of the
    // output.
    assertEquals("hi\n", new String((byte[]) calls.get(names.indexOf("onData"))[1]));
    assertTrue(names.indexOf("onConnected") < names.indexOf("onData"));
    // onDisconnected comes last even after a successful command.
    assertEquals("onDisconnected", names.get(names.size() - 1));
    assertFalse(names.contains("onError"));
  }

  @Test
  public void failuresThrowTheWrapperException() throws Exception {
    List<Object[]> calls = new ArrayList<>();
    // The constructor's empty host is refused, not taken as this machine.
    try {
      new SshClient().runCommand("echo hi");
      fail();
    } catch (WrappedComponentException e) {
      assertEquals("No host is set.", e.getCause().getMessage());
    }
    int closedPort;
    // Binding and then closing a socket yields a port with nothing listening, so the connection is
    // refused.
    try (ServerSocket s = new ServerSocket(0)) {
      closedPort = s.getLocalPort();
    }
    SshClient unreachable = client(calls, "secret", true);
    unreachable.setPort(closedPort);
    assertThrows(WrappedComponentException.class, () -> unreachable.runCommand("echo hi"));
    // A refused connection is reported to the listener as well as thrown.
    assertTrue(ComponentsTest.names(calls).contains("onError"));
    assertThrows(WrappedComponentException.class, () -> client(calls, "wrong", true).runCommand("echo hi"));
    // The listener refuses the host key.
    calls.clear();
    assertThrows(WrappedComponentException.class, () -> client(calls, "secret", false).runCommand("echo hi"));
    // Once the key is refused, onConnected is never reported.
    assertFalse(ComponentsTest.names(calls).contains("onConnected"));
  }
}
