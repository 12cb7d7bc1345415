package DalneRio;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS#7 padding. The 256-bit key is the SHA-256 of the given key; the
 * output is a random 16-byte IV followed by the ciphertext.
 */
class AesEncryptor
{
  public byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException
  {
    byte[] iv = new byte[16];
    new SecureRandom().nextBytes(iv);
    byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
    System.arraycopy(encrypted, 0, out, 16, encrypted.length);
    return out;
  }

  public byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException
  {
    return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
  }

  private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException
  {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(Utils.digest("SHA-256", key), "AES"), new IvParameterSpec(iv));
    return cipher;
  }
}
