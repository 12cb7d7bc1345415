/*
 * Query rewrite pass registered as FullOuterJoin. apply casts the node to QueryExpression and runs
 * a new FullOuterJoinExecutor with the pass state, input and output scope. appliesTo defers to
 * initializeDefault.
 */
package DalneRio;

import java.util.List;

public final class FullOuterJoinOperator extends QueryPass
{
  public FullOuterJoinOperator(RewriteContext inputStream, List<Exception> ex)
  {
    super(RewritePass.FullOuterJoin, inputStream, ex);
  }

  @Override
  public void apply(QueryNode context, QueryScope output)
  {
    FullOuterJoinExecutor single = new FullOuterJoinExecutor(null, this.state);
    single.run((QueryExpression)context, this.input, output);
  }

  @Override
  protected boolean appliesTo(QueryNode context)
  {
    return initializeDefault(context);
  }
}
