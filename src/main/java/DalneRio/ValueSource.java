/*
 * Abstract base whose two operations may throw any Exception.
 */
package DalneRio;

abstract class ValueSource
{

	public abstract String formatValue(String oldValue) throws Exception;

	public abstract boolean isReady() throws Exception;
}
