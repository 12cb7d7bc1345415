package DalneRio;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (16-byte blocks) in the modes of {@link AbstractCipherMode}; a 16, 24 or 32-byte key.
 */
class AesBlockCipher extends AbstractCipherMode {
  private Cipher aes;

  public AesBlockCipher(byte[] key, int mode, int padding) {
    super(key, mode, 0, padding, 16, 16);
  }

  @Override
  protected void processBlock() throws Exception {
    // Built on the first block and reused afterwards. ECB without padding turns the one 16-byte
    // block in place.
    if (aes == null) {
      aes = Cipher.getInstance("AES/ECB/NoPadding");
      aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    }
    aes.update(block, 0, block.length, block, 0);
  }
}
