/*
 * Reads a text value and then a byte string from a DER construct entered with tag top. Both fields
 * default to empty.
 */
package DalneRio;

class Payload
{
  public String text = "";
  public byte[] bytes = Globals.EMPTY_BYTES;

  public void readFields(DerReader r, int top) {
    r.enter(top);
    this.text = r.readString();
    this.bytes = r.readBytes();
    r.leave();
  }
}
