/*
 * Collects written bytes in an in-memory OutputBuffer until toByteArray hands them out and empties
 * it; any write after close throws IOException.
 */
package DalneRio;

import java.io.IOException;
import java.io.OutputStream;

class ByteBufferOutputStream extends OutputStream{
    private OutputBuffer buffer = new OutputBuffer();
    private boolean closed = false;

    @Override
    public void write(int b) throws IOException{
        if(closed)
            throw new IOException("Output stream was already closed.");

        // Only the low eight bits are kept, so 0x1FF is stored as 0xFF.
        buffer.appendByte((byte)(b & 0xFF));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException{
        if(closed)
            throw new IOException("Output stream was already closed.");

        buffer.appendBytes(b, off, len);
    }

    @Override
    public void close() throws IOException{
        closed = true;
    }

    public byte[] toByteArray(){
        byte data[] = buffer.toByteArray();

        // Clearing here means a second call returns only the bytes written since the first.
        buffer.clear();

        return data;
    }
}
