package DalneRio;

/** CASE WHEN condition THEN value ... [ELSE value] END. */
public class CaseExpression extends Expression {

    /**
     * conditions and results are parallel: results.get(i) is the THEN of conditions.get(i).
     */
    private final ElementList<Expression> conditions;
    private final ElementList<Expression> results;
    private final Expression elseValue;

    public CaseExpression(ElementList<Expression> conditions, ElementList<Expression> results, Expression elseValue) {
        super(null);
        this.conditions = conditions;
        this.results = results;
        this.elseValue = elseValue;
    }

    public ElementList<Expression> getConditions() { return conditions; }
    public ElementList<Expression> getResults() { return results; }
    public Expression getElse() { return elseValue; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Visits each WHEN and then its THEN in order, and the ELSE last when there is one.
        for (int i = 0; i < conditions.size(); i++) {
            visitor.visit(conditions.get(i));
            visitor.visit(results.get(i));
        }
        if (elseValue != null) {
            visitor.visit(elseValue);
        }
    }
}
