/*
 * Query rewrite pass registered as PredictTrue. apply casts the node to QueryExpression and runs a
 * new PredictTrueExecutor with the pass state. appliesTo defers to initializeDefault.
 */
package DalneRio;

import java.util.List;

final class PredictTrueOperator extends QueryPass
{
  public PredictTrueOperator(RewriteContext inputStream, List<Exception> ex)
  {
    super(RewritePass.PredictTrue, inputStream, ex);
  }

  @Override
  public void apply(QueryNode context, QueryScope output)
  {
    PredictTrueExecutor single = new PredictTrueExecutor(null, this.state);
    single.run((QueryExpression)context, this.input, output);
  }

  @Override
  protected boolean appliesTo(QueryNode context)
  {
    return initializeDefault(context);
  }
}
