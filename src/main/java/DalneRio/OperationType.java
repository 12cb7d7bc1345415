package DalneRio;

/** Kind of a statement sent to the API. */
public enum OperationType {
    SELECT, INSERT, UPDATE, DELETE
}
