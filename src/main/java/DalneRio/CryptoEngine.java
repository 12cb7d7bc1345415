package DalneRio;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher engine of CipherWrapper; decryptString runs on javax.crypto. Algorithm 1 is AES.
 * CipherMode: 0 CBC, 1 ECB, 2 OFB, 3 CFB, 4 CTR, 6 CFB8, 7 OFB8. PaddingMode: 1 none, 2 PKCS#7,
 * 3 zeros, 4 ANSI X9.23, 5 ISO 10126 (CFB is never padded). KeySize: 0, 1, 2 or 128, 192, 256 bits.
 * Without a Key, key and IV come from KeyPassword and Salt by KeyDerivation "KDF2", that is
 * PBKDF2 (PKCS #5 v2) with HMAC-SHA256 and 10000 iterations: the key bytes, then 16 IV bytes.
 * The settings InputFile, OutputFile, Overwrite, OutputFormat, EncodeOutput and AutoReset are
 * kept for the encrypting side and files, which nothing here uses.
 */
class CryptoEngine extends ComponentEngine {
  /**
   * Indexed by CipherMode, so the order must match the mode numbers above. A mode outside 0..7
   * throws ArrayIndexOutOfBoundsException, which is reported as a decryption failure.
   */
  private static final String[] MODES = { "CBC", "ECB", "OFB", "CFB", "CTR", "CTS", "CFB8", "OFB8" };
  static final int ITERATIONS = 10000;

  /** Raised by the wrapper while it applies the engine's defaults. */
  public boolean configuring;

  private final MessageListener events;
  /**
   * Plaintext bytes of the last decryption. Empty before the first one and after finish.
   */
  private byte[] output = new byte[0];

  CryptoEngine(MessageListener events, Object owner) {
    this.events = events;
    // Charset of the returned plaintext. owner is not kept.
    config.put("Encoding", "UTF-8");
  }

  public void setOverwrite(boolean v) { config.put("Overwrite", v); }

  public void setAlgorithm(int v) { config.put("Algorithm", v); }

  public void setCipherMode(int v) { config.put("CipherMode", v); }

  public void setKeySize(int v) { config.put("KeySize", v); }

  public void setUseHex(boolean v) { config.put("UseHex", v); }

  public void setKey(byte[] v) { config.put("Key", v); }

  public void setIV(byte[] v) { config.put("IV", v); }

  public void setPaddingMode(int v) { config.put("PaddingMode", v); }

  public void setInputFile(String v) { config.put("InputFile", v); }

  public void setKeyPassword(byte[] v) { config.put("KeyPassword", v); }

  public void setSalt(byte[] v) { config.put("Salt", v); }

  public void setKeyDerivation(String v) { config.put("KeyDerivation", v); }

  public void setOutputFormat(int v) { config.put("OutputFormat", v); }

  public void setOutputFile(String v) { config.put("OutputFile", v); }

  public void setEncodeOutput(boolean v) { config.put("EncodeOutput", v); }

  public void setAutoReset(boolean v) { config.put("AutoReset", v); }

  public String getEncoding() { return config.getString("Encoding"); }

  public EngineSettings getConfig() { return config; }

  public byte[] getOutputBytes() { return output; }

  public void finish() {
    output = new byte[0];
  }

  /** Decrypts hex (UseHex) or base64 text and returns the plaintext in the engine's encoding. */
  public String decryptString(String text) {
    // Only algorithm 1 is accepted.
    if (config.getInt("Algorithm") != 1)
      throw new ComponentException("Unsupported algorithm: " + config.getInt("Algorithm"));
    int mode = config.getInt("CipherMode");
    int padding = config.getInt("PaddingMode");
    byte[] key = config.getBytes("Key");
    byte[] iv = config.getBytes("IV");
    try {
      // Hex input is trimmed first. Base64 uses the MIME decoder, which skips line breaks.
      byte[] data = config.getBoolean("UseHex") ? HexFormat.of().parseHex(text.trim()) : Base64.getMimeDecoder().decode(text);
      // A set Key wins. KeyPassword, Salt and KeyDerivation are read only when Key is empty.
      if (key.length == 0) {
        byte[] password = config.getBytes("KeyPassword");
        if (password.length == 0)
          throw new ComponentException("No key or key password is set.");
        if (!"KDF2".equalsIgnoreCase(config.getString("KeyDerivation")))
          throw new ComponentException("Unsupported key derivation: " + config.getString("KeyDerivation"));
        // For example, KeySize 1 gives 192 bits, 24 key bytes, and 40 derived bytes.
        int keyLength = keyBits(config.getInt("KeySize")) / 8;
        byte[] derived = pbkdf2(password, config.getBytes("Salt"), keyLength + 16);
        key = Arrays.copyOf(derived, keyLength);
        // A set IV is kept even when the key is derived.
        if (iv.length == 0)
          iv = Arrays.copyOfRange(derived, keyLength, keyLength + 16);
      }
      // Padding is removed by unpad, so the cipher always runs NoPadding.
      Cipher cipher = Cipher.getInstance("AES/" + MODES[mode] + "/NoPadding");
      // ECB takes no IV.
      if (mode == 1)
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      else
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] plain = cipher.doFinal(data);
      // CFB output is never unpadded, whatever PaddingMode says.
      output = mode == 3 ? plain : unpad(plain, padding);
      events.onProgress(output.length, 100);
      return new String(output, Charset.forName(getEncoding()));
    }
    catch (GeneralSecurityException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
      throw new ComponentException("Decryption failed: " + e.getMessage());
    }
  }

  private static int keyBits(int keySize) {
    // 0, 1 and 2 give 128, 192 and 256.
    if (keySize >= 0 && keySize <= 2)
      return 128 + 64 * keySize;
    if (keySize == 128 || keySize == 192 || keySize == 256)
      return keySize;
    throw new ComponentException("Unsupported key size: " + keySize);
  }

  private static byte[] unpad(byte[] plain, int padding) {
    int n = plain.length;
    if (padding == 3) {
      // Strips every trailing zero byte, including zeros at the end of the plaintext.
      while (n > 0 && plain[n - 1] == 0)
        n--;
    }
    else if (padding != 1) {
      // Every mode except 1 and 3 reads the pad length from the last byte. For example, a last
      // byte of 4 removes 4 bytes. Only that byte is checked.
      int pad = n == 0 ? 0 : plain[n - 1] & 0xFF;
      // A pad of 0, above the 16-byte block, or longer than the data is rejected.
      if (pad < 1 || pad > 16 || pad > n)
        throw new ComponentException("Invalid padding.");
      n -= pad;
    }
    return Arrays.copyOf(plain, n);
  }

  /** PBKDF2 with HMAC-SHA256; unlike the JDK's key factory it accepts an empty salt. */
  static byte[] pbkdf2(byte[] password, byte[] salt, int length) throws GeneralSecurityException {
    // Block i is U1 xor ... xor Uc, with U1 = HMAC(salt || i) and each later U the HMAC of the one
    // before.
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(password, "HmacSHA256"));
    byte[] out = new byte[length];
    for (int block = 1, pos = 0; pos < length; block++) {
      mac.update(salt);
      // Block index as 4 big-endian bytes, starting at 1.
      byte[] u = mac.doFinal(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
      byte[] t = u.clone();
      for (int i = 1; i < ITERATIONS; i++) {
        // U1 counts as the first iteration, so this loop runs ITERATIONS - 1 more rounds.
        u = mac.doFinal(u);
        for (int j = 0; j < t.length; j++)
          t[j] ^= u[j];
      }
      // The last block is cut short. For example, 48 bytes take one full 32-byte block and 16
      // bytes of the second.
      int n = Math.min(t.length, length - pos);
      System.arraycopy(t, 0, out, pos, n);
      pos += n;
    }
    return out;
  }
}
