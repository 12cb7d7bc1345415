package DalneRio;

public class RowNumberFunction extends SqlFunction
{
	
	public RowNumberFunction()
	{
		// Takes zero or one argument; e() returns false.
		super("_ROW_NUMBER_", 4, 0, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] params) throws Exception
	{
		// No row number is computed here; always -1
		return -1;
	}
	
	@Override
	public boolean isDeterministic()
	{
		return false;
	}
}
