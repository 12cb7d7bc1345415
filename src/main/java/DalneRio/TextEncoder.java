package DalneRio;

import java.nio.charset.Charset;

class TextEncoder {
	/**
	 * Null gives def; any other object is encoded from its toString().
	 */
	public byte[] encode(Object text, Charset charset, byte[] def) {
		return (text == null) ? def : text.toString().getBytes(charset);
	}
}
