package DalneRio;

import java.util.List;

/**
 * Applies the CriteriaInJoin operation by passing each node to an akd handler together with this
 * operation's fields.
 */
final class CriteriaInJoinOperation extends cmd
{

	public CriteriaInJoinOperation(xnb query, List<Exception> errors)
	{
		super(qpb.CriteriaInJoin, query, errors);
	}
	
	@Override
	public void a(utb node, lld context)
	{
		akd handler = new akd(null, this.c);
		handler.b((ntb)node, this.b, context); 
	}

	@Override
	protected boolean a(utb node)
	{
		return this.c(node);
	}
	
}
