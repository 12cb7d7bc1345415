/*
 * Mutable name and value pair; holds one multipart form field.
 */
package DalneRio;

final class NameValuePair
{
	public String name;
	public Object value;

	NameValuePair() {
	}

	NameValuePair(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
