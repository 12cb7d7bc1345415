package DalneRio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the target and then tells the listener, if any, what was written. In flush mode
 * the target is flushed after every write.
 */
class ListeningOutputStream extends OutputStream {
    private final OutputStream out;
    private final OutputListener listener;
    private boolean flushMode;

    public ListeningOutputStream(OutputStream out, OutputListener listener) {
        this.out = out;
        this.listener = listener;
    }

    public void setFlushMode(boolean flush) {
        flushMode = flush;
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte goes through the array path, so the listener and flush mode apply to it as
        // well.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The listener is told only after the target has accepted the bytes; if that write throws,
        // the listener hears nothing.
        out.write(b, off, len);
        if (listener != null) {
            // The listener receives the caller's own array with off and len.
            listener.onOutput(b, off, len);
        }
        if (flushMode) {
            out.flush();
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing is passed straight to the target; the listener is not told.
        out.close();
    }

    void setFlushAfterWrite(boolean flush) {
        setFlushMode(flush);
    }

    void flushTarget() throws IOException {
        flush();
    }

    void closeTarget() throws IOException {
        close();
    }
}
