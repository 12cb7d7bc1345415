package DalneRio;

import java.util.List;

/**
 * Applies the CriteriaInJoin operation by passing each node to a CriteriaInJoinExecutor handler together with this
 * operation's fields.
 */
final class CriteriaInJoinOperation extends QueryPass
{

	public CriteriaInJoinOperation(RewriteContext query, List<Exception> errors)
	{
		super(RewritePass.CriteriaInJoin, query, errors);
	}
	
	@Override
	public void apply(QueryNode node, QueryScope context)
	{
		new CriteriaInJoinExecutor(null, this.errorList).run((QueryExpression)node, this.queryContext, context); 
	}

	@Override
	protected boolean appliesTo(QueryNode node)
	{
		return this.isSelectOfKind(node);
	}
	
}
