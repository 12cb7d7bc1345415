package DalneRio;

import java.util.Hashtable;

/**
 * The client object shared per connection: a lock and a table of named attributes
 * (read and written through ProviderHelper.getAttribute and setAttribute).
 */
public class ClientObject {

	/**
	 * Hashtable locks each call and rejects null keys and values.
	 */
	final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
}
