package DalneRio;

/**
 * One DER element, whatever its tag, kept as its raw encoding.
 */
class DerElement {
  public int tag = -1;
  public byte[] raw = Globals.EMPTY_BYTES;

  public void readFrom(DerReader r) {
    // With nothing left, tag is -1 and enterElement throws.
    tag = r.nextTag();
    r.enterElement(tag);
    // raw holds the tag and length bytes as well as the content.
    raw = r.enteredElementBytes();
    r.leaveElement();
  }
}
