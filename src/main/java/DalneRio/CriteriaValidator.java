package DalneRio;

/** Rejects aggregate functions in WHERE and in join ON conditions. */
final class CriteriaValidator {

    public void validate(ktb query) throws Exception {
        if (!(query.b() instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) query.b();
        check(select.getWhere(), "WHERE");
        for (xtb t : select.getTables()) {
            for (ksb j = t.e(); j != null; j = j.c().e()) {
                check(j.d(), "ON");
            }
        }
    }

    private static void check(krb condition, final String clause) throws Exception {
        if (condition == null) {
            return;
        }
        new ysb() {
            @Override
            protected boolean d(utb node) throws Exception {
                if (node instanceof uqb) {
                    throw new jse("Aggregate function " + ((uqb) node).c() + " is not allowed in " + clause + ".");
                }
                // subqueries have their own clauses
                return node instanceof wtb ? false : super.d(node);
            }
        }.d(condition);
    }
}
