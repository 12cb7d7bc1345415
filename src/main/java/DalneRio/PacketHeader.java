package DalneRio;

/**
 * A part of a {@link Frame}: one DER element of any tag.
 */
class PacketHeader extends DerBlock {
  public PacketHeader() {
    // Not strict, in line with the class comment that any tag is taken.
    setStrict(false);
  }
}
