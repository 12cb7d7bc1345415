package DalneRio;

/**
 * A column information row.
 */
class zkc extends nse {
}
