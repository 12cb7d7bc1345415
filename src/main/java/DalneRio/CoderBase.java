/*
 * Base for encoders and decoders. Each holds a CoderInfo whose output and stream counts size its
 * OutputInfo and StreamCoder lists. createCoder builds the concrete subclass for a coder id and
 * copies the info's description onto it. Subclasses supply init, and validateCoders checks
 * afterwards that outputs reached their expected sizes.
 */
package DalneRio;

abstract class CoderBase
{
	private CoderInfo coderInfo;
	protected StreamCoderList streamCoders = new StreamCoderList();
	protected OutputInfoList outputInfos = new OutputInfoList();
	protected String description;

	protected CoderBase(CoderInfo info)
	{
		setCoderInfo(info);
	}

	protected CoderBase(long coderID)
	{
		CoderInfo info = CoderInfo.forId(coderID);
		// An id that CoderInfo.forId cannot resolve fails here instead of leaving coderInfo unset.
		if(info == null)
			throw new ComponentException("Not supported coder id:" + coderID);
		setCoderInfo(info);
	}


	public void setCoderInfo(CoderInfo info)
	{
		coderInfo = info;
		// Resizing both lists here keeps their sizes tied to the counts of the current CoderInfo
		// whenever it is replaced.
		outputInfos.resize(info.outputCount);
		streamCoders.resize(info.streamCount);
	}

	public CoderInfo getCoderInfo()
	{
		return coderInfo;
	}

	public void setStreamCoder(int index, StreamCoder sc)
	{
		streamCoders.set(index, sc);
	}

	public void setOutputInfo(int index, OutputInfo outInfo)
	{
		outputInfos.set(index, outInfo);
	}

	public OutputInfo getOutputInfo(int index)
	{
		return outputInfos.get(index);
	}

	public StreamCoder getStreamCoder(int index)
	{
		return streamCoders.get(index);
	}

	abstract public void init() throws ComponentException;

	public void validateCoders()
	{
		for(int i=0; i<outputInfos.size(); i++)
		{
			OutputInfo info = outputInfos.get(i);
			long size = info.getExpectedSize();
			// Only a positive expected size is checked: expected 100 with actual 80 throws, while
			// an expected size of 0 is never checked.
			if( size > 0 && info.getActualSize() < size )
				throw new ComponentException("Code error");
		}
	}

	public void setProperties(byte[] props){}

	//it's a default implementation
	public boolean isStreaming()
	{
		return false;
	}

	public void setDescription(String s)
	{
		description = s;
	}

	public int getCoderCount()
	{
		// Falls back to one coder when a subclass has set outputInfos to null.
		if(outputInfos != null)
			return outputInfos.size();
		return 1;
	}

	// ids without a coder here (including 197633) give null
	static public CoderBase createCoder(CoderInfo info, boolean isEncoder)
	{
		CoderBase cr = null;

		// Ids are compared in turn. Two ids both map to FilterCoder, which also receives the info,
		// and the rest choose a class by isEncoder or ignore it.
		if(196865L == info.coderId)
		{
			if(isEncoder)
				cr = new LzmaEncoder();
			else
				cr = new LzmaDecoder();
		}
		else if(33L == info.coderId)
		{
			if(isEncoder)
				cr = new Lzma2Encoder();
			else
				cr = new Lzma2Decoder();
		}
		else if(50528515L == info.coderId)
			cr = new FilterCoder(isEncoder, info);
		else if(3L == info.coderId)
			cr = new FilterCoder(isEncoder, info);
		else if(262658L == info.coderId)
			cr = new Bzip2Coder(isEncoder);
		else if(0L == info.coderId)
			cr = new CopyCoder();
		else if(262408L == info.coderId)
			cr = new DeflateCoder(isEncoder);
		else if(116459265L == info.coderId)
			cr = new AesCoder(isEncoder);

		if(cr != null)
			cr.setDescription(info.description);

		return cr;
	}
}
