package DalneRio;

/**
 * Holds a {@link DerSequenceFields} and the bytes taken from the stream after reading it.
 */
class ProtoWriter {

    public DerSequenceFields writer = new DerSequenceFields();

    /**
     * Starts as Globals.EMPTY_BYTES until write() has been called.
     */
    public byte[] bytes = Globals.EMPTY_BYTES;

    public void write(DerReader out) {
        // Bytes are captured between enterSequence() and leaveElement(), so they hold only what the writer wrote.
        out.enterSequence();
        this.writer.readFrom(out);
        this.bytes = out.enteredElementBytes();
        out.leaveElement();
    }

}
