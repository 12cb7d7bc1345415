package DalneRio;

/**
 * Base of query objects; it holds nothing.
 */
class QueryBase {
}
