package DalneRio;

/**
 * Plain mutable holder; both fields may be null.
 */
final class NameValuePair
{
	public String name;
	public Object value;
}
