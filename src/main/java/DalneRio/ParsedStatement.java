package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement as the engine passes it on: the statement node, its kind and its "?"
 * parameter markers in order.
 */
public class ParsedStatement {

    private QueryNode statement;
    /**
     * The constructor copies the markers into this list, so later changes to the caller's list do
     * not show here. The markers themselves are shared.
     */
    private final List<ParameterMarker> parameters = new ArrayList<ParameterMarker>();

    public ParsedStatement(QueryNode statement) {
        this.statement = statement;
    }

    public ParsedStatement(QueryNode statement, List<ParameterMarker> parameters) {
        this(statement);
        this.parameters.addAll(parameters);
    }

    /** The statement. */
    public QueryNode getStatement() { return statement; }
    public void setStatement(QueryNode statement) { this.statement = statement; }

    /** The statement kind; null for EXEC and CREATE. */
    public OperationType getKind() {
        // Every QueryExpression counts as SELECT.
        if (statement instanceof QueryExpression) {
            return OperationType.SELECT;
        }
        // Modify statements report their own kind. Anything else gives null.
        return statement instanceof ModifyStatement ? ((ModifyStatement) statement).getKind() : null;
    }

    /** The "?" markers, in the order they appear. */
    public List<ParameterMarker> getParameters() { return parameters; }

    /** Binds the value of the 1-based parameter index. */
    public void setParameter(int index, Object value) throws DriverException {
        // Valid indexes are 1..size. With three markers, 0 and 4 both throw.
        if (index < 1 || index > parameters.size()) {
            throw new DriverException("Parameter index " + index + " is out of range (1.." + parameters.size() + ").");
        }
        // Converts the 1-based index to a list position.
        parameters.get(index - 1).bind(value);
    }
}
