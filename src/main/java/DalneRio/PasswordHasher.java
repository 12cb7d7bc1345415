/*
 * Formats and verifies stored password hashes. formatValue double-hashes a plain password and
 * returns it either as hex text after SHA1SHA1:* or, when a key was given, AES-encrypted after
 * aes256pk:. Values that already carry either prefix pass through unchanged. isReady decodes the
 * stored hash through decodeHash and checks it against a value derived from prefix and mask.
 */
package DalneRio;

import java.io.ByteArrayOutputStream;

final class PasswordHasher extends ValueSource
{
  private byte[] mask;
  private byte[] prefix;
  private String encoded;
  private AesEncryptor encryptor;
  private byte[] encryptionKey;

  public PasswordHasher(byte[] decrPass)
  {
    this(new byte[0], new byte[0], null, decrPass);
  }

  public PasswordHasher(byte[] mask, byte[] prefix, String encoded, byte[] decrPass)
  {
    this.mask = mask;
    this.prefix = prefix;
    this.encoded = encoded;

    if (decrPass != null)
    {
      this.encryptionKey = decrPass;
      this.encryptor = new AesEncryptor();
    }
  }

  @Override
  public String formatValue(String password)
    throws Exception
  {
    // A null password formats to null.
    if (null == password) {
      return null;
    }
    // Already formatted values are returned as they are, so formatting a value twice changes
    // nothing.
    if (password.startsWith("SHA1SHA1:")) return password;

    if (password.startsWith("aes256pk:")) return password;

    byte[] source = Utils.getBytes(password, "utf-8");

    // Double hash of the password
    Digester mdNew = new Digester();
    mdNew.setEncode(false);
    mdNew.setAlgorithm(0);
    mdNew.setInput(source);
    mdNew.compute();
    mdNew.setInput(mdNew.getResult());
    mdNew.compute();
    byte[] hash2 = mdNew.getResult();

    // Without a key the double hash is returned as hex text. With a key it is encrypted with that
    // key and encoded by Utils.encodeBytes.
    if (this.encryptor == null) return hashToString(hash2);

    return "aes256pk:" + Utils.encodeBytes(this.encryptor.encrypt(this.encryptionKey, hash2));
  }

  public static String hashToString(byte[] hash)
  {
    StringBuilder hexPassBld = new StringBuilder();
    hexPassBld.append("*");
    for (int i = 0; i < hash.length; i++)
    {
      // OR-ing with 0xFFFFFF00 forces eight hex digits, and substring(6) keeps the last two, so
      // every byte yields exactly two digits. For example, byte 0x0A gives ffffff0a and then 0a.
      String hex = Integer.toHexString(0xFF & hash[i] | 0xFFFFFF00);
      hex = hex.substring(6);
      hexPassBld.append(hex);
    }

    String prefix = "SHA1SHA1:";
    return prefix + hexPassBld.toString();
  }

  @Override
  public boolean isReady() throws Exception
  {
    byte[] source = decodeHash(this.encoded);

    // With an empty mask, readiness means only that no stored hash exists.
    if (this.mask.length == 0)
    {
      return (source == null) || (source.length <= 0);
    }

    byte[] realPassword;
    ByteArrayOutputStream temp = new ByteArrayOutputStream();
    temp.write(this.prefix);
    temp.write(source);

    // The check takes SHA1 of prefix followed by the stored hash, XORs it bytewise with mask, and
    // hashes the result again. That result must equal the stored hash byte for byte. mask needs at
    // least as many bytes as the 20-byte digest.
    byte[] pass = Utils.digest("SHA1", temp.toByteArray());

    for (int i = 0; i < pass.length; i++)
    {
      pass[i] = (byte)(this.mask[i] ^ pass[i]);
    }

    realPassword = Utils.digest("SHA1", pass);

    if (source.length == realPassword.length)
    {
      for (int i = 0; i < source.length; i++)
      {
        if (source[i] != realPassword[i])
        {
          return false;
        }

      }
      return true;
    }

    return false;
  }

  private byte[] decodeHash(String encodedStr)
    throws Exception
  {
    // A null input decodes to null. aes256pk: values are decrypted with the constructor's key and
    // need the encryptor to exist. Other values lose an optional SHA1SHA1: prefix.
    if (null == encodedStr) return null;

    String prefix;
    byte[] decoded;
    if (encodedStr.startsWith("aes256pk:"))
    {
      prefix = encodedStr.substring("aes256pk:".length());

      if (this.encryptor == null) {
        throw new Exception("AES256 Encryptor should be initialized.");
      }

      return this.encryptor.decrypt(this.encryptionKey, Utils.decodeBytes(prefix));
    }

    if (encodedStr.startsWith("SHA1SHA1:")) {
      encodedStr = encodedStr.substring("SHA1SHA1:".length());
    }

    // Skips the leading marker character, then reads hex pairs
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    for (int i = 1; i < encodedStr.length(); i += 2)
    {
      String str = encodedStr.substring(i, i + 2);
      // Each pair is parsed in base 16 and narrowed to a byte. For example, ff gives -1.
      Integer tmp = Integer.valueOf(str, 16);
      byte[] temp = { (byte)tmp.intValue() };

      baos.write(temp);
    }

    decoded = baos.toByteArray();

    return decoded;
  }
}
