/*
 * Output stream that sends every written byte through a CompressingWriter into a
 * ListeningOutputStream around the target. Subclasses hook beginStream(), run once before the
 * first data or at close when nothing was written, and endStream(), run after the writer finishes
 * but before the target is flushed and closed. After close(), writes and flush() throw
 * IOException, while a second close() does nothing.
 */
package DalneRio;

import java.io.IOException;
import java.io.OutputStream;

class FilteringOutputStream extends OutputStream
{
	protected CompressingWriter filter;
	protected ListeningOutputStream sink;
	protected boolean started;
	boolean closed;
	
	/**
	 * This constructor leaves filter and sink null, so a subclass has to set both before anything
	 * is written, flushed or closed.
	 */
	public FilteringOutputStream()
	{
		this.filter = null;
		this.sink = null;
		this.closed = false;
	}
	
	public FilteringOutputStream(OutputStream output)
	{
		this.sink = new ListeningOutputStream(output, null);
		this.filter = new CompressingWriter(this.sink);
		this.started = false;
		this.closed = false;
	}
	
	void setFlushMode(boolean flush)
	{
		if(this.sink != null)
		{
			this.sink.setFlushAfterWrite(flush);
		}
	}
	
	void writeOne(int data)
	{
		this.filter.writeByte(data);
	}
		
	protected void beginStream() throws IOException
	{
		
	}
	
	protected void endStream() throws IOException
	{
		
	}
	
	@Override
	public void write(int data) throws IOException
	{
		byte buf[] = new byte[1];
		buf[0] = (byte)data;
		this.write(buf, 0, 1);
	}
	
	@Override
	public void write(byte[] buffer) throws IOException
	{
		this.write(buffer, 0, buffer.length);
	}
	
	@Override
	public void write(byte[] buffer, int start, int length) throws IOException
	{
		if(this.closed == true)
		{
			throw new IOException("Output stream was already closed.");
		}
		// Bounds check example: start 2 and length 3 on a 4-byte buffer fail because 5 > 4.
		if(start >= 0 && start + length <= buffer.length)
		{
			if(this.started == false)
			{
				this.beginStream();
				this.started = true;
			}
			
			this.filter.writeBytes(buffer, start, length);
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
		}
	}

	@Override
	public void close() throws IOException
	{
		if(this.closed == true)
		{
			return;
		}
		
		if(this.started == false)
		{
			this.beginStream();
		}
		
		this.filter.finishOutput();
		this.endStream();
		
		this.sink.flushTarget();
		this.sink.closeTarget();
		this.closed = true;
	}
	
	@Override
	public void flush() throws IOException
	{
		if(this.closed == true)
		{
			throw new IOException("Output stream was already closed.");
		}
		
		this.filter.flushOutput();
		this.sink.flushTarget();
	}
	
	/**
	 * Goes to writeRawByte() directly, skipping write()'s closed check and the beginStream() call.
	 */
	protected void writeRaw(int data) throws IOException
	{
		this.filter.writeRawByte(data);
	}
}
