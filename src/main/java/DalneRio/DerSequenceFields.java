package DalneRio;

import java.util.Vector;

/**
 * The fields of an entered DER SEQUENCE, each kept raw.
 */
class DerSequenceFields {
  /**
   * Public and mutable: readFrom adds the entries that DerEntry.readAll reads from r to this list.
   */
  public Vector<DerEntry> fields = new Vector<>();

  public void readFrom(DerReader r) {
    DerEntry.readAll(r, fields);
  }
}
