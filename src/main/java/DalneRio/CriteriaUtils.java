package DalneRio;

import java.util.Iterator;

/**
 * Utilities that are helpful given a criteria, a select, or a parse tree
 *
 */
public final class CriteriaUtils {

    /**
     * Shared filter that is passed to jub.a so that every entry is collected.
     */
    public static final fnd ALWAYS = new fnd(true);

    /**
     * Logically ANDs two criteria together, taking care of null criteria.
     */
    public static asb and(asb one, asb two) {
        // Returns null only when both inputs are null, and never wraps a single criterion.
        if (one != null && two != null) {
            return new hrb(one, LogicalOperator.And, two);
        } else if (one != null) {
            return one;
        }
        return two;
    }

    /**
     * Rebuilds vb with the same attributes, replacing only its innermost ksb with a new one built
     * from the arguments.
     */
    public static xtb replaceCriterionValue(xtb vb, xtb fieldReference, jpb operator, boolean isRight, boolean addNot, krb bool) {
        xtb criterionReplacement = vb;
        if (vb.e() != null) {

            // recurse into the nested criterion

            ksb nestedCriterion = vb.e();

            xtb newCriterion = replaceCriterionValue(nestedCriterion.c(), fieldReference, operator, isRight, addNot, bool);
            // Copies the nested ksb except for its c() part, which is the rewritten inner xtb.
            ksb newNestedCriterion = new ksb(nestedCriterion.a(), newCriterion, nestedCriterion.d(), nestedCriterion.e(), nestedCriterion.f());

            criterionReplacement = xtb.a(vb.a(), vb.b(), vb.c()).b(vb.d()).a(newNestedCriterion).a(vb.f()).a(vb.g()).a(vb.h()).a(vb.m()).a(vb.n()).a();
        }
        else {
            ksb criterion = new ksb(operator, fieldReference, bool, addNot, isRight);
            criterionReplacement = xtb.a(vb.a(), vb.b(), vb.c()).b(vb.d()).a(criterion).a(vb.f()).a(vb.g()).a(vb.h()).a(vb.m()).a(vb.n()).a();
        }
        return criterionReplacement;
    }

    /**
     * Scours the criterion object for the ksb in question, and replaces it with the replacement ksb
     */
    public static xtb replaceNestedCriterion(xtb criterion, ksb det, ksb criterionRep) {

        xtb unreplaced = criterion;

        if (null == unreplaced) {
            return unreplaced;
        }

        // A null det means nothing can match, so the input is returned unchanged.
        if (null == det) {
            return unreplaced;
        }

        // Matching uses equals(), so any ksb equal to det is replaced, not only that same
        // instance.
        if (det.equals(unreplaced.e())) {

            unreplaced = xtb.a(unreplaced.a(), unreplaced.b(), unreplaced.c()).b(unreplaced.d()).a(criterionRep).a(unreplaced.f()).a(unreplaced.g()).a(unreplaced.h()).a(unreplaced.m()).a(unreplaced.n()).a();
        }
        else {
            if (unreplaced.e() != null) {

                ksb criterionToReplace = unreplaced.e();
                xtb beforeReplacement = criterionToReplace.c();
                xtb afterReplacement = replaceNestedCriterion(beforeReplacement, det, criterionRep);
                // Comparing identity lets an unchanged subtree keep the original object instead of
                // being rebuilt.
                if (afterReplacement != beforeReplacement) {
                    unreplaced = xtb.a(unreplaced.a(), unreplaced.b(), unreplaced.c()).b(unreplaced.d()).a(new ksb(criterionToReplace.a(), afterReplacement, criterionToReplace.d(), criterionToReplace.e(), criterionToReplace.f())).a(unreplaced.f()).a(unreplaced.g()).a(unreplaced.h()).a(unreplaced.m()).a(unreplaced.n()).a();
                }
            }
        }

        return unreplaced;
    }

    /**
     * Returns root itself when nothing changes, so callers can detect a rewrite with !=.
     */
    public static asb rewriteCriteria(asb root, asb node, ExpressionRewriter replacer) {

        // node is the parent of root, and the replacer is consulted before any recursion.
        if (replacer.a(root, node)) {
            return replacer.b(root, node);
        }

        if (root instanceof hrb) {
            hrb a = (hrb) root;
            asb left = a.c();
            asb right = a.d();
            left = rewriteCriteria(left, root, replacer);
            right = rewriteCriteria(right, root, replacer);
            if (left != a.c() || right != a.d()) {
                return new hrb(left, a.e(), right);
            }
            return root;
        }
        else if (root instanceof jrb) {
            asb e = ((jrb) root).e();
            e = rewriteCriteria(e, root, replacer);
            if (e != ((jrb) root).e()) {
                return new jrb(e,
                        ((jrb) root).c(),
                        ((jrb) root).d(),
                        ((jrb) root).k());
            }
            return root;
        } else if (root instanceof irb) {

            // This check cannot succeed, because the same check at the top has already failed.
            if (replacer.a(root, node)) {
                return replacer.b(root, node);
            }

            return root;
        } else if(root instanceof lrb) {

            asb e = ((lrb)root).c();
            e = rewriteCriteria(e, root, replacer);

            if(e != ((lrb)root).c()) {
                return new lrb(e);
            }
        } else if (root instanceof rrb) {
            rrb comp = (rrb) root;
            asb left = comp.e();
            asb right = comp.f();
            left = rewriteCriteria(left, root, replacer);
            right = rewriteCriteria(right, root, replacer);
            if (left != comp.e() || right != comp.f()) {
                return new rrb(left, comp.k(),
                        comp.l(),
                        right, comp.m());
            }
            return root;
        } else if (root instanceof csb) {
            return rewriteSelect((csb) root, replacer);
        } else if (root instanceof ctb) {
            ctb andFe = (ctb) root;
            dtb expr = (dtb) andFe.l();
            asb expr2 = rewriteOperands(expr, root, replacer);
            if (expr2 != expr) {
                return new ctb(andFe.d(), (dtb) expr2, andFe.m());
            }
        } else if (root instanceof dtb) {
            // dtb is rewritten with node as the parent, not root, unlike the ctb case above.
            dtb dte = (dtb) root;
            return rewriteOperands(dte, node, replacer);
        } else if (root instanceof TypedValue) {
            // returned unchanged
        } else if (root instanceof AllColumns) {
            // returned unchanged
        } else if (root instanceof vtb) {
            // returned unchanged
        }

        return root;
    }

    private static csb rewriteSelect(csb select, ExpressionRewriter replacer) {

        arb items = new arb();
        boolean update = false;
        for (Iterator it = select.o().iterator();
             it.hasNext(); ) {
            asb o = (asb) it.next();
            asb p = rewriteCriteria(o, select, replacer);
            items.add(p);
            // Every item is rewritten, with no short-circuit once a change is found.
            update = update || (p != o);
        }

        htb fromClause = select.p();
        if (fromClause != null) {

            boolean fromRc = false;

            arb ftbs = fromClause.a();
            arb NewFtbs = new arb();
            if (ftbs != null) {
                for (Iterator it = ftbs.iterator();
                     it.hasNext(); ) {
                    ftb ftb = (ftb) it.next();
                    asb oldFtb = ftb.c();
                    asb newFtb = rewriteCriteria(ftb.c(), select, replacer);
                    ftb updatedFtb = new ftb(newFtb,
                            ftb.b(), ftb.d(), ftb.e());
                    NewFtbs.add(updatedFtb);
                    fromRc = fromRc || (newFtb != oldFtb);
                }
            }

            arb polymorphic = fromClause.b();

            arb updatedAsbs = new arb();
            if (polymorphic != null) {
                for (Iterator it = polymorphic.iterator();
                     it.hasNext(); ) {
                    asb next = (asb) it.next();
                    asb o = rewriteCriteria(next, select, replacer);
                    updatedAsbs.add(o);
                    fromRc = fromRc || (o != next);
                }
            }

            // The from clause is rebuilt only when one of its entries changed, and keeps its c()
            // value.
            if (fromRc) {
                update = true;
                fromClause = new htb((asb[]) updatedAsbs.toArray(new asb[updatedAsbs.size()]),
                        (ftb[]) NewFtbs.toArray(new ftb[NewFtbs.size()]),
                        fromClause.c());
            }
        }

        if (update) {
            // Keeps the uqb subtype and its extra a() value when rebuilding.
            if (select instanceof uqb) {
                uqb nativeQuery = (uqb) select;
                return new uqb(nativeQuery.c(), nativeQuery.d(), items, nativeQuery.m(), fromClause, nativeQuery.a());
            } else {
                return new csb(select.c(), select.d(), items, select.m(), fromClause);
            }
        }

        return select;
    }

    private static asb rewriteOperands(dtb exp, asb parent, ExpressionRewriter replacer) {

        asb l = exp.e();
        asb r = exp.f();

        asb newLeft = rewriteCriteria(l, exp, replacer);
        asb newRight = rewriteCriteria(r, exp, replacer);

        if (newLeft != l || newRight != r) {
            return new dtb(exp.c(), newLeft, newRight);
        }

        return exp;
    }

    public static boolean isConjunctionMatch(krb bool, arb<xtb> criteriaList) {

        boolean rc = true;

        // Lists with fewer than two entries always match, and each adjacent pair must match.
        for (int i = 0; (i + 1) < criteriaList.size(); i++) {
            rc = matchesPair(bool, criteriaList.get(i), criteriaList.get(i + 1));
            if (!rc) {
                break;
            }
        }

        return rc;
    }

    public static boolean matchesPair(krb bool, xtb l, xtb r) {

        boolean rc = false;

        // For an And, one pure-equality side that matches the pair is enough, and an Or never
        // matches.
        if (bool instanceof hrb) {
            hrb comp = (hrb) bool;

            if (comp.e() == LogicalOperator.And) {
                asb left = comp.c();
                asb right = comp.d();

                if (left instanceof krb) {
                    if (isPureEquality((krb) left)) {
                        rc = matchesPair((krb) left, l, r);
                    }
                }

                if (rc == false) {
                    if (right instanceof krb) {
                        if (isPureEquality((krb) right)) {
                            rc = matchesPair((krb) right, l, r);
                        }

                    }
                }
            }
        } else if (bool instanceof rrb) {

            if (!isPureEquality(bool)) {
                return rc;
            }

            // When neither side passes jub.a, both must satisfy p().
            if (jub.a(l) && jub.a(r)) {
                rrb comp = (rrb) bool;
                rc = matchesTwoFields(comp, l.d(), r.d());
                return rc;
            } else if (jub.a(l)) {
                if (r.p()) {
                    rc = true;
                    return rc;
                }
            } else if (jub.a(r)) {
                if (l.p()) {
                    rc = true;
                    return rc;
                }
            } else {
                if (l.p() && r.p()) {
                    rc = true;
                    return rc;
                }
            }
        }

        return rc;
    }

    public static boolean matchesTwoFields(rrb comp, String col1, String col2) {

        boolean rc = false;
        brb l = (brb) comp.e();
        brb r = (brb) comp.f();

        // Column names may match in either order, e.g. (a,b) matches a=b or b=a.
        if ((l.e() != null && cgf.o(col1, l.e().d())) && (r.e() != null && cgf.o(col2, r.e().d()))) {
            rc = true;
        } else if ((r.e() != null && cgf.o(col1, r.e().d())) && (l.e() != null && cgf.o(col2, l.e().d()))) {
            rc = true;
        }

        return rc;
    }

    public static boolean isPureEquality(krb bool) {
        boolean rc = true;

        if (bool instanceof rrb) {
            rrb comp = (rrb) bool;

            asb leftOperand = comp.e();
            asb rightOperand = comp.f();
            if (!(leftOperand instanceof esb &&
                    rightOperand instanceof esb)
                    ) {
                rc = false;
            }

        } else if (bool instanceof hrb) {
            hrb composite = (hrb) bool;
            // Any Or counts as pure equality, whatever its operands are.
            if (LogicalOperator.Or == composite.e()) {
                rc = true;
            } else {
                rc = isPureEquality((krb) composite.c());
                if (rc) {
                    rc = isPureEquality((krb) composite.d());
                }
            }
        }
        // Criteria that are neither rrb nor hrb count as pure equality.
        return rc;
    }

    public static boolean collectConjuncts(asb root,
                                           arb<rrb> comps,
                                           arb<krb> others) {
        if (root instanceof hrb) {
            hrb bc = (hrb) root;
            if (bc.e() != LogicalOperator.And) {
                // A non-And clears comps, but others keeps what was already collected.
                comps.clear();
                return false;
            } else {
                if (!collectConjuncts(bc.c(), comps, others)) {
                    return false;
                }
                if (!collectConjuncts(bc.d(), comps, others)) {
                    return false;
                }
            }
        } else if (root instanceof rrb) {
            rrb oc = (rrb) root;
            // Only EQUAL with esb operands that both have a non-null e() goes into comps.
            if (oc.k() == ComparisonOperator.EQUAL &&
                    oc.e() instanceof esb &&
                    ((esb) oc.e()).e() != null &&
                    oc.f() instanceof esb &&
                    ((esb) oc.f()).e() != null) {
                comps.add((rrb) root);
            } else {
                others.add((rrb) root);
            }
        } else if (root instanceof krb) {
            // Values that are not krb are ignored, yet the method still returns true.
            others.add((krb) root);
        }
        return true;
    }

    /**
     * Checks whether any entry collected from the given <code>utb</code> has a name
     * that is found in the given <code>lld</code> chain.
     *
     * @param dtoToUpdate the <code>utb</code> to check
     * @param nc          the <code>lld</code> chain to search
     */
    public static boolean hasMatchingField(utb dtoToUpdate, lld nc) throws Exception {

        arb xtbs = jub.a(dtoToUpdate, ALWAYS);
        for (int i = 0; i < xtbs.size(); i++) {
            String columnName = ((xtb)xtbs.get(i)).c();
            if(containsFieldName(columnName, nc)) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsFieldName(String columnName, lld nc) {

        // Empty names never match.
        if (cgf.G(columnName)) {
            return false;
        }

        // Searches each lld in the chain through c() until null, with names compared by cgf.m.
        while (nc != null) {

            arb nds = nc.b();
            if (nds != null && nds.size() > 0) {
                for (int i = 0; i < nds.size(); i++) {
                    grb rd = (grb) nds.get(i);
                    String cc = rd.b();
                    if (cgf.m(columnName, cc)) {
                        return true;
                    }
                }
            }

            nc = nc.c();
        }

        return false;
    }
}
