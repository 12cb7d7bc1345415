package DalneRio;

import java.util.List;

public final class FullOuterJoinOperator extends PlanOperator
{
  public FullOuterJoinOperator(PlanNode inputStream, List<Exception> ex)
  {
    super(OperatorType.FullOuterJoin, inputStream, ex);
  }

  @Override
  public void execute(ExecutionContext context, RowSink output)
  {
    FullOuterJoinExecutor single = new FullOuterJoinExecutor(null, this.state);
    single.run(context, this.input, output);
  }

  @Override
  protected boolean initialize(ExecutionContext context)
  {
    return initializeDefault(context);
  }
}
