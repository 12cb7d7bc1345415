package DalneRio;

import java.util.List;

/**
 * Handles criteria that start with NOT.
 */
final class NotCriteriaHandler extends QueryPass
{

    public NotCriteriaHandler(RewriteContext context, List<Exception> criteriaErrors)
    {
        super(RewritePass.CriteriaWithNot, context, criteriaErrors);
    }

    @Override
    public void apply(QueryNode node, QueryScope scope)
    {
        // The parser runs on a new state built from the node; the scope argument is not used.
        ParsedStatement state = new ParsedStatement(node);

        try
        {
            new CriteriaParser().parse(state);
        }
        catch (Exception e)
        {
            // Parse failures are collected in the shared error list rather than thrown.
            errors.add(e);
        }
    }

    @Override
    protected boolean appliesTo(QueryNode node)
    {
        return startsWithNot(node);
    }

}
