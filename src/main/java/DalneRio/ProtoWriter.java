package DalneRio;

/**
 * Holds a {@link wk} and the bytes taken from the stream after reading it.
 */
class ProtoWriter {

    public wk writer = new wk();

    /**
     * Starts as aja.bC until write() has been called.
     */
    public byte[] bytes = Globals.EMPTY_BYTES;

    public void write(uo out) {
        // Bytes are captured between k() and l(), so they hold only what the writer wrote.
        out.k();
        this.writer.a(out);
        this.bytes = out.q();
        out.l();
    }

}
