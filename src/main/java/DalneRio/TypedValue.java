package DalneRio;

import java.math.BigDecimal;

/** A literal value with its type; text is null for NULL. */
public class TypedValue extends Expression {

    final ValueType type;
    final String text;

    public TypedValue(ValueType type, String text) {
        super(null);
        this.type = type;
        this.text = text;
    }

    /** The literal for a Java value. */
    public static TypedValue of(Object value) {
        if (value == null) {
            return new TypedValue(ValueType.NULL, null);
        }
        if (value instanceof Number) {
            // toPlainString avoids exponent form: a BigDecimal of 1E+3 gives "1000".
            return new TypedValue(ValueType.NUMBER, value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
        }
        if (value instanceof Boolean) {
            return new TypedValue(ValueType.BOOLEAN, value.toString());
        }
        if (value instanceof java.util.Date) {
            // The Date's own toString text is kept as the literal.
            return new TypedValue(ValueType.DATETIME, value.toString());
        }
        return new TypedValue(ValueType.STRING, value.toString());
    }

    public ValueType getType() { return type; }
    public String getText() { return text; }

    /** The text, ifEmpty when the text is empty, null for NULL. */
    public String getTextOrDefault(String ifEmpty) {
        if (type == ValueType.NULL || text == null) {
            return null;
        }
        return text.isEmpty() ? ifEmpty : text;
    }

    /** The Java value: BigDecimal for numbers, Boolean, else the text. */
    public Object getValue() {
        if (text == null) {
            return null;
        }
        switch (type) {
            // Text that is not a valid number throws NumberFormatException here.
            case NUMBER: return new BigDecimal(text);
            case BOOLEAN: return Boolean.valueOf(text);
            // DATETIME and STRING values come back as their text.
            default: return text;
        }
    }

    @Override
    public TypedValue constantValue() {
        return this;
    }

    /**
     * A literal has nothing inside to visit.
     */
    @Override
    public void accept(QueryVisitor visitor) {
    }

    @Override
    public String toString() {
        // STRING is wrapped in single quotes; NULL prints as "null".
        return type == ValueType.STRING ? "'" + text + "'" : String.valueOf(text);
    }
}
