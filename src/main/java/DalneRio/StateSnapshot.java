package DalneRio;

class StateSnapshot
{
	public int version;
	public DerElement headerState;
	public OptionalDerElement bodyState;
	
	public StateSnapshot()
	{
		this.version = 0;
		this.headerState = new DerElement();
		
		this.bodyState = new OptionalDerElement(49);
	}
	
	/**
	 * enterSequence() and leaveElement() bracket the reads, and the fields must be read in this order: version, then
	 * header, then body.
	 */
	public void readFrom(DerReader reader)
	{
		reader.enterSequence();
		this.version = reader.readInteger();
		this.headerState.readFrom(reader);
		this.bodyState.readFrom(reader);
		reader.leaveElement();
	}
}
