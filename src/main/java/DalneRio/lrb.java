package DalneRio;

/** NOT of a condition. */
public class lrb extends krb {

    private final asb operand;

    public lrb(asb operand) {
        super(null);
        this.operand = operand;
    }

    public asb c() { return operand; }
    public asb getOperand() { return operand; }

    @Override
    public void accept(ysb visitor) throws Exception {
        visitor.d(operand);
    }

    @Override
    public String toString() {
        return "NOT (" + operand + ")";
    }
}
