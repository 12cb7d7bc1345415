package DalneRio;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The filter of a {@link FilteringOutputStream}: without a compressor bytes go straight to the
 * sink; with one they go to the compressor, whose blocks come back through writeBlock.
 */
class CompressingWriter {
    private final ListeningOutputStream sink;
    private final BlockCompressor compressor;

    public CompressingWriter(ListeningOutputStream sink) {
        this(sink, null);
    }

    public CompressingWriter(ListeningOutputStream sink, BlockCompressor compressor) {
        this.sink = sink;
        this.compressor = compressor;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (compressor != null) {
            // With a compressor nothing reaches the sink here. Compressed blocks come back through
            // writeBlock.
            compressor.write(b, off, len);
        }
        else {
            sink.write(b, off, len);
        }
    }

    public void writeBlock(byte[] data, int len) throws IOException {
        // Only the first len bytes are written, so the block buffer may be longer.
        sink.write(data, 0, len);
    }

    public void writeRaw(int b) throws IOException {
        // Goes straight to the sink even when a compressor is set.
        sink.write(b);
    }

    public void finish() throws IOException {
        if (compressor != null) {
            // Without a compressor there is nothing to finish or flush here, and the sink itself
            // is not flushed.
            compressor.finish();
        }
    }

    public void flush() throws IOException {
        if (compressor != null) {
            compressor.flush();
        }
    }

    void writeByte(int b) {
        try {
            write(new byte[]{(byte) b}, 0, 1);
        }
        catch (IOException e) {
            // Wrapped unchecked so that writeByte declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    void writeBytes(byte[] b, int off, int len) throws IOException {
        write(b, off, len);
    }

    void finishOutput() throws IOException {
        finish();
    }

    void flushOutput() throws IOException {
        flush();
    }

    void writeRawByte(int b) throws IOException {
        writeRaw(b);
    }
}
