package DalneRio;

/** EXEC[UTE] procedure @name = value, ...: the procedure and its named parameters. */
public class ExecStatement extends QueryNode {

    private final FromItem procedure;
    private final ElementList<ColumnItem> parameters;

    public ExecStatement(FromItem procedure, ElementList<ColumnItem> parameters) {
        // The node has no source object.
        super(null);
        this.procedure = procedure;
        this.parameters = parameters;
    }

    public String getProcedureName() { return procedure.tableName(); }
    @Override
    public ElementList<ColumnItem> getColumns() { return parameters; }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        for (int i = 0; i < parameters.size(); i++) {
            // Each parameter is replaced in place by what the visitor returns. The procedure item
            // itself is not visited.
            parameters.set(i, visitor.visitItem(parameters.get(i)));
        }
    }
}
