/*
 * Averages the non-null collected values; invalid arguments or an absence of values give null.
 */
package DalneRio;

import java.util.Enumeration;
import java.util.Vector;

public class JsonAvgFunction extends SqlFunction
{

	public JsonAvgFunction()
	{
		super("JSON_AVG", 8, 2, 2); //No I18N
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] arguments) throws Exception
	{
		if(!hasValidArguments(arguments, true))
		{
			return null;
		}
		Vector cids = JsonFunctionUtils.collectValues(arguments);
		double sum = 0;
		int count = 0;
		Object value = null;
		String nodata = null;
		for(Enumeration e = cids.elements(); e.hasMoreElements();)
		{
			value = e.nextElement();
			// Nulls are skipped and not counted: values "2", null, "4" give a sum of 6 over a
			// count of 2, so 3.0.
			if(value == null)
			{
				continue;
			}
			count++;
			nodata = (String) value;
			try
			{
				sum += StringHelper.toDouble(nodata, 0.d);
			}
			catch (Exception ex)
			{
				throw ErrorFactory.error("The value {0} is not a numeric.", nodata); //No I18N
			}
		}
		// With only nulls the count is zero, and returning null here avoids dividing by it.
		if(count == 0)
		{
			return null;
		}
		return sum / count;
	}
}
