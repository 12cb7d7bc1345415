package DalneRio;

import java.util.List;

/**
 * Handles criteria that start with NOT.
 */
final class NotCriteriaHandler extends CriteriaHandler
{

    public NotCriteriaHandler(CommandText cmdText, List<Exception> criteriaErrors)
    {
        super(CriteriaKind.CriteriaWithNot, cmdText, criteriaErrors);
    }

    @Override
    public void parse(ParseContext context, TokenReader parser)
    {
        // The parser runs on a new state built from the context; the token reader argument is not
        // used.
        ParserState state = new ParserState(context);

        try
        {
            CriteriaParser cp = new CriteriaParser();
            cp.parse(state);
        }
        catch (Exception e)
        {
            // Parse failures are collected in the shared error list rather than thrown.
            errors.add(e);
        }
    }

    @Override
    protected boolean accepts(ParseContext state)
    {
        return startsWithNot(state);
    }

}
