package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement as the engine passes it on: the statement node, its kind and its "?"
 * parameter markers in order.
 */
public class ktb {

    private utb statement;
    private final List<irb> parameters = new ArrayList<irb>();

    public ktb(utb statement) {
        this.statement = statement;
    }

    public ktb(utb statement, List<irb> parameters) {
        this(statement);
        this.parameters.addAll(parameters);
    }

    /** The statement. */
    public utb b() { return statement; }
    public void a(utb statement) { this.statement = statement; }

    /** The statement kind; null for EXEC and CREATE. */
    public OperationType d() {
        if (statement instanceof ntb) {
            return OperationType.SELECT;
        }
        return statement instanceof ModifyStatement ? ((ModifyStatement) statement).getKind() : null;
    }

    /** The "?" markers, in the order they appear. */
    public List<irb> getParameters() { return parameters; }

    /** Binds the value of the 1-based parameter index. */
    public void setParameter(int index, Object value) throws jse {
        if (index < 1 || index > parameters.size()) {
            throw new jse("Parameter index " + index + " is out of range (1.." + parameters.size() + ").");
        }
        parameters.get(index - 1).bind(value);
    }
}
