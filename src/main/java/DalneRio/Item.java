package DalneRio;

import java.util.Map;

class Item {
	private final String name;
	private final Map<String, String> attributes;

	public Item(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	/**
	 * On a missing attribute out is left untouched and false is returned.
	 */
	public boolean getAttribute(String attribute, TextBuffer out) {
		String value = attributes.get(attribute);
		if (value == null) {
			return false;
		}
		out.set(value);
		return true;
	}

	/**
	 * name and attribute only delegate to getName and getAttribute.
	 */
	public String name() { return getName(); }
	public boolean attribute(String attribute, TextBuffer out) { return getAttribute(attribute, out); }
}
