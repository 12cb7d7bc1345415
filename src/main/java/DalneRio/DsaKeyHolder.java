/*
 * Holds DSA key material as public BigInteger fields: prime, subprime, generator, private value
 * and public value. buildKeys turns the fields into java.security key objects through a DSA
 * KeyFactory from the given provider. getKeySize reports the prime's bit length.
 */
package DalneRio;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

class DsaKeyHolder extends KeyHolder {
  public BigInteger privateValue = null;
  public BigInteger prime = null;
  public BigInteger subprime = null;
  public BigInteger generator = null;
  public BigInteger publicValue = null;

  public DsaKeyHolder() {
    keyType = 2;
  }
  public void buildKeys(
      String provider) {
    // All three domain parameters are required, and at least one of the two key values must be
    // present.
    if(prime == null || subprime == null || generator == null)
      throw new ComponentException(280, "DSA key data is missing one or more parameters.");
    else if(publicValue == null && privateValue == null)
      throw new ComponentException(280, "DSA key data contained no public or private values.");
    else {
      if(publicValue == null)
        publicValue = generator.modPow(privateValue, prime);
      try {
        KeyFactory dsaFactory = getKeyFactory("DSA", provider);
        if(publicValue != null)
          publicKey = dsaFactory.generatePublic(
              new DSAPublicKeySpec(publicValue, prime, subprime, generator));
        // A private key is built only when a private value was supplied. Holders made from public
        // data alone leave privateKey unchanged.
        if(privateValue != null)
          privateKey = dsaFactory.generatePrivate(
              new DSAPrivateKeySpec(privateValue, prime, subprime, generator));
      } catch(Exception ex) {
        // Any key factory or spec failure is reported as the same ComponentException error code 280.
        throw new ComponentException(280, "Could not validate DSA key data.");
      }
    }
  }

  @Override
  public int getKeySize() {
    // For a 1024-bit prime this returns 1024. It returns 0 while prime is still unset.
    return prime != null ? prime.bitLength() : 0;
  }
}
