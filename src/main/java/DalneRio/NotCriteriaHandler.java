package DalneRio;

import java.util.List;

/**
 * Handles criteria that start with NOT.
 */
final class NotCriteriaHandler extends cmd
{

    public NotCriteriaHandler(xnb cmdText, List<Exception> criteriaErrors)
    {
        super(qpb.CriteriaWithNot, cmdText, criteriaErrors);
    }

    @Override
    public void a(utb context, lld parser)
    {
        // The parser runs on a new state built from the context; the token reader argument is not
        // used.
        ktb state = new ktb(context);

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
    protected boolean a(utb state)
    {
        return startsWithNot(state);
    }

}
