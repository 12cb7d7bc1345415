package DalneRio;

/** Kinds of ALTER TABLE action. */
public enum rqb {
    ADD_FOREIGN_KEY
}
