package DalneRio;

import java.util.List;

/**
 * Folds "FROM A, B, ..." into an INNER join chain and moves each WHERE equi-join comparison into
 * the ON of the first link where both of its tables are present.
 */
final class akd extends amd {

    public akd(amd parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void a(utb node, xnb context, lld scope) throws Exception {
        if (!(node instanceof SelectQuery)) {
            return;
        }
        SelectQuery select = (SelectQuery) node;
        new CollectingVisitor(this, b, context, scope).runCollectingErrors(select);
        arb<rrb> comps = new arb<rrb>();
        arb<krb> others = new arb<krb>();
        if (!bnd.a(select) || select.getWhere() == null || !CriteriaUtils.collectConjuncts(select.getWhere(), comps, others)) {
            return;
        }
        arb<xtb> tables = select.getTables();
        arb<String> seen = new arb<String>();
        seen.add(tables.get(0).d());
        xtb chain = tables.get(0);
        for (int i = 1; i < tables.size(); i++) {
            xtb target = tables.get(i);
            asb on = null;
            for (int k = 0; k < comps.size(); k++) {
                String l = ((esb) comps.get(k).e()).e().d();
                String r = ((esb) comps.get(k).f()).e().d();
                if ((target.d().equalsIgnoreCase(l) && containsName(seen, r)) || (target.d().equalsIgnoreCase(r) && containsName(seen, l))) {
                    on = CriteriaUtils.and(on, comps.remove(k--));
                }
            }
            chain = CriteriaUtils.replaceCriterionValue(chain, target, on == null ? jpb.CROSS : jpb.INNER, false, false, (krb) on);
            seen.add(target.d());
        }
        asb where = null;
        for (krb c : comps) {
            where = CriteriaUtils.and(where, c);
        }
        for (krb c : others) {
            where = CriteriaUtils.and(where, c);
        }
        select.setFrom(chain);
        select.setWhere((krb) where);
    }

    private static boolean containsName(arb<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
