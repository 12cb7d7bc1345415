package DalneRio;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.DescribedType;
import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.amqp.UnsignedLong;
import org.apache.qpid.proton.amqp.messaging.Accepted;
import org.apache.qpid.proton.amqp.messaging.Modified;
import org.apache.qpid.proton.amqp.messaging.Rejected;
import org.apache.qpid.proton.amqp.messaging.Released;
import org.apache.qpid.proton.amqp.messaging.Source;
import org.apache.qpid.proton.amqp.messaging.Target;
import org.apache.qpid.proton.amqp.messaging.TerminusDurability;
import org.apache.qpid.proton.amqp.transport.Disposition;
import org.apache.qpid.proton.amqp.transport.ErrorCondition;
import org.apache.qpid.proton.amqp.transport.ReceiverSettleMode;
import org.apache.qpid.proton.amqp.transport.Role;
import org.apache.qpid.proton.amqp.transport.Transfer;
import org.apache.qpid.proton.codec.AMQPDefinedTypes;
import org.apache.qpid.proton.codec.DecoderImpl;
import org.apache.qpid.proton.codec.EncoderImpl;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class EncodingsTest {

  /**
   * A fresh decoder with every AMQP type registered. Bytes decode to proton's typed classes such
   * as Transfer and Disposition, which the casts below need.
   */
  private static Object amqp(byte[] bytes) {
    DecoderImpl decoder = new DecoderImpl();
    AMQPDefinedTypes.registerAllTypes(decoder, new EncoderImpl(decoder));
    decoder.setByteBuffer(ByteBuffer.wrap(bytes));
    return decoder.readObject();
  }

  /**
   * Spaces are ignored. With an odd number of hex digits the last one is dropped, since the length
   * is halved and rounded down.
   */
  private static byte[] hex(String s) {
    s = s.replace(" ", "");
    byte[] b = new byte[s.length() / 2];
    for (int k = 0; k < b.length; k++)
      b[k] = (byte)Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
    return b;
  }

  /**
   * Joins the parts as the content of one element with the given tag, written by the same
   * OutputBuffer the code under test uses.
   */
  private static byte[] tlv(int tag, byte[]... parts) {
    OutputBuffer content = new OutputBuffer();
    for (byte[] p : parts)
      content.writeRaw(p);
    OutputBuffer out = new OutputBuffer();
    out.writeBlock(tag, content.toByteArray());
    return out.toByteArray();
  }

  // Performatives and termini decode with an independent AMQP decoder.
  @Test
  public void amqpValuesDecodeAsTheirPerformativesAndTermini() {
    // SessionSettings encodes as a Transfer: base time becomes the handle, duration the delivery
    // id, payload the delivery tag.
    SessionSettings transfer = new SessionSettings();
    transfer.setBaseTime(7);
    transfer.setDuration(300);
    transfer.setPayload(new byte[] {1, 2, 3});
    transfer.setEnabled(true);
    transfer.setLimit(1);
    Transfer t = (Transfer)amqp(transfer.encode());
    assertEquals(7, t.getHandle().intValue());
    assertEquals(300, t.getDeliveryId().intValue());
    assertEquals(new Binary(new byte[] {1, 2, 3}), t.getDeliveryTag());
    // The message format is never set and comes out as 0.
    assertEquals(0, t.getMessageFormat().intValue());
    assertTrue(t.getSettled());
    assertEquals(ReceiverSettleMode.SECOND, t.getRcvSettleMode());
    assertTrue(t.getBatchable());
    assertEquals(300, transfer.getDuration());
    assertTrue(transfer.isFlagged());

    RejectedDisposition state = new RejectedDisposition();
    // Outcome state 2 decodes as Released and reads back as outcome code 2.
    state.setOutcomeState(2);
    ViewOptions disposition = new ViewOptions();
    disposition.setRole(true);
    disposition.setFirstDeliveryId(5);
    disposition.setSettled(true);
    disposition.setState(state);
    Disposition d = (Disposition)amqp(disposition.encode());
    assertEquals(Role.RECEIVER, d.getRole());
    assertEquals(5, d.getFirst().intValue());
    assertTrue(d.getSettled());
    assertTrue(d.getState() instanceof Released);
    assertEquals(5, disposition.getFirstDeliveryId());
    // No last delivery id was set, so the decoded Disposition has none.
    assertFalse(disposition.hasLastDeliveryId());
    assertEquals(2, disposition.getState().getOutcomeCode());

    SessionFilterCodeGen source = new SessionFilterCodeGen();
    source.addString("queue/a");
    // Durability 2 decodes as UNSETTLED_STATE; the target below sets 1 and gets CONFIGURATION.
    source.addLong(2);
    source.addSelector("color = 'red'");
    Source s = (Source)amqp(source.encode());
    assertEquals("queue/a", s.getAddress());
    assertEquals(TerminusDurability.UNSETTLED_STATE, s.getDurable());
    DescribedType selector = (DescribedType)s.getFilter().get(Symbol.valueOf("selector"));
    assertEquals(UnsignedLong.valueOf(0x0000468C00000004L), selector.getDescriptor());
    assertEquals("color = 'red'", selector.getDescribed());
    // The text "NULL" adds the key with a null value, not the string "NULL".
    source.addSessionFilter("NULL");
    Map<Symbol, Object> filter = ((Source)amqp(source.encode())).getFilter();
    assertTrue(filter.containsKey(Symbol.valueOf("com.microsoft:session-filter")));
    assertNull(filter.get(Symbol.valueOf("com.microsoft:session-filter")));

    TypedCell target = new TypedCell();
    target.setStringValue("topic/b");
    target.setLongValue(1);
    Target tg = (Target)amqp(target.encode());
    assertEquals("topic/b", tg.getAddress());
    assertEquals(TerminusDurability.CONFIGURATION, tg.getDurable());

    // The two constructor arguments become the condition symbol and the description.
    ErrorCondition e = (ErrorCondition)amqp(new Attribute("amqp:not-found", "gone").encode());
    assertEquals(Symbol.valueOf("amqp:not-found"), e.getCondition());
    assertEquals("gone", e.getDescription());
  }

  // Each delivery outcome, written and read back.
  @Test
  public void deliveryOutcomesEncodeAndReadBack() {
    // An outcome with nothing set encodes as Accepted, code 0.
    RejectedDisposition accepted = new RejectedDisposition();
    assertTrue(amqp(accepted.encode()) instanceof Accepted);
    assertEquals(0, accepted.getOutcomeCode());

    RejectedDisposition rejected = new RejectedDisposition();
    // Reject and modify setters refuse unless setInEventHandler(true) came first; the next test
    // shows the error.
    rejected.setInEventHandler(true);
    rejected.setOutcomeState(1);
    rejected.setRejectErrorCondition("amqp:internal-error");
    rejected.setRejectErrorDescription("broken");
    ErrorCondition ec = ((Rejected)amqp(rejected.encode())).getError();
    assertEquals(Symbol.valueOf("amqp:internal-error"), ec.getCondition());
    assertEquals("broken", ec.getDescription());
    assertEquals("amqp:internal-error", rejected.getRejectErrorCondition());
    assertEquals("broken", rejected.getRejectErrorDescription());

    RejectedDisposition modified = new RejectedDisposition();
    modified.setInEventHandler(true);
    modified.setOutcomeState(3);
    modified.setModifiedDeliveryFailed(true);
    // Annotation JSON numbers decode as long (12L) and strings as strings.
    modified.setModifiedMessageAnnotations("{\"x-opt-n\":12,\"x-opt-s\":\"v\"}");
    Modified m = (Modified)amqp(modified.encode());
    assertTrue(m.getDeliveryFailed());
    // undeliverable-here is never set and decodes as false.
    assertFalse(m.getUndeliverableHere());
    assertEquals(12L, m.getMessageAnnotations().get(Symbol.valueOf("x-opt-n")));
    assertEquals("v", m.getMessageAnnotations().get(Symbol.valueOf("x-opt-s")));
    assertEquals(3, modified.getOutcomeCode());
    assertTrue(modified.isModifiedDeliveryFailed());
    assertEquals("{\"x-opt-n\":12,\"x-opt-s\":\"v\"}", modified.getModifiedMessageAnnotations(false));
    // A modified outcome leaves the reject condition as "", not null.
    assertEquals("", modified.getRejectErrorCondition());
  }

  @Test
  public void outcomeSettersNeedTheHandlerAndAnnotationsValidJson() {
    RejectedDisposition outside = new RejectedDisposition();
    try {
      outside.setRejectErrorCondition("x");
      fail();
    } catch (ComponentException e) {
      assertEquals(606, e.getCode());
      assertEquals("RejectErrorCondition cannot be set outside of the MessageIn event handler.", e.getMessage());
    }
    RejectedDisposition modified = new RejectedDisposition();
    modified.setInEventHandler(true);
    modified.setOutcomeState(3);
    modified.encode();
    // With no annotations set, the getter returns "".
    assertEquals("", modified.getModifiedMessageAnnotations(true));
    // The setter accepts malformed JSON. Error 202 comes only when encode parses it.
    modified.setModifiedMessageAnnotations("{\"a\":");
    try {
      modified.encode();
      fail();
    } catch (ComponentException e) {
      assertEquals(202, e.getCode());
    }
  }

  // An OCSP response built by an OCSP library.
  @Test
  public void ocspResponseParses() throws Exception {
    // A new key each run. The assertions check structure only, never the signature value.
    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
    gen.initialize(256);
    BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(new X500Name("CN=responder")));
    builder.addResponse(new CertificateID(new CertID(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1),
        new DEROctetString(new byte[20]), new DEROctetString(new byte[20]), new ASN1Integer(42))),
        CertificateStatus.GOOD);
    BasicOCSPResp basic = builder.build(new JcaContentSignerBuilder("SHA256withECDSA")
        .build(gen.generateKeyPair().getPrivate()), null, new Date());
    byte[] der = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic).getEncoded();

    ServiceResponse response = new ServiceResponse();
    response.readFrom(new DerReader(der));
    // Status 0 is successful, with message "OK".
    assertEquals(0, response.status);
    assertEquals("OK", response.getStatusMessage());
    assertEquals("1.3.6.1.5.5.7.48.1.1", response.responseData.text);
    // responseData holds the encoded basic response; responseBytes holds the whole outer response.
    assertArrayEquals(basic.getEncoded(), response.responseData.bytes);
    assertArrayEquals(der, response.responseBytes);

    ServiceResponse refused = new ServiceResponse();
    refused.readFrom(new DerReader(new OCSPRespBuilder().build(OCSPRespBuilder.UNAUTHORIZED, null).getEncoded()));
    // UNAUTHORIZED is status 6. It carries no response bytes, so responseData stays null.
    assertEquals(6, refused.status);
    assertEquals("Request unauthorized", refused.getStatusMessage());
    assertNull(refused.responseData);
  }

  @Test
  public void malformedDerThrows() {
    // In order: a SEQUENCE claiming 5 bytes with 3 present, a SET where a SEQUENCE is expected, an
    // OCTET STRING where the ENUMERATED status is expected, and a tag with no length.
    for (String bad : new String[] {"30 05 0a 01 00", "31 03 0a 01 00", "30 03 04 01 00", "30"}) {
      try {
        new ServiceResponse().readFrom(new DerReader(hex(bad)));
        fail(bad);
      } catch (ComponentException expected) {
      }
    }
  }

  // The other structures read through the same DER reader.
  @Test
  public void derStructuresReadTheirParts() {
    // alg is a SEQUENCE of an OID and a NULL; set is a SET holding one UTF8String.
    byte[] alg = tlv(0x30, hex("06 03 2a 03 04"), hex("05 00"));
    byte[] set = tlv(0x31, hex("0c 01 41"));
    StateSnapshot snapshot = new StateSnapshot();
    // Reads the INTEGER version, then keeps the next two parts raw, tag and length included.
    snapshot.readFrom(new DerReader(tlv(0x30, hex("02 01 03"), alg, set)));
    assertEquals(3, snapshot.version);
    assertArrayEquals(alg, snapshot.headerState.raw);
    assertArrayEquals(set, snapshot.bodyState.raw);
    StateSnapshot noSet = new StateSnapshot();
    // When the third part is not a SET (here an empty OCTET STRING), bodyState stays empty.
    noSet.readFrom(new DerReader(tlv(0x30, hex("02 01 01"), alg, hex("04 00"))));
    assertEquals(Globals.EMPTY_BYTES.length, noSet.bodyState.raw.length);

    byte[] seq = tlv(0x30, hex("02 01 05"), alg);
    ProtoWriter writer = new ProtoWriter();
    // ProtoWriter keeps the whole input and each field raw; field 1 is alg.
    writer.write(new DerReader(seq));
    assertArrayEquals(seq, writer.bytes);
    assertEquals(2, writer.writer.fields.size());
    assertArrayEquals(alg, writer.writer.fields.get(1).raw);

    DataHolder tagged = new DataHolder();
    // A context tag [0] holds a single object, and entries stays null.
    tagged.readFrom(new DerReader(tlv(0xa0, alg)));
    assertArrayEquals(alg, tagged.singleObject.raw);
    assertNull(tagged.entries);
    DataHolder list = new DataHolder();
    // Elements given one after another, with no wrapper, read as a list.
    list.readFrom(new DerReader(concat(alg, set)));
    assertEquals(2, list.entries.size());
    assertArrayEquals(set, list.entries.get(1).raw);

    Payload payload = new Payload();
    // 0x30 is the tag readFields expects. The OID is returned as dotted text.
    payload.readFields(new DerReader(tlv(0x30, hex("06 03 55 04 03"), hex("04 02 ab cd"))), 0x30);
    assertEquals("2.5.4.3", payload.text);
    assertArrayEquals(hex("ab cd"), payload.bytes);
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  // Parse a DER element from bytes and write it back.
  @Test
  public void derElementsParseAndReencode() {
    ByteDecoder decoder = new ByteDecoder();
    // The text sits four levels down, in a primitive context [6] element (0x86).
    decoder.decode(tlv(0x30, tlv(0x30, tlv(0xa0, tlv(0x86, "a.b/cd".getBytes(StandardCharsets.ISO_8859_1))))));
    assertEquals("a.b/cd", decoder.text);

    // 200 bytes is more than 127, so the BIT STRING needs a long-form length, which re-encoding
    // must reproduce byte for byte.
    byte[] body = new byte[200];
    Arrays.fill(body, (byte)7);
    byte[] der = tlv(0x30, tlv(0x30, hex("02 01 01")), tlv(0x30, hex("06 03 2a 03 04")), tlv(0x03, body));
    Frame frame = new Frame();
    // decode returns the count of bytes consumed, here the whole input.
    assertEquals(der.length, frame.decode(der, 0));
    assertTrue(frame.valid && frame.header.valid && frame.body.valid && frame.trailer.valid);
    assertEquals(0x03, frame.trailer.elementTag);
    OutputBuffer out = new OutputBuffer();
    frame.writeTo(out);
    assertArrayEquals(der, out.toByteArray());
    // Once cachedBytes is set, writeTo writes those bytes as they are instead of re-encoding the
    // fields.
    frame.cachedBytes = hex("30 00");
    OutputBuffer cached = new OutputBuffer();
    frame.writeTo(cached);
    assertArrayEquals(hex("30 00"), cached.toByteArray());

    Frame cut = new Frame();
    // The inner "30 05 01" claims 5 content bytes but has 1. The header still parses; the body and
    // the frame do not.
    cut.decode(tlv(0x30, tlv(0x30, hex("02 01 01")), hex("30 05 01")));
    assertTrue(cut.header.valid);
    assertFalse(cut.body.valid);
    assertFalse(cut.valid);
    Frame wrongTag = new Frame();
    // An outer SET is refused where a SEQUENCE is expected.
    wrongTag.decode(tlv(0x31, tlv(0x30)));
    assertFalse(wrongTag.valid);
  }

  // DSA keys from raw parameters.
  @Test
  public void dsaKeysSignAndVerify() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
    gen.initialize(2048);
    DSAPrivateKey priv = (DSAPrivateKey)gen.generateKeyPair().getPrivate();
    // Only p, q, g and x are set, so buildKeys has to derive the public key. null asks for no
    // particular provider.
    DsaKeyHolder holder = new DsaKeyHolder();
    holder.prime = priv.getParams().getP();
    holder.subprime = priv.getParams().getQ();
    holder.generator = priv.getParams().getG();
    holder.privateValue = priv.getX();
    holder.buildKeys(null);
    Signature signer = Signature.getInstance("SHA256withDSA");
    signer.initSign(holder.privateKey);
    signer.update(new byte[] {1, 2, 3});
    byte[] sig = signer.sign();
    Signature verifier = Signature.getInstance("SHA256withDSA");
    verifier.initVerify(holder.publicKey);
    verifier.update(new byte[] {1, 2, 3});
    assertTrue(verifier.verify(sig));
    // The reported size follows the 2048-bit prime.
    assertEquals(2048, holder.getKeySize());
  }

  @Test
  public void dsaKeyDataErrors() {
    DsaKeyHolder holder = new DsaKeyHolder();
    // Small values are used only to reach the error paths.
    holder.prime = BigInteger.valueOf(23);
    holder.subprime = BigInteger.valueOf(11);
    String[] expected = {"missing one or more parameters", "no public or private values",
        "Could not validate"};
    // k=0 lacks the generator; k=1 has it but neither key value; k=2 adds a public value and names
    // an unknown provider. All three fail with code 280.
    for (int k = 0; k < 3; k++) {
      if (k == 1)
        holder.generator = BigInteger.valueOf(4);
      if (k == 2)
        holder.publicValue = BigInteger.valueOf(9);
      try {
        holder.buildKeys(k == 2 ? "NoSuchProvider" : null);
        fail();
      } catch (ComponentException e) {
        assertEquals(280, e.getCode());
        assertTrue(e.getMessage().contains(expected[k]));
      }
    }
  }

  // AES in each mode matches the JDK's for the same key, IV and data.
  @Test
  public void aesModesMatchTheJdk() throws Exception {
    byte[] key = hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
    byte[] iv = hex("f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff");
    byte[] data = new byte[37];
    new Random(1).nextBytes(data);
    // Each row is mode, padding, JCE transformation and length. ECB, OFB and OFB8 use 32 bytes, a
    // whole number of blocks; the others use all 37.
    Object[][] cases = {{0, 2, "CBC/PKCS5Padding", 37}, {1, 1, "ECB/NoPadding", 32}, {2, 1, "OFB/NoPadding", 32},
        {3, 1, "CFB/NoPadding", 37}, {4, 1, "CTR/NoPadding", 37}, {6, 1, "CFB8/NoPadding", 37},
        {7, 1, "OFB8/NoPadding", 32}};
    for (Object[] c : cases) {
      AesBlockCipher aes = new AesBlockCipher(key, (Integer)c[0], (Integer)c[1]);
      aes.setIV(iv);
      Cipher jce = Cipher.getInstance("AES/" + c[2]);
      // Mode 1 is ECB, which takes no IV.
      if (c[0].equals(1))
        jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
      else
        jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      int len = (Integer)c[3];
      assertArrayEquals((String)c[2], jce.doFinal(data, 0, len), aes.encrypt(data, 0, len));
    }
  }

  @Test
  public void ctsMatchesRfc3962() throws Exception {
    byte[] key = "chicken teriyaki".getBytes(StandardCharsets.US_ASCII);
    byte[] text = "I would like the General Gau's Chicken, please, and wonton soup.".getBytes(StandardCharsets.US_ASCII);
    String[][] vectors = {{"17", "c6353568f2bf8cb4d8a580362da7ff7f97"},
        {"32", "39312523a78662d5be7fcbcc98ebf5a897687268d6ecccc0c07b25e25ecfe584"},
        {"47", "97687268d6ecccc0c07b25e25ecfe584b3fffd940c16a18c1b5549d2f838029e39312523a78662d5be7fcbcc98ebf5"}};
    AesBlockCipher cts = new AesBlockCipher(key, 5, 1);
    for (String[] v : vectors) { // one cipher, each message from a fresh IV
      cts.setIV(new byte[16]);
      assertArrayEquals(v[0], hex(v[1]), cts.encrypt(text, 0, Integer.parseInt(v[0])));
    }
    try {
      // A single 16-byte block fails in mode 5, and with an exception other than
      // ComponentException.
      new AesBlockCipher(key, 5, 1).encrypt(text, 0, 16);
      fail();
    } catch (ComponentException e) {
      fail();
    } catch (Exception expected) {
    }
  }

  @Test
  public void paddingRules() throws Exception {
    byte[] key = new byte[16];
    try {
      // Padding 5 fails with code 702.
      new AesBlockCipher(key, 0, 5).encrypt(new byte[5], 0, 5);
      fail();
    } catch (ComponentException e) {
      assertEquals(702, e.getCode());
    }
    try {
      // With padding 1, five bytes (not a whole block) fail with an exception other than
      // ComponentException.
      new AesBlockCipher(key, 0, 1).encrypt(new byte[5], 0, 5);
      fail();
    } catch (ComponentException e) {
      fail();
    } catch (Exception expected) {
    }
    Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
    ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    // Padding 4 takes 3 data bytes, adds 12 zeros and ends with the pad count: 16 - 3 = 13 = 0x0d.
    byte[] x923 = hex("0102030000000000000000000000000d");
    assertArrayEquals(ecb.doFinal(x923), new AesBlockCipher(key, 1, 4).encrypt(x923, 0, 3));
    // Padding 3 fills the 5 zero bytes out to 16 zeros.
    assertArrayEquals(ecb.doFinal(new byte[16]), new AesBlockCipher(key, 1, 3).encrypt(new byte[5], 0, 5));
  }

  // Pushed bytes come out encoded through the output listener.
  @Test
  public void encoderStreamDeliversCompressedOutput() throws Exception {
    StringBuilder sb = new StringBuilder();
    Random r = new Random(3);
    // Text from nine letters with scattered newlines, repetitive enough to shrink below half its
    // size.
    while (sb.length() < 60000)
      sb.append("TOBEORNOT".charAt(r.nextInt(9))).append(sb.length() % 97 == 0 ? "\n" : "");
    byte[] data = sb.toString().getBytes(StandardCharsets.US_ASCII);
    // Output of both code widths must decode with commons-compress's .Z reader.
    for (int bits : new int[] {16, 9}) {
      CipherEncoderStream encoder = new CipherEncoderStream(bits);
      ByteArrayOutputStream received = new ByteArrayOutputStream();
      encoder.setOutputListener(received::write);
      // Fed in 1000-byte chunks, so codes span several write calls.
      for (int off = 0; off < data.length; off += 1000)
        encoder.write(data, off, Math.min(1000, data.length - off));
      encoder.finish();
      byte[] z = received.toByteArray();
      // bytesWritten counts exactly what reached the listener.
      assertEquals(z.length, encoder.bytesWritten);
      assertTrue(z.length < data.length / 2);
      try (ZCompressorInputStream in = new ZCompressorInputStream(new ByteArrayInputStream(z))) {
        assertArrayEquals(data, in.readAllBytes());
      }
    }
    CipherEncoderStream failing = new CipherEncoderStream(9);
    failing.setOutputListener((b, off, len) -> { throw new IllegalStateException("write failed"); });
    // These 100 bytes reach the listener only at finish, so this write doesn't fail. The
    // listener's failure surfaces from finish as ComponentException and counts nothing.
    failing.write(data, 0, 100);
    assertThrows(ComponentException.class, failing::finish);
    assertEquals(0, failing.bytesWritten);
  }
}
