package DalneRio;

/** EXEC[UTE] procedure @name = value, ...: the procedure and its named parameters. */
public class ExecStatement extends utb {

    private final xtb procedure;
    private final arb<brb> parameters;

    public ExecStatement(xtb procedure, arb<brb> parameters) {
        super(null);
        this.procedure = procedure;
        this.parameters = parameters;
    }

    public String getProcedureName() { return procedure.c(); }
    @Override
    public arb<brb> getColumns() { return parameters; }

    @Override
    public void accept(ysb visitor) throws Exception {
        for (int i = 0; i < parameters.size(); i++) {
            parameters.set(i, visitor.a(parameters.get(i)));
        }
    }
}
