package DalneRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs a parsed statement against the API: INSERT, UPDATE and DELETE through ApiQueryBuilder and
 * ZohoProjectsUtil.writeRequestBody, EXEC through ApiRequestBuilder.
 */
public class QueryExecutor {

	/** Runs an INSERT, UPDATE or DELETE; the WHERE of UPDATE and DELETE names the key. Gives the update count. */
	public static int executeUpdate(qwb conn, ktb statement) throws jse {
		ModifyStatement m = (ModifyStatement) statement.b();
		TableInfo table = SchemaCatalog.getTableInfo(conn, m.getTable().a(), m.getTable().b(), m.getTableName(), true, true);
		ApiQueryBuilder builder = new ApiQueryBuilder(conn, new Session(null), new IndicatorList());
		builder.setStatement(m, m.getKind(), table);
		if (m.getWhere() != null) {
			builder.addCriteria(m.getWhere(), new ArrayList<QueryParam>(), false);
		}
		if (!builder.getUnsupportedClauses().isEmpty()) {
			throw kgb.error("The WHERE clause of {0} on {1} can only compare the key columns with values.", m.getKind().name(), table.getName());
		}
		builder.prepare();
		ApiRequest request = new ApiRequest(new ExecutionContext(conn), sjf.a(conn, builder.getEndpoint()), null, builder.getRequestPath());
		if (m.getKind() != OperationType.DELETE) {
			ZohoProjectsUtil.writeRequestBody(statement, table, table.getColumnDefinitions(), request);
		}
		request.a(m.getKind() == OperationType.INSERT ? "post" : m.getKind() == OperationType.UPDATE ? "patch" : "delete");
		return 1;
	}

	/** Runs EXEC of a stored procedure; gives its output rows. */
	public static List<Map<String, String>> executeProcedure(qwb conn, ktb statement) throws jse {
		ExecStatement exec = (ExecStatement) statement.b();
		ProcedureInfo procedure = conn.l(conn.a(), conn.b(), exec.getProcedureName());
		ExecutionContext context = new ExecutionContext(conn);
		for (String setting : new String[]{"parent", "method", "postformat", "endpoint"}) {
			context.set(setting, procedure.getSetting(setting));
		}
		context.set("PortalId", conn.a("PortalId"));
		context.set("ProjectId", conn.a("ProjectId"));
		for (brb parameter : exec.getColumns()) {
			TypedValue value = parameter.h() == null ? null : parameter.h().b();
			context.set(parameter.c().replaceFirst("^@", ""), value == null ? null : value.a(""));
		}
		new ApiRequestBuilder().a(conn, statement, new ldf(context));
		return context.getRows();
	}
}
