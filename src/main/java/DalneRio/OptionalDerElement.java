package DalneRio;

/**
 * One DER element with an expected tag; nothing is read when the next element carries another.
 */
class OptionalDerElement extends DerElement {
  private final int expected;

  public OptionalDerElement(int tag) {
    expected = tag;
  }

  @Override
  public void readFrom(DerReader r) {
    // For any other tag nothing is read, so the element stays for the next reader.
    if (r.nextTag() == expected)
      super.readFrom(r);
  }
}
