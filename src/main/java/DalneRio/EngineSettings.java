package DalneRio;

import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of a component engine by name (case ignored). Each value keeps the type its
 * setter stored: int, boolean, byte[] (hex in text) or String.
 */
class EngineSettings {
  /**
   * Names ignore case. A put under different casing replaces the value, but TreeMap keeps the
   * first spelling of the key.
   */
  private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  void put(String name, Object value) {
    values.put(name, value);
  }

  int getInt(String name) {
    // An unset name fails unboxing with NullPointerException, and a value of another type throws
    // ClassCastException.
    return (Integer) values.get(name);
  }

  boolean getBoolean(String name) {
    return (Boolean) values.get(name);
  }

  byte[] getBytes(String name) {
    return (byte[]) values.get(name);
  }

  String getString(String name) {
    return (String) values.get(name);
  }

  /**
   * "Name" returns the setting's value as text; "Name=Value" sets it and returns "". An unknown
   * name or a value of the wrong type is an error.
   */
  public String apply(String s) {
    int eq = s.indexOf('=');
    String name = (eq < 0 ? s : s.substring(0, eq)).trim();
    // Only names put beforehand can be read or set; a name stored with a null value also counts as
    // unknown.
    Object old = values.get(name);
    if (old == null)
      throw new ComponentException("Unknown setting: " + name);
    if (eq < 0)
      return old instanceof byte[] ? HexFormat.of().formatHex((byte[]) old) : String.valueOf(old);
    // Everything after the first '=' is the value, so it may itself contain '='. Only String
    // values keep surrounding spaces.
    String text = s.substring(eq + 1);
    try {
      // The new value must keep the old type. Booleans take only true or false in any case,
      // because Boolean.valueOf would turn any other text into false.
      if (old instanceof Integer)
        values.put(name, Integer.valueOf(text.trim()));
      else if (old instanceof Boolean && text.trim().matches("(?i)true|false"))
        values.put(name, Boolean.valueOf(text.trim()));
      else if (old instanceof Boolean)
        throw new IllegalArgumentException(text);
      else if (old instanceof byte[])
        values.put(name, HexFormat.of().parseHex(text.trim()));
      else
        values.put(name, text);
    } catch (RuntimeException e) {
      // Number format and hex parse errors also end up here, reported with the raw text.
      throw new ComponentException("Invalid value for " + name + ": " + text);
    }
    return "";
  }
}
