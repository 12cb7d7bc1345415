package DalneRio;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Holds a key pair built from key data; k is the key type.
 */
abstract class KeyHolder {
  public int keyType = 0;
  public PrivateKey privateKey = null;
  public PublicKey publicKey = null;

  /** The key factory for alg, from the named provider or the default ones. */
  protected KeyFactory getKeyFactory(String alg, String provider) throws Exception {
    // A null or empty provider name uses the default provider lookup; a named provider that is not
    // installed makes getInstance throw.
    if (provider == null || provider.isEmpty())
      return KeyFactory.getInstance(alg);
    return KeyFactory.getInstance(alg, provider);
  }

  /** Key size in bits. */
  public abstract int getKeySize();
}
