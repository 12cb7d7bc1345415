package DalneRio;

/**
 * Pair of associated objects
 */
public class ObjectPair extends PairBase
{

    /**
     * Instantiates a new pair of objects.
     *
     * @param aKey the key
     * @param aValue the value for the key
     */
    public ObjectPair(Object aKey, Object aValue)
    {
        // The third argument to the base constructor is always 0 for this class.
        super(aKey, aValue, 0);
    }

}
