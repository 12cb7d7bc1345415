package DalneRio;

import java.util.List;

/**
 * Rewrites "A FULL JOIN B ON c" into "A LEFT JOIN B ON c UNION A RIGHT JOIN B ON c". The
 * replacement of the SELECT is recorded in the context, where the engine picks it up.
 */
final class FullOuterJoinExecutor extends amd {

    public FullOuterJoinExecutor(amd parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void a(utb node, xnb context, lld scope) throws Exception {
        if (!(node instanceof SelectQuery) || ((SelectQuery) node).getTables().size() != 1) {
            return;
        }
        SelectQuery select = (SelectQuery) node;
        xtb from = select.getFrom();
        if (from.e() == null || from.e().a() != jpb.FULL || from.e().c().e() != null) {
            return;
        }
        ttb union = new ttb(withJoin(select, jpb.LEFT), "UNION", false, withJoin(select, jpb.RIGHT));
        context.replace(select, union);
    }

    private static SelectQuery withJoin(SelectQuery select, jpb type) {
        SelectQuery copy = (SelectQuery) select.clone();
        ksb j = select.getFrom().e();
        copy.setFrom(CriteriaUtils.replaceNestedCriterion(select.getFrom(), j, new ksb(type, j.c(), j.d(), j.e(), j.f())));
        return copy;
    }
}
