package DalneRio;

/**
 * The only constant is STRING; JsonBuilder writes every leaf value quoted.
 */
enum JsonType {
	STRING
}
