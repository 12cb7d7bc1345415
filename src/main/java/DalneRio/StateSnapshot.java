package DalneRio;

class StateSnapshot
{
	public int version;
	public ln headerState;
	public gn bodyState;
	
	public StateSnapshot()
	{
		this.version = 0;
		this.headerState = new ln();
		
		this.bodyState = new gn(49);
	}
	
	/**
	 * k() and l() bracket the reads, and the fields must be read in this order: version, then
	 * header, then body.
	 */
	public void readFrom(uo reader)
	{
		reader.k();
		this.version = reader.t();
		this.headerState.a(reader);
		this.bodyState.a(reader);
		reader.l();
	}
}
