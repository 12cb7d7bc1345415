package DalneRio;

/**
 * The element inside a context-tagged (EXPLICIT) DER element, kept raw.
 */
class TaggedValue extends ln {
  public void read(uo r, int outerTag) {
    r.a(outerTag);
    if (r.o())
      a(r);
    r.l();
  }
}
