package DalneRio;

import java.util.List;

final class CriteriaVisitor extends ModelVisitor
{
	public CriteriaVisitor(QueryModel model, List<Exception> errors)
	{
		super(NodeKind.Criteria, model, errors);
	}

	/**
	 * Validation failures are collected in the error list, not thrown, so the visit goes on over
	 * the other elements.
	 */
	@Override
	public void visit(final QueryElement value, VisitData data)
	{
		final QueryContainer search = new QueryContainer(value);
		try
		{
			new CriteriaValidator().validate(search);
		}
		catch (final Exception exception)
		{
			errors.add(exception);
		}
	}

	@Override
	protected boolean accepts(QueryElement value)
	{
		return isOfKind(value);
	}
}
