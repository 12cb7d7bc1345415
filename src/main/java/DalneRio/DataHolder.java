/*
 * Reads a DER structure holding either one tagged value under tag 160 or a list of entries, and
 * sets only the matching field, leaving the other null.
 */
package DalneRio;

import java.util.Vector;

class DataHolder
{
  public Vector<DerEntry> entries = null;
  public TaggedValue singleObject = null;

  public void readFrom(DerReader r)
  {
    if (r.peekTag() == 160) {
      this.singleObject = new TaggedValue();
      this.singleObject.read(r, 160);
    }
    else
    {
      this.entries = new Vector<>();
      DerEntry.readAll(r, this.entries);
    }
  }
}
