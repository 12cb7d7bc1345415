package DalneRio;

/**
 * Engine of CryptoSession. Settings: StrictMode, Algorithm, Iterations, KeySize, Password, Salt,
 * UseHex, OutputFormat.
 */
class CryptoSessionEngine extends ComponentEngine {
  /**
   * sink and owner are not kept, since the engine has no events.
   */
  CryptoSessionEngine(CryptoSessionEngineSink sink, Object owner) {
  }

  /**
   * Setters only store the value. Nothing is checked here.
   */
  public void setAlgorithm(int algorithm) {
    config.put("Algorithm", algorithm);
  }

  public void setIterations(int iterations) {
    config.put("Iterations", iterations);
  }

  public void setKeySize(int keySize) {
    config.put("KeySize", keySize);
  }

  public void setPassword(byte[] password) {
    config.put("Password", password);
  }

  public void setSalt(byte[] salt) {
    config.put("Salt", salt);
  }

  public void setUseHex(boolean useHex) {
    config.put("UseHex", useHex);
  }

  public void setOutputFormat(int outputFormat) {
    config.put("OutputFormat", outputFormat);
  }
}
