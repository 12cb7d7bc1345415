package DalneRio;

import java.util.List;

final class PredictTrueOperator extends cmd
{
  public PredictTrueOperator(xnb inputStream, List<Exception> ex)
  {
    super(qpb.PredictTrue, inputStream, ex);
  }

  @Override
  public void a(utb context, lld output)
  {
    PredictTrueExecutor single = new PredictTrueExecutor(null, this.state);
    single.b((ntb)context, this.input, output);
  }

  @Override
  protected boolean a(utb context)
  {
    return initializeDefault(context);
  }
}
