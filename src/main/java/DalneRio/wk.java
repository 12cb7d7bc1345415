package DalneRio;

import java.util.Vector;

/**
 * The fields of an entered DER SEQUENCE, each kept raw.
 */
class wk {
  public Vector<DerEntry> fields = new Vector<>();

  public void a(uo r) {
    DerEntry.readAll(r, fields);
  }
}
