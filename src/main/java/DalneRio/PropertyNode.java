package DalneRio;

import java.util.Vector;

/**
 * A node of script properties: named values and child nodes.
 */
interface PropertyNode {

	/**
	 * Child under key; create says whether a missing one is made.
	 */
	PropertyNode getChild(String key, boolean create);

	String getValue(String key, boolean bGetDefaultValue);

	void setValue(String key, String value);

	Vector getChildNames(String keyName, boolean forceFlushs);
}
