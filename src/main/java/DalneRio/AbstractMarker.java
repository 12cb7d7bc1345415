package DalneRio;

/**
 * Base type that holds no state of its own.
 */
abstract class AbstractMarker
{	
	public AbstractMarker()
	{
		
	}
}
