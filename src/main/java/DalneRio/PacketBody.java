package DalneRio;

/**
 * A part of a {@link Frame}: one DER element of any tag.
 */
class PacketBody extends DerBlock {
  public PacketBody() {
    // Not strict, in line with the class comment that any tag is taken.
    setStrict(false);
  }
}
