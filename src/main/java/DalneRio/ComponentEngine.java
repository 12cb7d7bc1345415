package DalneRio;

/**
 * Base of the engines whose wrappers expose only a string method: aU reads ("Name") or sets
 * ("Name=Value") one of the settings the wrapper's constructor gives the engine.
 */
abstract class ComponentEngine {
  /** Raised by the wrapper while it applies the engine's defaults. */
  public boolean applyingDefaults;

  protected final EngineSettings config = new EngineSettings();

  public void applyStrictMode(boolean strictMode) {
    // Stored as a setting, so configure("StrictMode") reads it back.
    config.put("StrictMode", strictMode);
  }

  public String configure(String s) {
    // Both the Name and the Name=Value forms go through EngineSettings.apply.
    return config.apply(s);
  }
}
