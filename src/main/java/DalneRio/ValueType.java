package DalneRio;

/** Type of a literal value. */
public enum ValueType {
    /**
     * There is one constant per kind of literal. NULL is the kind of the NULL literal itself.
     */
    STRING, NUMBER, BOOLEAN, DATETIME, NULL
}
