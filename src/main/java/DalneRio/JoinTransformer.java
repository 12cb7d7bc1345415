package DalneRio;

import java.util.List;

/**
 * Folds the table list of a select into one nested join, working right to left: for tables A,B,C
 * it gives A join (B join C).
 */
public class JoinTransformer extends amd
{

	private jpb joinType;
	
	public JoinTransformer(amd parent, List<Exception> errors, jpb joinType)
	{
		super(parent, errors);
		this.joinType = joinType;
	}
	
	@Override
	public void a(utb node, xnb query, lld context) throws Exception
	{
		if (node instanceof ntb == false)
		{
			return;
		}
		if (node instanceof ttb)
		{
			a(((ttb)node).r(), query, context);
			a(((ttb)node).v(), query, context);
			return;
		}
		SelectQuery select = (SelectQuery)node;
		
		CollectingVisitor visitor = new CollectingVisitor(this, this.b, query, context);
		visitor.runCollectingErrors(select);
		
		if (bnd.a(select) == false)
		{
			return;
		}
		
		arb tables = select.v();
		krb savedState = select.getWhere();
		
		xtb joined = (xtb)tables.get(tables.size() - 1);
		xtb left;
		for (int i = tables.size() - 1; i >= 1; i--)
		{
			left = (xtb)tables.get(i - 1);
			
			boolean outerJoin = (this.joinType == jpb.LEFT) || (this.joinType == jpb.RIGHT) || (this.joinType == jpb.FULL);
			// For outer joins, a u() operand is wrapped by b() and a() before it is joined.
			if ((joined.u()) && (outerJoin == true))
			{
				joined = xtb.b(joined).a();
			}
			joined = CriteriaUtils.replaceCriterionValue(left, joined, this.joinType, false, false, null);
		}
		
		arb merged = new arb();
		merged.add(joined);
		select.b(merged);
		// The state saved before the rewrite is put back after the table list is replaced.
		select.a(savedState);
	}
	
}
