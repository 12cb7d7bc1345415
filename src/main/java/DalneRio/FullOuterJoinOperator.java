package DalneRio;

import java.util.List;

public final class FullOuterJoinOperator extends cmd
{
  public FullOuterJoinOperator(xnb inputStream, List<Exception> ex)
  {
    super(qpb.FullOuterJoin, inputStream, ex);
  }

  @Override
  public void a(utb context, lld output)
  {
    FullOuterJoinExecutor single = new FullOuterJoinExecutor(null, this.state);
    single.b((ntb)context, this.input, output);
  }

  @Override
  protected boolean a(utb context)
  {
    return initializeDefault(context);
  }
}
