package DalneRio;

/** Operator of a comparison; CUSTOM carries its text (for example "like") in the comparison. */
public enum ComparisonOperator {
    /**
     * CriteriaParser flips every operator except CONTAINS, IN and CUSTOM, which it negates through
     * the flag.
     */
    EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, CONTAINS, IN, CUSTOM, IS_NULL, IS_NOT_NULL
}
