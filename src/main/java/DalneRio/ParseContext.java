package DalneRio;

/**
 * The context a sensitive parameter filter is given; nothing reads from it.
 */
class ParseContext {
}
