package DalneRio;

/** Checks on a join chain before its ON conditions are moved. */
final class JoinChecks {

    private JoinChecks() {
    }

    /** Whether a link of the chain carries flags or joins a derived or nested item. */
    static boolean isUnsupported(JoinLink join) {
        // Follows each target's own join down to the end of the chain; one offending link fails
        // the whole chain.
        for (JoinLink j = join; j != null; j = j.getTarget().join()) {
            if (j.isNegated() || j.isRight() || j.getTarget().derivedQuery() != null || j.getTarget().nestedItem() != null) {
                return true;
            }
        }
        return false;
    }
}
