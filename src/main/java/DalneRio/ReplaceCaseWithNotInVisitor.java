package DalneRio;

import java.util.List;

final class ReplaceCaseWithNotInVisitor
    extends cmd {

  public ReplaceCaseWithNotInVisitor(
      final xnb executionContext,
      final List<Exception> errors) {

    super(qpb.ReplaceCaseWithNotIn, executionContext, errors);
  }

  @Override
  public void a(final utb node, final lld state) {
    // Errors from the iwc step are added to the shared list instead of propagating.
    final ktb query = new ktb(node);
    try {
      final iwc simplifier = new iwc();
      simplifier.a(query);
    } catch (Exception pe) {
      this.c.add(pe);
    }
  }

  @Override
  protected boolean a(final utb expr) {
    return this.c(expr);
  }
}
