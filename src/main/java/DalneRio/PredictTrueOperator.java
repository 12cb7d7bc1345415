package DalneRio;

import java.util.List;

final class PredictTrueOperator extends PlanOperator
{
  public PredictTrueOperator(PlanNode inputStream, List<Exception> ex)
  {
    super(OperatorType.PredictTrue, inputStream, ex);
  }

  @Override
  public void execute(ExecutionContext context, RowSink output)
  {
    PredictTrueExecutor single = new PredictTrueExecutor(null, this.state);
    single.run(context, this.input, output);
  }

  @Override
  protected boolean initialize(ExecutionContext context)
  {
    return initializeDefault(context);
  }
}
