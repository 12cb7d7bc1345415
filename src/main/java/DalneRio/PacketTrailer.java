package DalneRio;

/**
 * A part of a {@link Frame}: one DER element of any tag.
 */
class PacketTrailer extends DerBlock {
  public PacketTrailer() {
    // Not strict, in line with the class comment that any tag is taken.
    setStrict(false);
  }
}
