package DalneRio;

import java.util.List;

/**
 * Query pass that validates the criteria of each matching node and records failures in the shared
 * errors list instead of stopping the pass.
 */
final class CriteriaVisitor extends QueryPass
{
	public CriteriaVisitor(RewriteContext model, List<Exception> errors)
	{
		super(RewritePass.Criteria, model, errors);
	}

	@Override
	public void apply(final QueryNode value, QueryScope data)
	{
		final ParsedStatement search = new ParsedStatement(value);
		try
		{
			new CriteriaValidator().validate(search);
		}
		catch (final Exception exception)
		{
			// Collecting the error lets validation of the remaining nodes still run.
			errors.add(exception);
		}
	}

	@Override
	protected boolean appliesTo(QueryNode value)
	{
		return isOfKind(value);
	}
}
