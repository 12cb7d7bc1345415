package DalneRio;

/**
 * Engine of CryptoSession. Settings: StrictMode, Algorithm, Iterations, KeySize, Password, Salt,
 * UseHex, OutputFormat.
 */
class haa extends ComponentEngine {
  haa(mta sink, Object owner) {
  }

  public void a(int algorithm) {
    config.put("Algorithm", algorithm);
  }

  public void c(int iterations) {
    config.put("Iterations", iterations);
  }

  public void d(int keySize) {
    config.put("KeySize", keySize);
  }

  public void a(byte[] password) {
    config.put("Password", password);
  }

  public void b(byte[] salt) {
    config.put("Salt", salt);
  }

  public void a(boolean useHex) {
    config.put("UseHex", useHex);
  }

  public void b(int outputFormat) {
    config.put("OutputFormat", outputFormat);
  }
}
