package DalneRio;

/**
 * A marker with no members; it requires nothing of an implementing class.
 */
interface FunctionHost {
}
