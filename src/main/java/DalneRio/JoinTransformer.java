/*
 * Rewrites a select that lists several tables into one nested join of the configured joinType.
 * process() recurses into both sides of a set operation, runs a CollectingVisitor over the select,
 * then folds the table list from last to first with CriteriaUtils.replaceCriterionValue(). The
 * where clause is saved before and restored after the table list is replaced.
 */
package DalneRio;

import java.util.List;

public class JoinTransformer extends StatementRewriter
{

	private JoinType joinType;
	
	public JoinTransformer(StatementRewriter parent, List<Exception> errors, JoinType joinType)
	{
		super(parent, errors);
		this.joinType = joinType;
	}
	
	@Override
	public void process(QueryNode node, RewriteContext query, QueryScope context) throws Exception
	{
		// Nodes that are not query expressions are left unchanged.
		if (node instanceof QueryExpression == false)
		{
			return;
		}
		if (node instanceof SetOperation)
		{
			process(((SetOperation)node).getLeft(), query, context);
			process(((SetOperation)node).getRight(), query, context);
			return;
		}
		SelectQuery select = (SelectQuery)node;
		
		CollectingVisitor visitor = new CollectingVisitor(this, this.collectedErrors, query, context);
		visitor.runCollectingErrors(select);
		
		if (SelectChecks.hasMultipleTables(select) == false)
		{
			return;
		}
		
		ElementList<FromItem> tables = select.getTables();
		Condition savedState = select.getWhere();
		
		FromItem joined = tables.get(tables.size() - 1);
		FromItem left;
		// Example with tables A, B, C: joined starts as C, becomes the join of B with C, then of A
		// with that result.
		for (int i = tables.size() - 1; i >= 1; i--)
		{
			left = tables.get(i - 1);
			
			boolean outerJoin = (this.joinType == JoinType.LEFT) || (this.joinType == JoinType.RIGHT) || (this.joinType == JoinType.FULL);
			// For outer joins, a hasJoin() operand is wrapped by forNestedItem() and create() before it is joined.
			if ((joined.hasJoin()) && (outerJoin == true))
			{
				joined = FromItem.forNestedItem(joined).create();
			}
			joined = CriteriaUtils.replaceCriterionValue(left, joined, this.joinType, false, false, null);
		}
		
		ElementList merged = new ElementList();
		merged.add(joined);
		select.setTables(merged);
		select.setWhere(savedState);
	}
	
}
