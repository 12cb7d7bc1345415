/*
 * Registers as the RewritePass.ReplaceCaseWithNotIn pass. apply wraps the node in a
 * ParsedStatement and runs CaseToNotInRewriter on it. appliesTo limits the pass to nodes that
 * isSelectOfKind accepts.
 */
package DalneRio;

import java.util.List;

final class ReplaceCaseWithNotInVisitor
    extends QueryPass {

  public ReplaceCaseWithNotInVisitor(
      final RewriteContext executionContext,
      final List<Exception> errors) {

    super(RewritePass.ReplaceCaseWithNotIn, executionContext, errors);
  }

  @Override
  public void apply(final QueryNode node, final QueryScope state) {
    // Errors from the CaseToNotInRewriter step are added to the shared list instead of propagating.
    final ParsedStatement query = new ParsedStatement(node);
    try {
      new CaseToNotInRewriter().apply(query);
    } catch (Exception pe) {
      this.errorList.add(pe);
    }
  }

  @Override
  protected boolean appliesTo(final QueryNode expr) {
    return this.isSelectOfKind(expr);
  }
}
