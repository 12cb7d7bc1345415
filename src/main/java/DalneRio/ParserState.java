package DalneRio;

class ParserState extends ResettableState
{
	public GrowableBuffer rowsBuffer = new GrowableBuffer();
	public GrowableBuffer columnsBuffer = new GrowableBuffer();
	public GrowableBuffer sheetBuffer = new GrowableBuffer();
	public GrowableBuffer formulaBuffer = new GrowableBuffer();
	public GrowableBuffer styleBuffer = new GrowableBuffer();
	public GrowableBuffer linkBuffer = new GrowableBuffer();
	public GrowableBuffer commentBuffer = new GrowableBuffer();
	public GrowableBuffer mergeBuffer = new GrowableBuffer();
	public GrowableBuffer validationBuffer = new GrowableBuffer();
	public StringPool stringTable = new StringPool();
	public boolean dirty;

	public ParserState()
	{
		reset();
	}

	/**
	 * Clears every buffer and the string table and resets dirty; validationBuffer is not cleared
	 * here.
	 */
	@Override
	public void reset()
	{
		rowsBuffer.clear();
		columnsBuffer.clear();
		sheetBuffer.clear();
		formulaBuffer.clear();
		styleBuffer.clear();
		linkBuffer.clear();
		commentBuffer.clear();
		mergeBuffer.clear();
		stringTable.clear();

		dirty = false;
	}
}
