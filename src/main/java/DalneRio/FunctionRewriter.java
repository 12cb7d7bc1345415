package DalneRio;

/** Binds a reference to an aliased function item. */
final class FunctionRewriter {

    private FunctionRewriter() {
    }

    /** The reference becomes the function item's output column in the result row. */
    static Expression rewrite(ColumnReference reference, Expression parent, RowFormatFactory factory) {
        // Neither the parent nor the function item is consulted; the reference's label alone names
        // the column.
        return factory.column(reference.label());
    }
}
