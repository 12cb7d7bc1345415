package DalneRio;

import java.util.EnumSet;
import java.util.IdentityHashMap;

/**
 * Per-statement context of the rewrite passes: which pass kinds are switched on.
 */
public class xnb {

    private final EnumSet<qpb> enabled;
    private final IdentityHashMap<utb, ntb> replacements = new IdentityHashMap<utb, ntb>();

    /** The passes the engine runs; CriteriaInJoin and FullOuterJoin are off. */
    public xnb() {
        this(EnumSet.of(qpb.ReplaceCaseWithNotIn, qpb.PredictTrue, qpb.Criteria, qpb.CriteriaWithNot));
    }

    public xnb(EnumSet<qpb> enabled) {
        this.enabled = EnumSet.copyOf(enabled);
    }

    public boolean enabled(qpb kind) {
        return enabled.contains(kind);
    }

    /** Records that a rule rewrote node into a query of another shape. */
    public void replace(utb node, ntb replacement) {
        replacements.put(node, replacement);
    }

    /** The replacement recorded for node, else node itself. */
    public utb replacement(utb node) {
        ntb r = replacements.get(node);
        return r != null ? r : node;
    }
}
