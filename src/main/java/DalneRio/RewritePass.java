package DalneRio;

/** Kinds of the passes that RewriteContext switches on or off. */
public enum RewritePass {
    /**
     * Which of these run is decided per statement by RewriteContext.
     */
    ReplaceCaseWithNotIn, CriteriaInJoin, FullOuterJoin, PredictTrue, Criteria, CriteriaWithNot
}
