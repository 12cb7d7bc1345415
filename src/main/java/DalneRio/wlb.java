package DalneRio;

import java.nio.charset.Charset;

class wlb {
	public byte[] a(Object text, Charset charset, byte[] def) {
		return (text == null) ? def : text.toString().getBytes(charset);
	}
}
