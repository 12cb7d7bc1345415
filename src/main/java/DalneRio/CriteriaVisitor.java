package DalneRio;

import java.util.List;

final class CriteriaVisitor extends cmd
{
	public CriteriaVisitor(xnb model, List<Exception> errors)
	{
		super(qpb.Criteria, model, errors);
	}

	/**
	 * Validation failures are collected in the error list, not thrown, so the visit goes on over
	 * the other elements.
	 */
	@Override
	public void a(final utb value, lld data)
	{
		final ktb search = new ktb(value);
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
	protected boolean a(utb value)
	{
		return isOfKind(value);
	}
}
