package DalneRio;

/**
 * Scratch state for parsing: text buffers, a string pool and a dirty flag. reset clears the
 * buffers it names and the pool and sets dirty to false, so one instance can be reused. The
 * constructor calls reset so that a new instance starts from that same state.
 */
class ParserState extends ResettableState
{
	public TextBuffer rowsBuffer = new TextBuffer();
	public TextBuffer columnsBuffer = new TextBuffer();
	public TextBuffer sheetBuffer = new TextBuffer();
	public TextBuffer formulaBuffer = new TextBuffer();
	public TextBuffer styleBuffer = new TextBuffer();
	public TextBuffer linkBuffer = new TextBuffer();
	public TextBuffer commentBuffer = new TextBuffer();
	public TextBuffer mergeBuffer = new TextBuffer();
	public TextBuffer validationBuffer = new TextBuffer();
	public StringPool stringTable = new StringPool();
	public boolean dirty;

	public ParserState()
	{
		reset();
	}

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
