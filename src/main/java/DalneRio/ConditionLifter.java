package DalneRio;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * For selects joined only by inner joins, moves comparisons from join ON clauses into the WHERE
 * clause. Aliases in the select items are then rewritten against a new FROM clause.
 */
class ConditionLifter extends amd {
    /**
     * Sub query alias substitutor
     */
    private AliasSubstitutor aliasSubstitutor = new AliasSubstitutor();

    /**
     * Create a new ConditionLifter Object
     * @param parent Reference to the parent visitor
     * @param exceptions Array list of exceptions
     */
    public ConditionLifter(amd parent, List<Exception> exceptions) {
        super(parent, exceptions);
    }

    @Override
    public void visit(utb node, xnb ctx, lld actors) throws Exception {
        // Non-query nodes are ignored; both sides of a set operation are processed on their own.
        if(!(node instanceof ntb)) {
            return;
        }

        //visit both sides of a set operation
        if(node instanceof ttb) {
            visit(((ttb) node).getLeft(), ctx, actors);
            visit(((ttb) node).getRight(), ctx, actors);
            return;
        }
        SelectQuery sel = (SelectQuery)node;
        // Runs before any early return, so every select is optimized even when no condition is
        // lifted.
        CollectingVisitor selectOptimizer = new CollectingVisitor(this, errors, ctx, actors);
        selectOptimizer.runCollectingErrors(sel);
        arb items = sel.getItems();
        krb where = sel.getWhere();
        xtb criteria = sel.getFrom();
        if(criteria == null) {
            return; //no from clause, return
        }
        arb joins = sel.getJoins();
        // ON and WHERE filter alike only for inner joins. Moving an outer join's ON condition
        // would drop rows the join keeps.
        if(joins != null) {
            boolean innerJoinsOnly = true;
            for(Iterator iter = joins.iterator(); iter.hasNext();) {
                ksb joinNode = (ksb)iter.next();
                if(jpb.INNER == joinNode.getType()) {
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
        if(JoinChecks.isUnsupported(criteria.getJoin())) {
            return;
        }
        
        // Pull the conditions written in the join on clauses out into the where clause.
        xtb[] arCrt = new xtb[]{criteria};
        krb[] arWhere = new krb[]{where};
        liftConditions(arCrt, arWhere);

        xtb newCrt = xtb.builderFor(criteria.getSource()).build();

        aliasSubstitutor.setCriteria(newCrt);
        //reset the items
        for(int i = 0; i < items.size(); i++) {
            brb item = (brb) items.get(i);
            brb newItem;
            newItem = (brb)CriteriaUtils.rewriteCriteria(item, null, aliasSubstitutor);
            if(newItem != item) {
                items.set(i, newItem);
            }
        }

        sel.setItems(items);
        sel.setWhere(arWhere[0]);
        sel.setFrom(arCrt[0]);
    }

    /**
     * Walks the join chain, moving liftable comparisons of each ON clause into where[0]. The
     * clause is then rebuilt and the original WHERE is ANDed in front. where[0] is cleared first
     * so it gathers only lifted conditions.
     */
    private static void liftConditions(xtb[] criteria, krb[] where) throws Exception {
        xtb currentCrt = criteria[0];
        xtb resultCrt = criteria[0];
        krb currentWhere = where[0];
        where[0] = null;
        krb tempWhere;

        List tmpCrtList = new Vector();
        // Each pass copies the current clause with its reduced join and moves to the join target.
        // A chain without joins leaves the clause unchanged.
        for(ksb join = currentCrt.getJoin(); join != null; join = currentCrt.getJoin()) {
            tempWhere = join.getCondition();
            if(!ExpressionRewriter.isEmpty(tempWhere)) {
                krb[] arTmpWhere = new krb[]{tempWhere};
                liftCondition(arTmpWhere, where);
                // The join keeps only what was not lifted, which is null when every comparison
                // moved.
                join = new ksb(join.getType(), join.getTarget(), arTmpWhere[0], join.getColumns(), join.getHints()); //Recreate join with the condition that was not lifted
            }
            xtb newCrt = xtb.builder(currentCrt.getCatalog(), currentCrt.getSchema(), currentCrt.getTableName()).source(currentCrt.getSource()).join(join).alias(
                    currentCrt.getAlias()).hints(currentCrt.getHints()).columnAliases(currentCrt.getColumnAliases()).options(currentCrt.getOptions()).flags(currentCrt.getFlags()).build();

            tmpCrtList.add(newCrt);
            currentCrt = join.getTarget();
        }

        if(tmpCrtList.size() > 0){
            resultCrt = (xtb)tmpCrtList.get(tmpCrtList.size()-1);
            for(int i = tmpCrtList.size()-1; i >= 1; i--){
                xtb newCrt = resultCrt;
                xtb tmpCrt = (xtb)tmpCrtList.get(i-1);
                ksb tmpJoin = tmpCrt.getJoin();
                resultCrt =  xtb.builder(tmpCrt.getCatalog(), tmpCrt.getSchema(), tmpCrt.getTableName()).source(tmpCrt.getSource()).join(
                        new ksb(tmpJoin.getType(), newCrt, tmpJoin.getCondition(), tmpJoin.getColumns(), tmpJoin.getHints())).alias(
                        tmpCrt.getAlias()).hints(tmpCrt.getHints()).columnAliases(tmpCrt.getColumnAliases()).options(tmpCrt.getOptions()).flags(tmpCrt.getFlags()).build();
            }
        }

        criteria[0] = resultCrt;
        // Final WHERE is original And lifted, or either one alone, or null when both are null.
        if(currentWhere != null) {
            if(where[0] != null) {
                where[0] = new hrb(currentWhere, LogicalOperator.And, where[0]);

            }
            else {
                where[0] = currentWhere;
            }
        }
    }

    /**
     * Every non-empty Comparison leaf is removed from where[0] and ANDed into _on[0]. A
     * BinaryCondition keeps its remaining sides, collapses to one side, or becomes null. For
     * example, ON a=b AND c>1 leaves the ON null and puts (a=b) And (c>1) in _on[0].
     */
    private static void liftCondition(krb[] where, krb[] _on) throws Exception {
        krb currentWhere = where[0];
        krb tempWhere = where[0];
        krb tmpOn = _on[0];
        krb tempOn = _on[0];

        if(currentWhere instanceof hrb) {
            hrb andNode = (hrb) where[0];
            krb current =(krb)andNode.getLeft();
            krb[] arCurrent = new krb[]{current};
            boolean lifted = false;
            if(!ExpressionRewriter.isEmpty(current)) {
                lifted = true;
                liftCondition(arCurrent, _on);
            }
            current = (krb)andNode.getRight();
            krb[] arCurrent2 = new krb[]{current};
            boolean lifted1 = false;
            if(!ExpressionRewriter.isEmpty(current)) {
                lifted1 = true;
                liftCondition(arCurrent2, _on);
            }
            if(lifted || lifted1) {
                if (arCurrent[0] != null && arCurrent2[0] != null){
                    tempWhere = new hrb(arCurrent[0], andNode.getOperator(), arCurrent2[0]);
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
        }  else  if (currentWhere instanceof rrb){
            rrb current = (rrb)currentWhere;
            if(!ExpressionRewriter.isEmpty(current)) {
                tempWhere =null;
                if (tempOn!=null){
                    tempOn = new hrb(tmpOn, LogicalOperator.And, current);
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
