package DalneRio;

/**
 * Base of property nodes: the node's name.
 */
abstract class BasePropertyNode implements PropertyNode {

	/**
	 * Protected so subclasses set it directly; there is no setter here.
	 */
	protected String name;
}
