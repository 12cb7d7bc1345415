package DalneRio;

import java.util.Vector;

/**
 * A DER element read as one entry of a list.
 */
class DerEntry extends DerElement {
  public static void readAll(DerReader r, Vector<DerEntry> entries) {
    // Reads up to the end of the innermost entered element, or of the data when none is entered.
    while (r.hasMore()) {
      DerEntry entry = new DerEntry();
      entry.readFrom(r);
      entries.add(entry);
    }
  }
}
