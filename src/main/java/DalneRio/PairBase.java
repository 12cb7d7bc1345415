package DalneRio;

/**
 * A key and its value.
 */
class PairBase {
  public Object key;
  public Object value;
  /**
   * All three fields are public and may change after construction.
   */
  public int kind;

  PairBase(Object key, Object value, int kind) {
    this.key = key;
    this.value = value;
    this.kind = kind;
  }
}
