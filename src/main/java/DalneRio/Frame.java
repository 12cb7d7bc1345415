package DalneRio;

class Frame extends DerBlock {

    PacketHeader header = new PacketHeader();
    PacketBody body = new PacketBody();
    PacketTrailer trailer = new PacketTrailer();
    // When set, these bytes are written out as they are instead of encoding the parts
    byte[] cachedBytes = null;

    public Frame() {
        this.elementTag = 48;
    }

    @Override
    public void writeTo(OutputBuffer buffer) throws ComponentException {
        // When cached bytes are set, the header, body, trailer and type code are not encoded at
        // all.
        if (cachedBytes != null) {
            buffer.writeRaw(cachedBytes);
            return;
        } else {
            OutputBuffer b = new OutputBuffer();
            header.writeTo(b);
            body.writeTo(b);
            trailer.writeTo(b);
            buffer.writeBlock(elementTag, b.toByteArray());
        }
    }

    // Parses each part in turn and stops at the first one that is not valid
    @Override
    protected int parse(byte[] bytes, int index) {
        index = this.header.decode(bytes, index);

        if (this.header.valid == false) {
            // An invalid part returns the index reached so far, and the later parts are not
            // decoded.
            return index;
        } else {
            index = this.body.decode(bytes, index);
        }

        if (this.body.valid == false) {
            return index;
        } else {
            index = this.trailer.decode(bytes, index);
            if (this.trailer.valid == false) {
                return index;
            }
        }
        // Only reached when all three parts decoded as valid.
        return finishParse(bytes, index);
    }
}
