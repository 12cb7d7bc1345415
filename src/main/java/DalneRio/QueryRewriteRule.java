/*
 * Expression rewriter that binds column references to the query's table. accepts returns true only
 * for column references and returns false outright for an all-columns item inside COUNT. rewrite
 * leaves references unchanged when the statement has GROUP BY or DISTINCT. Otherwise it matches a
 * reference by alias against the select list: a function is handed to FunctionRewriter, a column
 * item is rebound to the table, and an unmatched reference is rebound as it is.
 */
package DalneRio;

import java.util.List;

final class QueryRewriteRule implements ExpressionRewriter {
	private final QueryProperties queryProperties;
	/**
	 * Created on first use and reused for later rewrites.
	 */
	private RowFormatFactory rowFormatFactory;

	public QueryRewriteRule(final QueryProperties qp) {
		this.queryProperties = qp;
	}

	@Override
	public boolean accepts(final Expression pobj, final Expression copyFrom) {
		if((pobj instanceof AllColumns)&& (copyFrom instanceof FunctionCall)&& StringHelper.equalsIgnoreCase("COUNT", ((FunctionCall) copyFrom).getName())) {
			return false;
		}
		return (pobj instanceof ColumnReference);
	}

	@Override
	public Expression rewrite(final Expression pobj, final Expression copyFrom) {
		if(this.queryProperties.getStatement().getGroupBy().size() > 0 || this.queryProperties.getStatement().isDistinct()) {
			return pobj;
		}
		final ColumnReference parentObj = (ColumnReference) pobj;
		final String tableName = this.queryProperties.getTableName();
		// When copyFrom is given, the select list is not searched.
		if (copyFrom != null) {
			return new ColumnRefBuilder().column(parentObj).table(QueryProperties.forTable(tableName).getTable()).build();
		}
		final List<ColumnItem> aColDetailsList = this.queryProperties.getStatement().getColumns();
        for (ColumnItem copyFromObj : aColDetailsList) {
            // Aliases are compared ignoring case, and the first match wins.
            if (StringHelper.equalsIgnoreCase(parentObj.getAlias(), copyFromObj.getAlias())) {
                if (copyFromObj instanceof FunctionCall) {
                    if (this.rowFormatFactory == null) {
                        this.rowFormatFactory = new RowFormatFactory(this.queryProperties);
                    }
                    return FunctionRewriter.rewrite(parentObj, copyFrom, this.rowFormatFactory);
                }

                return new ColumnRefBuilder().column(copyFromObj).table(QueryProperties.forTable(tableName).getTable()).build();
            }
        }

		return new ColumnRefBuilder().column(parentObj).table(QueryProperties.forTable(tableName).getTable()).build();
	}

}
