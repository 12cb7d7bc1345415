/*
 * Rebuilds and inspects query expressions and join chains without changing them in place. The
 * rewriting methods copy a node only when a child changed and otherwise return the same instance,
 * so callers detect changes with != rather than equals(). rewriteCriteria, rewriteSelect and
 * rewriteOperands call each other recursively to walk an expression tree, letting an
 * ExpressionRewriter replace any node it accepts. The join helpers follow the JoinLink chain of a
 * FromItem and rebuild each level above a change. The remaining methods classify equality
 * conditions between two columns and search names through a QueryScope parent chain.
 */
package DalneRio;

import java.util.Iterator;

/**
 * Utilities that are helpful given a criteria, a select, or a parse tree
 *
 */
public final class CriteriaUtils {

    /**
     * Shared filter that is passed to FromItemUtils.findFromItems so that every entry is collected.
     */
    public static final FromItemFilter ALWAYS = new FromItemFilter(true);

    /**
     * Logically ANDs two criteria together, taking care of null criteria.
     */
    public static Expression and(Expression one, Expression two) {
        // A null operand is dropped rather than wrapped, so and(x, null) returns x itself and
        // and(null, null) returns null.
        if (one != null && two != null) {
            return new LogicalCondition(one, LogicalOperator.And, two);
        } else if (one != null) {
            return one;
        }
        return two;
    }

    /**
     * Rebuilds vb with the same attributes, replacing only its innermost JoinLink with a new one built
     * from the arguments.
     */
    public static FromItem replaceCriterionValue(FromItem vb, FromItem fieldReference, JoinType operator, boolean isRight, boolean addNot, Condition bool) {
        // Recurses down the join chain to the last FromItem, which has no join, and gives it a new
        // JoinLink built from operator, fieldReference, bool, addNot and isRight. Every level
        // above is rebuilt so vb itself is never modified; for A joined to B joined to C, the
        // result is new copies of A, B and C, where C's copy carries the new JoinLink.
        FromItem criterionReplacement = vb;
        if (vb.join() != null) {

            // recurse into the nested criterion

            JoinLink nestedCriterion = vb.join();

            FromItem newCriterion = replaceCriterionValue(nestedCriterion.getTarget(), fieldReference, operator, isRight, addNot, bool);
            // Copies the nested JoinLink except for its getTarget() part, which is the rewritten inner FromItem.
            JoinLink newNestedCriterion = new JoinLink(nestedCriterion.getType(), newCriterion, nestedCriterion.getCondition(), nestedCriterion.isNegated(), nestedCriterion.isRight());

            // The builder chain copies every attribute of vb one by one, so an attribute added to
            // FromItem must also be added to the builder chains in this class or it is lost on
            // rebuild.
            criterionReplacement = FromItem.forTable(vb.catalog(), vb.schema(), vb.tableName()).withReferenceName(vb.referenceName()).withJoin(newNestedCriterion).withAlias(vb.alias()).withNestedItem(vb.nestedItem()).withColumnAliases(vb.columnAliases()).withDerivedQuery(vb.derivedQuery()).withFlags(vb.flags()).create();
        }
        else {
            // At the end of the chain any existing join is replaced, not extended, since this
            // FromItem had none.
            JoinLink criterion = new JoinLink(operator, fieldReference, bool, addNot, isRight);
            criterionReplacement = FromItem.forTable(vb.catalog(), vb.schema(), vb.tableName()).withReferenceName(vb.referenceName()).withJoin(criterion).withAlias(vb.alias()).withNestedItem(vb.nestedItem()).withColumnAliases(vb.columnAliases()).withDerivedQuery(vb.derivedQuery()).withFlags(vb.flags()).create();
        }
        return criterionReplacement;
    }

    /**
     * Scours the criterion object for the JoinLink in question, and replaces it with the replacement JoinLink
     */
    public static FromItem replaceNestedCriterion(FromItem criterion, JoinLink det, JoinLink criterionRep) {

        FromItem unreplaced = criterion;

        // Null inputs return the criterion as it is, so callers can pass through a missing
        // FromItem or JoinLink without a check.
        if (null == unreplaced) {
            return unreplaced;
        }

        if (null == det) {
            return unreplaced;
        }

        // Matching uses equals(), so any JoinLink equal to det is replaced, not only that same
        // instance.
        if (det.equals(unreplaced.join())) {

            unreplaced = FromItem.forTable(unreplaced.catalog(), unreplaced.schema(), unreplaced.tableName()).withReferenceName(unreplaced.referenceName()).withJoin(criterionRep).withAlias(unreplaced.alias()).withNestedItem(unreplaced.nestedItem()).withColumnAliases(unreplaced.columnAliases()).withDerivedQuery(unreplaced.derivedQuery()).withFlags(unreplaced.flags()).create();
        }
        else {
            if (unreplaced.join() != null) {

                JoinLink criterionToReplace = unreplaced.join();
                FromItem beforeReplacement = criterionToReplace.getTarget();
                FromItem afterReplacement = replaceNestedCriterion(beforeReplacement, det, criterionRep);
                // The identity comparison works because the recursive call returns the very same
                // instance when it found no match, so this level is rebuilt only when something
                // below it was replaced.
                if (afterReplacement != beforeReplacement) {
                    unreplaced = FromItem.forTable(unreplaced.catalog(), unreplaced.schema(), unreplaced.tableName()).withReferenceName(unreplaced.referenceName()).withJoin(new JoinLink(criterionToReplace.getType(), afterReplacement, criterionToReplace.getCondition(), criterionToReplace.isNegated(), criterionToReplace.isRight())).withAlias(unreplaced.alias()).withNestedItem(unreplaced.nestedItem()).withColumnAliases(unreplaced.columnAliases()).withDerivedQuery(unreplaced.derivedQuery()).withFlags(unreplaced.flags()).create();
                }
            }
        }

        return unreplaced;
    }

    public static Expression rewriteCriteria(Expression root, Expression node, ExpressionRewriter replacer) {

        // The rewriter is asked first about the whole node; if it accepts, its result is returned
        // and the node's children are not visited. Otherwise each known expression type is taken
        // apart, its children are rewritten with root as their parent, and a new node is built
        // only when a child came back as a different instance. Types not listed here are returned
        // unchanged.
        if (replacer.accepts(root, node)) {
            return replacer.rewrite(root, node);
        }

        if (root instanceof LogicalCondition) {
            LogicalCondition a = (LogicalCondition) root;
            Expression left = a.getLeft();
            Expression right = a.getRight();
            left = rewriteCriteria(left, root, replacer);
            right = rewriteCriteria(right, root, replacer);
            // Copy-on-write: an unchanged subtree keeps its identity, which lets every caller up
            // the recursion skip rebuilding.
            if (left != a.getLeft() || right != a.getRight()) {
                return new LogicalCondition(left, a.getOperator(), right);
            }
            return root;
        }
        else if (root instanceof CastExpression) {
            Expression e = ((CastExpression) root).getOperand();
            e = rewriteCriteria(e, root, replacer);
            if (e != ((CastExpression) root).getOperand()) {
                return new CastExpression(e,
                        ((CastExpression) root).getTypeName(),
                        ((CastExpression) root).getPrecision(),
                        ((CastExpression) root).getScale());
            }
            return root;
        } else if (root instanceof ParameterMarker) {

            if (replacer.accepts(root, node)) {
                return replacer.rewrite(root, node);
            }

            return root;
        } else if(root instanceof NotCondition) {

            Expression e = ((NotCondition)root).getCondition();
            e = rewriteCriteria(e, root, replacer);

            if(e != ((NotCondition)root).getCondition()) {
                return new NotCondition(e);
            }
        } else if (root instanceof Comparison) {
            Comparison comp = (Comparison) root;
            Expression left = comp.left();
            Expression right = comp.right();
            left = rewriteCriteria(left, root, replacer);
            right = rewriteCriteria(right, root, replacer);
            if (left != comp.left() || right != comp.right()) {
                return new Comparison(left, comp.operator(),
                        comp.customOperator(),
                        right, comp.isNegated());
            }
            return root;
        } else if (root instanceof FunctionCall) {
            // Function calls need their own walk because their arguments and window clause live in
            // lists, not in left and right operands.
            return rewriteSelect((FunctionCall) root, replacer);
        } else if (root instanceof ArithmeticSelectItem) {
            ArithmeticSelectItem andFe = (ArithmeticSelectItem) root;
            ArithmeticExpression expr = (ArithmeticExpression) andFe.expression();
            Expression expr2 = rewriteOperands(expr, root, replacer);
            if (expr2 != expr) {
                return new ArithmeticSelectItem(andFe.label(), (ArithmeticExpression) expr2, andFe.m());
            }
        } else if (root instanceof ArithmeticExpression) {
            // ArithmeticExpression is rewritten with node as the parent, not root, unlike the ArithmeticSelectItem case above.
            ArithmeticExpression dte = (ArithmeticExpression) root;
            return rewriteOperands(dte, node, replacer);
        } else if (root instanceof TypedValue) {
            // returned unchanged
        } else if (root instanceof AllColumns) {
            // returned unchanged
        } else if (root instanceof ScalarSubqueryItem) {
            // returned unchanged
        }

        return root;
    }

    private static FunctionCall rewriteSelect(FunctionCall select, ExpressionRewriter replacer) {

        // Every argument is rewritten into items, but items is used only when update turns true;
        // for a call whose arguments and window clause all come back unchanged, the original
        // select is returned.
        ElementList items = new ElementList();
        boolean update = false;
        for (Iterator it = select.getArguments().iterator();
             it.hasNext(); ) {
            Expression o = (Expression) it.next();
            Expression p = rewriteCriteria(o, select, replacer);
            items.add(p);
            update = update || (p != o);
        }

        OverClause fromClause = select.getOverClause();
        if (fromClause != null) {

            boolean fromRc = false;

            ElementList orderItems = fromClause.getOrderBy();
            ElementList newOrderItems = new ElementList();
            if (orderItems != null) {
                for (Iterator it = orderItems.iterator();
                     it.hasNext(); ) {
                    OrderByItem orderItem = (OrderByItem) it.next();
                    Expression oldExpression = orderItem.expression();
                    Expression newExpression = rewriteCriteria(orderItem.expression(), select, replacer);
                    OrderByItem updatedItem = new OrderByItem(newExpression,
                            orderItem.order(), orderItem.isNullsFirst(), orderItem.isNullsLast());
                    newOrderItems.add(updatedItem);
                    fromRc = fromRc || (newExpression != oldExpression);
                }
            }

            ElementList partitions = fromClause.getPartitionBy();

            ElementList updatedPartitions = new ElementList();
            if (partitions != null) {
                for (Iterator it = partitions.iterator();
                     it.hasNext(); ) {
                    Expression next = (Expression) it.next();
                    Expression o = rewriteCriteria(next, select, replacer);
                    updatedPartitions.add(o);
                    fromRc = fromRc || (o != next);
                }
            }

            // The from clause is rebuilt only when one of its entries changed, and keeps its getFrame()
            // value.
            if (fromRc) {
                update = true;
                // Once any window entry changes, both lists are rebuilt from the collected copies;
                // when getOrderBy() or getPartitionBy() was null, its rebuilt list is an empty
                // array rather than null.
                fromClause = new OverClause((Expression[]) updatedPartitions.toArray(new Expression[updatedPartitions.size()]),
                        (OrderByItem[]) newOrderItems.toArray(new OrderByItem[newOrderItems.size()]),
                        fromClause.getFrame());
            }
        }

        if (update) {
            // Keeps the AggregateCall subtype and its extra isDistinct() value when rebuilding.
            if (select instanceof AggregateCall) {
                // Checked before the plain FunctionCall branch because an AggregateCall is also a
                // FunctionCall and must not lose its subtype.
                AggregateCall nativeQuery = (AggregateCall) select;
                return new AggregateCall(nativeQuery.name(), nativeQuery.label(), items, nativeQuery.m(), fromClause, nativeQuery.isDistinct());
            } else {
                return new FunctionCall(select.name(), select.label(), items, select.m(), fromClause);
            }
        }

        return select;
    }

    private static Expression rewriteOperands(ArithmeticExpression exp, Expression parent, ExpressionRewriter replacer) {

        Expression l = exp.getLeft();
        Expression r = exp.getRight();

        Expression newLeft = rewriteCriteria(l, exp, replacer);
        Expression newRight = rewriteCriteria(r, exp, replacer);

        if (newLeft != l || newRight != r) {
            return new ArithmeticExpression(exp.getOperator(), newLeft, newRight);
        }

        return exp;
    }

    public static boolean isConjunctionMatch(Condition bool, ElementList<FromItem> criteriaList) {

        boolean rc = true;

        // Checks each neighbouring pair in the list, so for [A, B, C] it tests (A, B) and then (B,
        // C) and stops at the first false. A list of zero or one entry makes no check and returns
        // true.
        for (int i = 0; (i + 1) < criteriaList.size(); i++) {
            rc = matchesPair(bool, criteriaList.get(i), criteriaList.get(i + 1));
            if (!rc) {
                break;
            }
        }

        return rc;
    }

    public static boolean matchesPair(Condition bool, FromItem l, FromItem r) {

        boolean rc = false;

        // For an And, each side is tried only if it passes isPureEquality; the left side is tried
        // first and the right only if the left gave false. Any other LogicalOperator leaves rc
        // false.
        if (bool instanceof LogicalCondition) {
            LogicalCondition comp = (LogicalCondition) bool;

            if (comp.getOperator() == LogicalOperator.And) {
                Expression left = comp.getLeft();
                Expression right = comp.getRight();

                if (left instanceof Condition) {
                    if (isPureEquality((Condition) left)) {
                        rc = matchesPair((Condition) left, l, r);
                    }
                }

                if (rc == false) {
                    if (right instanceof Condition) {
                        if (isPureEquality((Condition) right)) {
                            rc = matchesPair((Condition) right, l, r);
                        }

                    }
                }
            }
        } else if (bool instanceof Comparison) {

            // A comparison that is not between two column references never counts as a join match.
            if (!isPureEquality(bool)) {
                return rc;
            }

            // When neither side passes FromItemUtils.isPlainTable, both must satisfy p().
            if (FromItemUtils.isPlainTable(l) && FromItemUtils.isPlainTable(r)) {
                // With two plain tables, the comparison must name both tables by their reference
                // names, in either order.
                Comparison comp = (Comparison) bool;
                rc = matchesTwoFields(comp, l.referenceName(), r.referenceName());
                return rc;
            } else if (FromItemUtils.isPlainTable(l)) {
                // When only one side is a plain table, the match holds exactly when the other side
                // is derived or nested, and the comparison's columns are not checked.
                if (r.isDerivedOrNested()) {
                    rc = true;
                    return rc;
                }
            } else if (FromItemUtils.isPlainTable(r)) {
                if (l.isDerivedOrNested()) {
                    rc = true;
                    return rc;
                }
            } else {
                if (l.isDerivedOrNested() && r.isDerivedOrNested()) {
                    rc = true;
                    return rc;
                }
            }
        }

        return rc;
    }

    public static boolean matchesTwoFields(Comparison comp, String col1, String col2) {

        boolean rc = false;
        // Both operands are cast to ColumnItem, so callers must pass a comparison whose operands
        // are ColumnItem or a ClassCastException is thrown.
        ColumnItem l = (ColumnItem) comp.left();
        ColumnItem r = (ColumnItem) comp.right();

        // The check is symmetric: a = b matches (col1, col2) whether col1 names the left operand's
        // table or the right one's.
        if ((l.table() != null && StringShortcuts.namesMatch(col1, l.table().referenceName())) && (r.table() != null && StringShortcuts.namesMatch(col2, r.table().referenceName()))) {
            rc = true;
        } else if ((r.table() != null && StringShortcuts.namesMatch(col1, r.table().referenceName())) && (l.table() != null && StringShortcuts.namesMatch(col2, l.table().referenceName()))) {
            rc = true;
        }

        return rc;
    }

    public static boolean isPureEquality(Condition bool) {
        boolean rc = true;

        // Only the operand types are checked, not the operator, so a comparison of two
        // ColumnReference operands counts here whatever its operator is.
        if (bool instanceof Comparison) {
            Comparison comp = (Comparison) bool;

            Expression leftOperand = comp.left();
            Expression rightOperand = comp.right();
            if (!(leftOperand instanceof ColumnReference &&
                    rightOperand instanceof ColumnReference)
                    ) {
                rc = false;
            }

        } else if (bool instanceof LogicalCondition) {
            LogicalCondition composite = (LogicalCondition) bool;
            // An Or returns true without looking at its operands.
            if (LogicalOperator.Or == composite.getOperator()) {
                rc = true;
            } else {
                // Non-Or operands are cast to Condition, so a LogicalCondition whose operand is
                // not a Condition throws ClassCastException here.
                rc = isPureEquality((Condition) composite.getLeft());
                if (rc) {
                    rc = isPureEquality((Condition) composite.getRight());
                }
            }
        }
        // Criteria that are neither Comparison nor LogicalCondition count as pure equality.
        return rc;
    }

    public static boolean collectConjuncts(Expression root,
                                           ElementList<Comparison> comps,
                                           ElementList<Condition> others) {
        // Splits a chain of And conditions, in left-to-right order, into equality comparisons
        // between two table-qualified columns (comps) and every other condition (others). An Or
        // anywhere in the tree clears comps and returns false at once, while others keeps what it
        // already collected.
        if (root instanceof LogicalCondition) {
            LogicalCondition bc = (LogicalCondition) root;
            // The false result is passed straight up through the recursive calls, so no later
            // conjunct is collected once an Or has been seen.
            if (bc.getOperator() != LogicalOperator.And) {
                comps.clear();
                return false;
            } else {
                if (!collectConjuncts(bc.getLeft(), comps, others)) {
                    return false;
                }
                if (!collectConjuncts(bc.getRight(), comps, others)) {
                    return false;
                }
            }
        } else if (root instanceof Comparison) {
            Comparison oc = (Comparison) root;
            // Only EQUAL with ColumnReference operands that both have a non-null table() goes into comps.
            if (oc.operator() == ComparisonOperator.EQUAL &&
                    oc.left() instanceof ColumnReference &&
                    ((ColumnReference) oc.left()).table() != null &&
                    oc.right() instanceof ColumnReference &&
                    ((ColumnReference) oc.right()).table() != null) {
                comps.add((Comparison) root);
            } else {
                others.add((Comparison) root);
            }
        } else if (root instanceof Condition) {
            // Values that are not Condition are ignored, yet the method still returns true.
            others.add((Condition) root);
        }
        return true;
    }

    /**
     * Checks whether any entry collected from the given <code>QueryNode</code> has a name
     * that is found in the given <code>QueryScope</code> chain.
     *
     * @param dtoToUpdate the <code>QueryNode</code> to check
     * @param nc          the <code>QueryScope</code> chain to search
     */
    public static boolean hasMatchingField(QueryNode dtoToUpdate, QueryScope nc) throws Exception {

        // Names are taken with tableName(), so the lookup compares table names of every FromItem
        // collected from the query, including nested ones, against the scope chain.
        ElementList fromItems = FromItemUtils.findFromItems(dtoToUpdate, ALWAYS);
        for (int i = 0; i < fromItems.size(); i++) {
            String columnName = ((FromItem)fromItems.get(i)).tableName();
            if(containsFieldName(columnName, nc)) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsFieldName(String columnName, QueryScope nc) {

        // A null or empty name never matches, even if a scope entry has an empty table name.
        if (StringShortcuts.isNullOrEmpty(columnName)) {
            return false;
        }

        // Searches each QueryScope in the chain through getParent() until null, with names compared by StringShortcuts.equalsIgnoringCase.
        while (nc != null) {

            ElementList nds = nc.getEntries();
            // Scopes with a null or empty entry list are skipped and the search moves on to the
            // parent.
            if (nds != null && nds.size() > 0) {
                for (int i = 0; i < nds.size(); i++) {
                    ScopeEntry rd = (ScopeEntry) nds.get(i);
                    String cc = rd.getTableName();
                    if (StringShortcuts.equalsIgnoringCase(columnName, cc)) {
                        return true;
                    }
                }
            }

            nc = nc.getParent();
        }

        return false;
    }
}
