package DalneRio;

import java.io.InputStream;

/**
 * PROVISIONAL (owner: json): only what ApiRequest calls on the JSON handler.
 */
public class JsonTableFilter {

	protected String contentType;

	public void parse(InputStream in) throws jse {
	}

	public void throwIfError() throws jse {
	}
}
