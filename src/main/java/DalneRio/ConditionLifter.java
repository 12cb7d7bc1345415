/*
 * Rewrites SELECT queries by moving comparisons out of JOIN ON conditions and into WHERE, but only
 * when every join is inner and JoinChecks accepts the chain. visit recurses through set
 * operations, runs a CollectingVisitor pass, and then calls liftConditions. liftConditions copies
 * the FROM chain with reduced ON conditions and ANDs the original WHERE with what was lifted.
 * Column items are then rewritten through aliasSubstitutor against a new FromItem built from the
 * FROM source. One-element arrays serve as in/out parameters between these methods.
 */
package DalneRio;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class ConditionLifter extends StatementRewriter {
    /**
     * Sub query alias substitutor
     */
    private AliasSubstitutor aliasSubstitutor = new AliasSubstitutor();

    /**
     * Create a new ConditionLifter Object
     * @param parent Reference to the parent visitor
     * @param exceptions Array list of exceptions
     */
    public ConditionLifter(StatementRewriter parent, List<Exception> exceptions) {
        super(parent, exceptions);
    }

    @Override
    public void visit(QueryNode node, RewriteContext ctx, QueryScope actors) throws Exception {
        // Nodes other than query expressions are left untouched.
        if(!(node instanceof QueryExpression)) {
            return;
        }

        //visit both sides of a set operation
        if(node instanceof SetOperation) {
            visit(((SetOperation) node).getLeft(), ctx, actors);
            visit(((SetOperation) node).getRight(), ctx, actors);
            return;
        }
        SelectQuery sel = (SelectQuery)node;
        // The select first goes through a CollectingVisitor that shares this visitor's error list
        // and context.
        CollectingVisitor selectOptimizer = new CollectingVisitor(this, errors, ctx, actors);
        selectOptimizer.runCollectingErrors(sel);
        ElementList items = sel.getItems();
        Condition where = sel.getWhere();
        FromItem criteria = sel.getFrom();
        if(criteria == null) {
            return; //no from clause, return
        }
        ElementList joins = sel.getJoins();
        // With a null joins list no inner-join check is made.
        if(joins != null) {
            boolean innerJoinsOnly = true;
            for(Iterator iter = joins.iterator(); iter.hasNext();) {
                JoinLink joinNode = (JoinLink)iter.next();
                if(JoinType.INNER == joinNode.getType()) {
                    //Keep going as inner join
                    continue;
                }
                else {
                    //We do not optimize when there is a non inner join in the statement
                    innerJoinsOnly = false;
                    break;
                }
            }
            if(!innerJoinsOnly) {
                return; //Non inner join found
            }
        }
        // Join chains that JoinChecks rejects are left as they are.
        if(JoinChecks.isUnsupported(criteria.getJoin())) {
            return;
        }
        
        // Pull the conditions written in the join on clauses out into the where clause.
        FromItem[] arCrt = new FromItem[]{criteria};
        // One-element arrays let liftConditions replace both the FROM item and the WHERE.
        Condition[] arWhere = new Condition[]{where};
        liftConditions(arCrt, arWhere);

        // Built only from the original source, this item is given to aliasSubstitutor for
        // rewriting the column items; the FROM set below is arCrt[0].
        FromItem newCrt = FromItem.builderFor(criteria.getSource()).build();

        aliasSubstitutor.setCriteria(newCrt);
        //reset the items
        for(int i = 0; i < items.size(); i++) {
            ColumnItem item = (ColumnItem) items.get(i);
            ColumnItem newItem;
            newItem = (ColumnItem)CriteriaUtils.rewriteCriteria(item, null, aliasSubstitutor);
            // Items are replaced only when the rewrite returned a different object.
            if(newItem != item) {
                items.set(i, newItem);
            }
        }

        sel.setItems(items);
        sel.setWhere(arWhere[0]);
        sel.setFrom(arCrt[0]);
    }

    /**
     * Walks the join chain from the first FROM item. For each join it copies the item with only
     * the unlifted part of its ON condition, then relinks the copies, and finally puts the chain
     * and the combined WHERE back into the arrays.
     */
    private static void liftConditions(FromItem[] criteria, Condition[] where) throws Exception {
        FromItem currentCrt = criteria[0];
        FromItem resultCrt = criteria[0];
        Condition currentWhere = where[0];
        where[0] = null;
        Condition tempWhere;

        List tmpCrtList = new Vector();
        // The loop follows the original join targets and stops at an item with no join; that last
        // item is not copied and stays the tail.
        for(JoinLink join = currentCrt.getJoin(); join != null; join = currentCrt.getJoin()) {
            tempWhere = join.getCondition();
            if(!ExpressionRewriter.hasNothingToLift(tempWhere)) {
                Condition[] arTmpWhere = new Condition[]{tempWhere};
                liftCondition(arTmpWhere, where);
                // The rebuilt join keeps the type and flags but carries what was not lifted, which
                // may be null.
                join = new JoinLink(join.getType(), join.getTarget(), arTmpWhere[0], join.isNegated(), join.isRight()); //Recreate join with the condition that was not lifted
            }
            FromItem newCrt = FromItem.builder(currentCrt.getCatalog(), currentCrt.getSchema(), currentCrt.getTableName()).source(currentCrt.getSource()).join(join).alias(
                    currentCrt.getAlias()).nestedItem(currentCrt.getNestedItem()).columnAliases(currentCrt.getColumnAliases()).derivedQuery(currentCrt.getDerivedQuery()).flags(currentCrt.getFlags()).build();

            tmpCrtList.add(newCrt);
            currentCrt = join.getTarget();
        }

        // Each copy still points at an original target, so the copies are relinked from the back.
        // For A→B→C the list is [A', B'], and the result is A'' joined to B', which is joined to
        // the original C.
        if(tmpCrtList.size() > 0){
            resultCrt = (FromItem)tmpCrtList.get(tmpCrtList.size()-1);
            for(int i = tmpCrtList.size()-1; i >= 1; i--){
                FromItem newCrt = resultCrt;
                FromItem tmpCrt = (FromItem)tmpCrtList.get(i-1);
                JoinLink tmpJoin = tmpCrt.getJoin();
                resultCrt =  FromItem.builder(tmpCrt.getCatalog(), tmpCrt.getSchema(), tmpCrt.getTableName()).source(tmpCrt.getSource()).join(
                        new JoinLink(tmpJoin.getType(), newCrt, tmpJoin.getCondition(), tmpJoin.isNegated(), tmpJoin.isRight())).alias(
                        tmpCrt.getAlias()).nestedItem(tmpCrt.getNestedItem()).columnAliases(tmpCrt.getColumnAliases()).derivedQuery(tmpCrt.getDerivedQuery()).flags(tmpCrt.getFlags()).build();
            }
        }

        criteria[0] = resultCrt;
        // The final WHERE is original AND lifted. If only one of them exists, that one is used; if
        // neither does, it stays null.
        if(currentWhere != null) {
            if(where[0] != null) {
                where[0] = new LogicalCondition(currentWhere, LogicalOperator.And, where[0]);

            }
            else {
                where[0] = currentWhere;
            }
        }
    }

    /**
     * Strips every liftable comparison out of where[0] and ANDs each one onto _on[0]. Logical
     * nodes are handled child by child, a liftable Comparison is removed whole, and other
     * condition types stay where they are.
     */
    private static void liftCondition(Condition[] where, Condition[] _on) throws Exception {
        Condition currentWhere = where[0];
        Condition tempWhere = where[0];
        Condition tmpOn = _on[0];
        Condition tempOn = _on[0];

        if(currentWhere instanceof LogicalCondition) {
            LogicalCondition andNode = (LogicalCondition) where[0];
            Condition current =(Condition)andNode.getLeft();
            Condition[] arCurrent = new Condition[]{current};
            boolean lifted = false;
            // Each child is processed only if it has something to lift; results go back through
            // arCurrent and arCurrent2.
            if(!ExpressionRewriter.hasNothingToLift(current)) {
                lifted = true;
                liftCondition(arCurrent, _on);
            }
            current = (Condition)andNode.getRight();
            Condition[] arCurrent2 = new Condition[]{current};
            boolean lifted1 = false;
            if(!ExpressionRewriter.hasNothingToLift(current)) {
                lifted1 = true;
                liftCondition(arCurrent2, _on);
            }
            // When neither child was processed, where[0] stays unchanged. Otherwise the remainder
            // uses the node's own operator if both sides survive, the single survivor if only one
            // does, or null if both were lifted.
            if(lifted || lifted1) {
                if (arCurrent[0] != null && arCurrent2[0] != null){
                    tempWhere = new LogicalCondition(arCurrent[0], andNode.getOperator(), arCurrent2[0]);
                    // _on[0] is read again because the recursive calls may have extended it.
                    tempOn = _on[0];
                }  else  if (arCurrent[0] != null){
                    tempWhere = arCurrent[0];
                    tempOn = _on[0];
                }  else  if (arCurrent2[0] != null){
                    tempWhere = arCurrent2[0];
                    tempOn = _on[0];
                }  else {
                    tempWhere = null;
                    tempOn = _on[0];
                }
            }
        }  else  if (currentWhere instanceof Comparison){
            Comparison current = (Comparison)currentWhere;
            // A liftable comparison leaves the condition entirely (null) and is ANDed onto the
            // accumulated condition, or becomes it if there was none.
            if(!ExpressionRewriter.hasNothingToLift(current)) {
                tempWhere =null;
                if (tempOn!=null){
                    tempOn = new LogicalCondition(tmpOn, LogicalOperator.And, current);
                }
                else{
                    tempOn =  current;
                }
            }
        }
        where[0] = tempWhere;
        _on[0] = tempOn;
    }
}
