package DalneRio;

/**
 * A class to represent the base behaviors of a sensitive parameter filter.
 */
abstract class SensitiveParamFilter
{

    /**
     * An array of the names of all sensitive params.
     */
    public static final String[] SENSITIVE_PARAM_NAMES =
    {
            "password", "oauthverifier",
            "SecurityToken" };

    /**
     * An object the represent the parameter context.
     */
    protected ParseContext context;

    /**
     * Sets the parameter context.
     * 
     * @param context
     *            the context to set
     */
    public void setContext(ParseContext context)
    {
        this.context = context;
    }
}
