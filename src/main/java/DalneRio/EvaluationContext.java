package DalneRio;

/**
 * Has no members, so instances carry no state.
 */
public class EvaluationContext {
}
