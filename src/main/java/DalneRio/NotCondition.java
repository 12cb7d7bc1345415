package DalneRio;

/** NOT of a condition. */
public class NotCondition extends Condition {

    private final Expression operand;

    public NotCondition(Expression operand) {
        super(null);
        this.operand = operand;
    }

    /**
     * getCondition and getOperand return the same operand.
     */
    public Expression getCondition() { return operand; }
    public Expression getOperand() { return operand; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        visitor.visit(operand);
    }

    @Override
    public String toString() {
        // Prints, for example, NOT (a = 1).
        return "NOT (" + operand + ")";
    }
}
