package DalneRio;

/**
 * One DER element with an expected tag; nothing is read when the next element carries another.
 */
class gn extends ln {
  private final int expected;

  public gn(int tag) {
    expected = tag;
  }

  @Override
  public void a(uo r) {
    if (r.f() == expected)
      super.a(r);
  }
}
