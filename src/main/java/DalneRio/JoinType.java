package DalneRio;

/** Join type of a join link. */
public enum JoinType {
    /**
     * A FULL link is rewritten by FullOuterJoinExecutor into LEFT and RIGHT halves.
     */
    INNER, LEFT, RIGHT, FULL, CROSS
}
