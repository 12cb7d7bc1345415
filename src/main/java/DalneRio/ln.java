package DalneRio;

/**
 * One DER element, whatever its tag, kept as its raw encoding.
 */
class ln {
  public int tag = -1;
  public byte[] raw = Globals.EMPTY_BYTES;

  public void a(uo r) {
    tag = r.f();
    r.a(tag);
    raw = r.q();
    r.l();
  }
}
