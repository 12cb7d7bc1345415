package DalneRio;

/** CASE WHEN condition THEN value ... [ELSE value] END. */
public class CaseExpression extends asb {

    private final arb<asb> conditions;
    private final arb<asb> results;
    private final asb elseValue;

    public CaseExpression(arb<asb> conditions, arb<asb> results, asb elseValue) {
        super(null);
        this.conditions = conditions;
        this.results = results;
        this.elseValue = elseValue;
    }

    public arb<asb> getConditions() { return conditions; }
    public arb<asb> getResults() { return results; }
    public asb getElse() { return elseValue; }

    @Override
    public void accept(ysb visitor) throws Exception {
        for (int i = 0; i < conditions.size(); i++) {
            visitor.d(conditions.get(i));
            visitor.d(results.get(i));
        }
        if (elseValue != null) {
            visitor.d(elseValue);
        }
    }
}
