package DalneRio;

import java.util.Vector;

/**
 * A DER element read as one entry of a list.
 */
class DerEntry extends ln {
  public static void readAll(uo r, Vector<DerEntry> entries) {
    while (r.o()) {
      DerEntry entry = new DerEntry();
      entry.a(r);
      entries.add(entry);
    }
  }
}
