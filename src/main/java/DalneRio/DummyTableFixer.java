package DalneRio;

import java.util.List;

/**
 * Gives statements that have no source set a "#DUMMY" entry, after clearing
 * their non-empty lists.
 */
final class DummyTableFixer extends amd {

    public DummyTableFixer(amd parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void a(utb query, xnb source, lld resolver)
        throws Exception {
        // Anything that is not an ntb is left untouched.
        if (!(query instanceof ntb)) {
            return;
        }

        // A ttb is handled by fixing both of its parts through r() and v(), and is itself never
        // given a "#DUMMY" entry.
        if (query instanceof ttb) {
            a(((ttb)query).r(), source, resolver);
            a(((ttb)query).v(), source, resolver);
            return;
        }

        // Runs before the source check, so statements that already have a source are still
        // processed by old.
        new CollectingVisitor(this, b, source, resolver).runCollectingErrors(query);

        SelectQuery current = (SelectQuery) query;

        if (current.s() != null) {
            return;
        }
        // Both lists are replaced only when non-empty, so a null list stays null rather than
        // becoming an empty arb.
        if (current.b() != null && current.b().size() > 0) {
            current.a(new arb<ftb>());
        }
        if(current.f() != null && current.f().size() > 0) {
            current.a(new arb<asb>(), false);
        }

        current.b(xtb.b("#DUMMY").a());
    }

}
