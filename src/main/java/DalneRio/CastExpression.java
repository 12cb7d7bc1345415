package DalneRio;

/** CAST(e AS type(precision, scale)). */
public class CastExpression extends Expression {

    private final Expression operand;
    private final String typeName;
    private final int precision;
    private final int scale;

    public CastExpression(Expression e, String type, int precision, int scale) {
        super(null);
        this.operand = e;
        this.typeName = type;
        this.precision = precision;
        this.scale = scale;
    }

    public Expression getOperand() { return operand; }
    public String getTypeName() { return typeName; }
    public int getPrecision() { return precision; }
    public int getScale() { return scale; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Only the operand is visited; the type name, precision and scale are not expressions.
        visitor.visit(operand);
    }
}
