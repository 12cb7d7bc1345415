package DalneRio;

/**
 * A part of a {@link Frame}: one DER element of any tag.
 */
class PacketBody extends bi {
  public PacketBody() {
    a(false);
  }
}
