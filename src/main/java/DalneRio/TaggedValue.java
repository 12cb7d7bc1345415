package DalneRio;

/**
 * The element inside a context-tagged (EXPLICIT) DER element, kept raw.
 */
class TaggedValue extends DerElement {
  public void read(DerReader r, int outerTag) {
    r.enterElement(outerTag);
    // An empty tagged element reads nothing and leaves this value unchanged.
    if (r.hasMore())
      readFrom(r);
    r.leaveElement();
  }
}
