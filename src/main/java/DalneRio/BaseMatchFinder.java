package DalneRio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sliding window over an input stream for the match finders. buffer[bufferOffset + pos] is the
 * current byte; keepBefore bytes behind it stay in the buffer when the block is moved.
 */
public class BaseMatchFinder {
    byte[] buffer;
    int bufferOffset;
    int pos;
    int streamPos;
    private InputStream stream;
    private int posLimit;
    private boolean streamEnd;
    private int lastSafe;
    private int blockSize;
    private int keepBefore;
    private int keepAfter;

    public void setStream(InputStream in) {
        stream = in;
    }

    public void releaseStream() {
        stream = null;
    }

    void createWindow(int keepBefore, int keepAfter, int reserve) {
        this.keepBefore = keepBefore;
        this.keepAfter = keepAfter;
        int size = keepBefore + keepAfter + reserve;
        // The buffer is reused when the size is unchanged. A new size allocates a fresh, empty
        // buffer.
        if (buffer == null || blockSize != size) {
            blockSize = size;
            buffer = new byte[size];
        }
        // Past lastSafe fewer than keepAfter bytes fit ahead, so shiftWindow moves the block to
        // the front.
        lastSafe = size - keepAfter;
    }

    public void reset() throws IOException {
        bufferOffset = 0;
        pos = 0;
        streamPos = 0;
        streamEnd = false;
        readBlock();
    }

    public void shiftWindow() throws IOException {
        pos++;
        // posLimit is the last position that still has keepAfter bytes read ahead of it, or the
        // stream end.
        if (pos > posLimit) {
            if (bufferOffset + pos > lastSafe) {
                moveBlock();
            }
            readBlock();
        }
    }

    public byte getIndexByte(int index) {
        return buffer[bufferOffset + pos + index];
    }

    public int getNumAvailableBytes() {
        // Bytes already read from the stream but not yet passed by pos.
        return streamPos - pos;
    }

    /**
     * Positions drop by sub while bufferOffset rises by sub, so the buffer index bufferOffset +
     * pos stays the same.
     */
    void reduceOffsets(int sub) {
        bufferOffset += sub;
        posLimit -= sub;
        pos -= sub;
        streamPos -= sub;
    }

    private void moveBlock() {
        // Keeps keepBefore bytes behind the current byte, plus one more when there is room. For
        // example, bufferOffset + pos = 1000 with keepBefore 300 copies from index 699.
        int offset = bufferOffset + pos - keepBefore;
        if (offset > 0) {
            offset--;
        }
        System.arraycopy(buffer, offset, buffer, 0, bufferOffset + streamPos - offset);
        bufferOffset -= offset;
    }

    private void readBlock() throws IOException {
        while (!streamEnd) {
            // 0 means the buffer is full up to blockSize.
            int size = blockSize - bufferOffset - streamPos;
            if (size == 0) {
                return;
            }
            int n = stream.read(buffer, bufferOffset + streamPos, size);
            if (n == -1) {
                // At end of stream, pos may run up to the last byte read, but never past lastSafe.
                posLimit = streamPos;
                if (bufferOffset + posLimit > lastSafe) {
                    posLimit = lastSafe - bufferOffset;
                }
                streamEnd = true;
                return;
            }
            streamPos += n;
            // posLimit advances only once keepAfter bytes lie ahead of pos.
            if (streamPos >= pos + keepAfter) {
                posLimit = streamPos - keepAfter;
            }
        }
    }
}
