package DalneRio;

/** Operator of a two-sided logical condition. */
public enum LogicalOperator {
    /**
     * toString gives these names, so conditions print And or Or as written here.
     */
    And, Or
}
