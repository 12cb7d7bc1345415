package DalneRio;

/** Checks on a join chain before its ON conditions are moved. */
final class JoinChecks {

    private JoinChecks() {
    }

    /** Whether a link of the chain carries flags or joins a derived or nested item. */
    static boolean isUnsupported(ksb join) {
        for (ksb j = join; j != null; j = j.c().e()) {
            if (j.e() || j.f() || j.c().m() != null || j.c().g() != null) {
                return true;
            }
        }
        return false;
    }
}
