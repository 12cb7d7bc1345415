package DalneRio;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Compresses written bytes through a BlockCompressor. The compressor's finished blocks come back
 * to this object through onOutput and go to the CompressingWriter, which writes them to a
 * ListeningOutputStream around the given stream.
 */
class CompressedOutputStream  extends FilteringOutputStream implements OutputListener{
    public CompressedOutputStream(OutputStream out, int bufferSize, OutputListener outputListener) throws IOException{
        sink = new ListeningOutputStream(out, outputListener);
        BlockCompressor compressor = new BlockCompressor(bufferSize);
        // Registering this object is what routes the compressor's blocks back into onOutput.
        compressor.setOutputListener(this);
        filter = new CompressingWriter(sink, compressor);
        started = true;
    }

    @Override
    protected void beginStream() throws IOException{
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException{
        filter.write(b, off, len);
    }

    @Override
    protected void endStream() throws IOException{
    }

    // OutputListener
    @Override
    public void onOutput(byte[] data, int off, int len){
        try{
            // The offset is not passed: the compressor's blocks always start at 0.
            filter.writeBlock(data, len);
        }
        catch(IOException ex){
            // onOutput cannot declare IOException, so write failures reach whoever triggered the
            // compressor as unchecked exceptions.
            throw new UncheckedIOException(ex);
        }
    }
}
