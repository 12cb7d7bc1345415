package DalneRio;

/** Kinds of ALTER TABLE action. */
public enum AlterActionKind {
    /**
     * ADD_FOREIGN_KEY is the only kind, so getKind() never returns anything else.
     */
    ADD_FOREIGN_KEY
}
