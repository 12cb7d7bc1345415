package DalneRio;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * zlib compressor that hands each block of output to its listener, always from offset 0.
 */
class BlockCompressor {
    private final Deflater deflater = new Deflater();
    private final byte[] buf;
    private OutputListener listener;
    private boolean finished;

    public BlockCompressor(int bufferSize) {
        // A size of zero or less falls back to 4096.
        buf = new byte[bufferSize > 0 ? bufferSize : 4096];
    }

    public void setOutputListener(OutputListener listener) {
        this.listener = listener;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (finished) {
            throw new IOException("Compressor already finished.");
        }
        deflater.setInput(b, off, len);
        // Loops until the deflater has taken all the input, handing out each buffer it fills.
        while (!deflater.needsInput()) {
            deflate(Deflater.NO_FLUSH);
        }
    }

    public void flush() {
        // A full buffer means more output may be pending. The loop stops at the first call that
        // fills less than the buffer.
        while (deflate(Deflater.SYNC_FLUSH) == buf.length) {
        }
    }

    public void finish() {
        if (!finished) {
            deflater.finish();
            while (!deflater.finished()) {
                deflate(Deflater.NO_FLUSH);
            }
            // Releases the deflater; after this, write throws IOException because finished is set.
            deflater.end();
            finished = true;
        }
    }

    private int deflate(int mode) {
        int n = deflater.deflate(buf, 0, buf.length, mode);
        if (n > 0) {
            // buf is reused on every call, so the listener must take the bytes before it returns.
            // A listener must be set before any output.
            listener.onOutput(buf, 0, n);
        }
        return n;
    }
}
