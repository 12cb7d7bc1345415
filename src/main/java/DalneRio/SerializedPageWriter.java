package DalneRio;

/**
 * Writes the serialized bytes of an {@link MemoryImage} to the output.
 *
 */
final class SerializedPageWriter extends PartWriter {

    private final MemoryImage image;

    public SerializedPageWriter(SourceContext slr, MemoryImage mem) {
        super(slr);
        this.image = mem;
    }

    @Override
    public void writePart() throws RuntimeException {

        // The whole page is serialized into memory before any of it is written.
        byte[] imgData = ImageSerializer.serialize(this.context.getFormat(),
                this.image, this.context.getQuality());

        this.context.getOutput().write(imgData, 0, imgData.length);
    }

    /**
     * @return always <code>-1L</code>
     */
    @Override
    public long getLength() {
        // The length is reported as unknown.
        return -1L;
    }
}
