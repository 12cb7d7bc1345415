package DalneRio;

/** Kinds of the passes that xnb switches on or off. */
public enum qpb {
    ReplaceCaseWithNotIn, CriteriaInJoin, FullOuterJoin, PredictTrue, Criteria, CriteriaWithNot
}
