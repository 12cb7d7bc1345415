package DalneRio;

/** Join type of a join link. */
public enum jpb {
    INNER, LEFT, RIGHT, FULL, CROSS
}
