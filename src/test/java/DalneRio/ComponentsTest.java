package DalneRio;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Supplier;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The component wrappers. */
public class ComponentsTest {

  /** A listener of the given interface that records [method name, args...] and sets boolean[] out-params. */
  static <T> T recorder(Class<T> type, List<Object[]> calls, boolean out) {
    // The handler returns null, so it only suits listener methods that return void or an object. A
    // primitive return type would fail on unboxing.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
      // args is null for methods with no parameters.
      Object[] call = new Object[1 + (args == null ? 0 : args.length)];
      call[0] = m.getName();
      for (int i = 1; i < call.length; i++) {
        call[i] = args[i - 1];
        // Only element 0 is set, so every boolean[] out-parameter needs a length of at least 1.
        if (call[i] instanceof boolean[])
          ((boolean[]) call[i])[0] = out;
      }
      calls.add(call);
      return null;
    }));
  }

  static List<String> names(List<Object[]> calls) {
    List<String> names = new ArrayList<>();
    for (Object[] c : calls)
      names.add((String) c[0]);
    return names;
  }

  private static byte[] jceEncrypt(byte[] key, byte[] iv, byte[] plain) throws Exception {
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    return c.doFinal(plain);
  }

  @Test
  public void decryptsWhatJavaxCryptoEncrypted() throws Exception {
    // A 32-byte key selects AES-256; CBC needs a 16-byte IV.
    byte[] key = new byte[32], iv = new byte[16];
    Arrays.fill(key, (byte) 7);
    Arrays.fill(iv, (byte) 3);
    List<Object[]> calls = new ArrayList<>();
    CipherWrapper w = new CipherWrapper(recorder(CryptoListener.class, calls, false));
    w.setAttribute("Key=" + HexFormat.of().formatHex(key));
    w.setAttribute("IV=" + HexFormat.of().formatHex(iv));
    String c = Base64.getEncoder().encodeToString(jceEncrypt(key, iv, "Grüße, 16+ bytes long".getBytes(StandardCharsets.UTF_8)));
    assertEquals("Grüße, 16+ bytes long", w.decrypt(c));
    assertArrayEquals("Grüße, 16+ bytes long".getBytes(StandardCharsets.UTF_8), w.getOutput());
    // 23 is the UTF-8 length of the text: 21 characters, with ü and ß taking two bytes each.
    assertArrayEquals(new Object[] { "onProgress", 23L, 100 }, calls.get(0));
    w.finish();
    // finish() empties the output buffer.
    assertEquals(0, w.getOutput().length);
  }

  @Test
  public void derivesKeyAndIvFromPasswordWithKdf2() throws Exception {
    byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
    for (int size : new int[] { 2, 1, 128 }) {
      // Worked sizes: 2 gives a 256-bit key, 1 gives 192 and 128 gives 128.
      int bits = size == 128 ? 128 : 128 + 64 * size;
      byte[] d = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
          .generateSecret(new PBEKeySpec("pw".toCharArray(), salt, 10000, bits + 128)).getEncoded();
      byte[] cipher = jceEncrypt(Arrays.copyOf(d, bits / 8), Arrays.copyOfRange(d, bits / 8, bits / 8 + 16), "text".getBytes());
      CipherWrapper w = new CipherWrapper();
      w.setKeyLength(size);
      w.setPassword("pw");
      w.setAttribute("Salt=0102030405060708");
      // With UseHex the ciphertext is read as hex instead of Base64.
      w.setAttribute("UseHex=true");
      assertEquals("text", w.decrypt(HexFormat.of().formatHex(cipher)));
    }
  }

  @Test
  public void cipherErrorsAreUnchecked() throws Exception {
    String c = Base64.getEncoder().encodeToString(jceEncrypt(new byte[32], new byte[16], "x".getBytes()));
    assertThrows(WrappedComponentException.class, () -> new CipherWrapper().decrypt(c)); // no key
    CipherWrapper keyed = new CipherWrapper();
    keyed.setAttribute("Key=" + "00".repeat(32));
    keyed.setAttribute("IV=" + "00".repeat(16));
    assertEquals("x", keyed.decrypt(c));
    // 8 Base64 characters decode to 6 bytes, which is not a whole 16-byte block.
    assertThrows(WrappedComponentException.class, () -> keyed.decrypt(c.substring(0, 8))); // not whole blocks
    Cipher raw = Cipher.getInstance("AES/CBC/NoPadding");
    raw.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[32], "AES"), new IvParameterSpec(new byte[16]));
    // One block of zeros encrypted without padding decrypts to a last byte of 0, which PKCS5
    // rejects.
    String badPad = Base64.getEncoder().encodeToString(raw.doFinal(new byte[16]));
    assertThrows(WrappedComponentException.class, () -> keyed.decrypt(badPad)); // last byte 0 is no padding
    keyed.setAttribute("PaddingMode=3"); // zeros
    assertEquals(0, keyed.decrypt(badPad).length());
    CipherWrapper sized = new CipherWrapper();
    sized.setKeyLength(100);
    sized.setPassword("pw");
    // A key length of 100 makes decrypt throw.
    assertThrows(WrappedComponentException.class, () -> sized.decrypt(c));
    assertThrows(WrappedComponentException.class, () -> new CipherWrapper().setAttribute("NoSuchSetting=1"));
  }

  @Test
  public void stringMethodsReadAndSetEngineSettings() {
    assertEquals("10000", new CryptoSession().convert("Iterations"));
    assertEquals("false", new EngineAdapter().convert("DebugMode"));
    assertEquals("false", new ForwardingLogger().translate("tracemode"));
    assertEquals("60", new ForwardingLogListener().translate("Timeout"));
    assertEquals("4", new ForwardingEventListener().translate("Setting2"));
    assertEquals("false", new ForwardingListener().translate("StrictMode"));
    assertEquals("0", new ForwardingParserHandler().translate("Setting1"));
    CryptoSession s = new CryptoSession();
    // "Name=value" sets a value and returns ""; a bare name reads it back. Salt is kept in lower
    // case.
    assertEquals("", s.convert("Salt=0A0b"));
    assertEquals("0a0b", s.convert("Salt"));
    assertEquals("", s.convert("UseHex=TRUE"));
    assertEquals("true", s.convert("UseHex"));
    // The space after '=' is trimmed.
    assertEquals("", s.convert("Iterations= 20"));
    assertEquals("20", s.convert("Iterations"));
    for (String bad : new String[] { "Rounds", "Rounds=1", "Iterations=many", "UseHex=yes", "Salt=xyz" })
      assertThrows(bad, WrappedComponentException.class, () -> s.convert(bad));
    // Refused values leave the earlier setting in place.
    assertEquals("20", s.convert("Iterations"));
  }

  @Test
  public void decodesXmlWithParseEvents() {
    List<Object[]> calls = new ArrayList<>();
    ForwardingXmlHandler h = new ForwardingXmlHandler(recorder(XmlEventListener.class, calls, false));
    // Only text content is returned; the processing instruction adds nothing to the result.
    assertEquals("x & y\n", h.decode("<a>x &amp; y</a>\n<?pi d?>"));
    List<String> seen = new ArrayList<>();
    for (Object[] c : calls)
      seen.add(c[1] + ":" + c[2] + ":" + c[3] + ":" + c[4] + ":" + c[5] + ":" + c[7]);
    assertEquals(Arrays.asList("1:a:1:::1", "3::1::x :1", "3::1::&:1", "3::1:: y:1", "2:a:1:::1", "3::2::\n:0",
        "4::2:pi:d:0"), seen);
    // Text without a root element still decodes.
    assertEquals("x & y", h.decode("x &amp; y"));
    calls.clear();
    assertThrows(WrappedComponentException.class, () -> h.decode("<a>x</b>"));
    // The last event before a mismatched end tag has 2 as its first argument.
    assertEquals(2, calls.get(calls.size() - 1)[1]);
    assertThrows(WrappedComponentException.class, () -> h.decode("&undefined;"));
  }

  /** Each wrapper passes each engine event on to its listener with the same arguments. */
  @Test
  public void engineEventsReachTheListener() throws Exception {
    Object[][] wrappers = {
        { SshClient.class, SshListener.class, SshEventHandler.class },
        { CipherWrapper.class, CryptoListener.class, MessageListener.class },
        { EngineAdapter.class, AdapterLogReceiver.class, AdapterEngineLogger.class },
        { ForwardingParserHandler.class, AdapterLogReceiver.class, AdapterEngineLogger.class },
        { ForwardingLogger.class, LogReceiver.class, EngineLogger.class },
        { ForwardingLogListener.class, LogEventReceiver.class, LogEventHandler.class },
        { ForwardingEventListener.class, EventReceiver.class, EventListenerEngineSink.class },
        { ForwardingListener.class, ParserEventReceiver.class, ForwardingListenerEngineSink.class },
        { ForwardingXmlHandler.class, XmlEventListener.class, XmlEventHandler.class } };
    for (Object[] w : wrappers) {
      Class<?> listenerType = (Class<?>) w[1];
      List<Object[]> calls = new ArrayList<>();
      // The wrapper is called through the engine interface in w[2] and must forward each call to
      // the listener type in w[1].
      Object withListener = ((Class<?>) w[0]).getConstructor(listenerType).newInstance(recorder(listenerType, calls, true));
      Object without = ((Class<?>) w[0]).getConstructor().newInstance();
      for (Method m : ((Class<?>) w[2]).getMethods()) {
        Object[] args = new Object[m.getParameterCount()];
        for (int i = 0; i < args.length; i++)
          args[i] = sample(m.getParameterTypes()[i], i);
        calls.clear();
        m.invoke(withListener, args);
        String where = w[0] + "." + m;
        assertEquals(where, 1, calls.size());
        // Exactly one listener call, with the same argument objects in the same order.
        assertArrayEquals(where, args, Arrays.copyOfRange(calls.get(0), 1, calls.get(0).length));
        for (Object a : args)
          if (a instanceof boolean[])
            assertTrue(where, ((boolean[]) a)[0]);
        // With no listener, the event must be dropped without an exception.
        m.invoke(without, args);
      }
    }
  }

  /**
   * Values depend on the position, so swapped arguments of the same type are caught.
   */
  private static Object sample(Class<?> t, int i) {
    if (t == int.class)
      return 10 + i;
    if (t == long.class)
      return 100L + i;
    if (t == boolean.class)
      return true;
    if (t == byte[].class)
      return new byte[] { (byte) i };
    if (t == String[].class)
      return new String[] { "s" + i };
    if (t == boolean[].class)
      return new boolean[1];
    return "s" + i;
  }

  @Test
  public void queuesRecordsOnTheEngine() throws Exception {
    ForwardingLogListener l = new ForwardingLogListener();
    l.addMessage("first");
    l.addRecord(3, "/p", "second", "ok");
    // The queue is reached through the private field "engine".
    Field f = ForwardingLogListener.class.getDeclaredField("engine");
    f.setAccessible(true);
    List<QueuedRecord> records = ((LogRecordEngine) f.get(l)).getRecords();
    assertEquals(2, records.size());
    assertEquals("first", records.get(0).message);
    // A plain message is queued with opcode 0.
    assertEquals(0, records.get(0).opcode);
    assertEquals(Arrays.asList(3, "/p", "second", "ok"),
        Arrays.asList(records.get(1).opcode, records.get(1).path, records.get(1).message, records.get(1).status));
  }

  @Test
  public void pipelineRunsProcessorsInOrder() {
    String xml = "<r xmlns:p='urn:p' b='2' a='1'><!--c--><p:e/></r>";
    XmlTransformPipeline c14n = new XmlTransformPipeline();
    c14n.addTransformProcessor("C14N", "", false, false, "");
    c14n.setInputText(xml);
    // C14N sorts attributes, drops comments and writes empty elements with an end tag.
    assertEquals("<r xmlns:p=\"urn:p\" a=\"1\" b=\"2\"><p:e></p:e></r>", c14n.getOutput());

    // The longer names are told apart from their prefixes.
    String[][] methods = { { "EXC_C14N_COMMENTS", "<r a=\"1\" b=\"2\"><!--c--><p:e xmlns:p=\"urn:p\"></p:e></r>" },
        { "c14n11_comments", "<r xmlns:p=\"urn:p\" a=\"1\" b=\"2\"><!--c--><p:e></p:e></r>" } };
    for (String[] m : methods) {
      XmlTransformPipeline p = new XmlTransformPipeline();
      p.addTransformProcessor(m[0], "", false, false, "");
      // 20 characters end inside the start tag at "b", so input can be split in the middle of
      // markup.
      p.feedInput(xml.substring(0, 20), false);
      p.feedInput(xml.substring(20), true);
      assertEquals(m[0], m[1], p.getOutput());
    }

    // XSLT, then exclusive C14N of a subtree.
    List<String> trace = new ArrayList<>();
    XmlTransformPipeline chain = new XmlTransformPipeline();
    chain.setTracer(trace::add);
    chain.addProcessor("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><out><xsl:copy-of select='r/*'/></out></xsl:template></xsl:stylesheet>", 0);
    chain.addTransformProcessor("EXC_C14N", "/out/*", false, false, "");
    chain.setInputText(xml);
    // Exclusive C14N moves xmlns:p onto the element that uses it.
    assertEquals("<p:e xmlns:p=\"urn:p\"></p:e>", chain.getOutput());
    assertTrue(trace.contains("The pipe contains 2 XML processors."));
    assertTrue(trace.contains(xml));

    ComponentException e = assertThrows(ComponentException.class, () -> new XmlTransformPipeline().addTransformProcessor("C14N2", "", false, false, ""));
    // An unknown method name is refused with code 602 when the step is added.
    assertEquals(602, e.getCode());
    // A refused name adds no step.
    XmlTransformPipeline refused = new XmlTransformPipeline();
    assertThrows(ComponentException.class, () -> refused.addTransformProcessor("C15N", "", false, false, ""));
    assertEquals(0, refused.getProcessorCount());
    refused.addTransformProcessor("C14N_COMMENTS", "", false, false, "");
    refused.setInputText(xml);
    assertEquals("<r xmlns:p=\"urn:p\" a=\"1\" b=\"2\"><!--c--><p:e></p:e></r>", refused.getOutput());
    XmlTransformPipeline broken = new XmlTransformPipeline();
    broken.addProcessor("", 0);
    // An empty stylesheet is accepted when added and fails only once input is set.
    assertThrows(ComponentException.class, () -> broken.setInputText("<r>"));
  }

  @Test
  public void sendsTextToTheListener() {
    List<Object[]> calls = new ArrayList<>();
    new StringSender(recorder(SenderListener.class, calls, false)).sendText("hello");
    assertArrayEquals(new Object[] { "onSend", "hello" }, calls.get(0));
    // With no listener, sendText has no effect and does not throw.
    new StringSender().sendText("nobody");
  }

  /** A MySQL native-password client token: SHA1(pw) XOR SHA1(nonce + SHA1(SHA1(pw))). */
  private static byte[] token(String pw, byte[] nonce) throws Exception {
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    byte[] h1 = sha1.digest(pw.getBytes(StandardCharsets.UTF_8));
    byte[] h2 = sha1.digest(h1);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    b.write(nonce);
    b.write(h2);
    byte[] mask = sha1.digest(b.toByteArray());
    for (int i = 0; i < h1.length; i++)
      h1[i] ^= mask[i];
    return h1;
  }

  @Test
  public void hashesPasswordsAndChecksNativeLogins() throws Exception {
    String stored = new PasswordHasher(null).formatValue("secret");
    assertEquals("SHA1SHA1:*14e65567abdb5135d0cfd9a70b3032c179a49ee7", stored);
    // A value already in stored form is returned unchanged, so formatting twice is harmless.
    assertEquals(stored, new PasswordHasher(null).formatValue(stored));
    byte[] nonce = "01234567890123456789".getBytes();
    assertTrue(new PasswordHasher(token("secret", nonce), nonce, stored, null).isReady());
    // The check is case-sensitive.
    assertFalse(new PasswordHasher(token("Secret", nonce), nonce, stored, null).isReady());

    byte[] key = "server key".getBytes();
    String encrypted = new PasswordHasher(key).formatValue("secret");
    assertTrue(encrypted.startsWith("aes256pk:"));
    // A value stored under a key still verifies, as long as the same key is given.
    assertTrue(new PasswordHasher(token("secret", nonce), nonce, encrypted, key).isReady());
    assertFalse(new PasswordHasher(token("other", nonce), nonce, encrypted, key).isReady());
  }

  @Test
  public void activeEventIsDispatchedByTheEventQueue() throws Exception {
    System.setProperty("java.awt.headless", "true");
    List<AWTEvent> dispatched = new ArrayList<>();
    EventQueue queue = new EventQueue() {
      @Override
      protected void dispatchEvent(AWTEvent event) {
        dispatched.add(event);
        super.dispatchEvent(event);
      }
    };
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
    ActiveAwtEvent event = new ActiveAwtEvent();
    queue.postEvent(event);
    // The runnable queues behind the event, so once invokeAndWait returns, the event has been
    // dispatched.
    EventQueue.invokeAndWait(() -> { });
    assertTrue(dispatched.contains(event));
  }
}
