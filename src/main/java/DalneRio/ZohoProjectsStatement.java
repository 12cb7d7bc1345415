package DalneRio;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Statement and PreparedStatement of a connection: the SQL is parsed by SqlFrontEnd and run by
 * QueryExecutor; results are CachedRowSets. Methods a JDBC host does not call throw
 * SQLFeatureNotSupportedException.
 */
public class ZohoProjectsStatement implements InvocationHandler {

	private final Connection owner;
	private final DriverConnection connection;
	private final String sql;
	private final TreeMap<Integer, Object> parameters = new TreeMap<Integer, Object>();
	private ResultSet resultSet;
	private int updateCount = -1;
	private int maxRows;
	private int queryTimeout;
	private int fetchSize;
	private boolean closed;

	private ZohoProjectsStatement(Connection owner, DriverConnection connection, String sql) {
		this.owner = owner;
		this.connection = connection;
		this.sql = sql;
	}

	/** A statement; with sql, a prepared statement of it. */
	public static PreparedStatement create(Connection owner, DriverConnection connection, String sql) {
		// The same proxy serves plain statements, where sql is null, and prepared ones.
		return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
				new ZohoProjectsStatement(owner, connection, sql));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// Once closed, only close and isClosed answer, and closing twice is allowed.
		if (closed && !name.equals("close") && !name.equals("isClosed")) {
			throw new SQLException("The statement is closed.");
		}
		switch (name) {
		case "executeQuery":
			// run executes before the kind is checked. So executeQuery on an update has already
			// applied it when it throws, and executeUpdate on a query has already run it.
			if (!run(args == null ? sql : (String) args[0])) {
				throw new SQLException("The statement does not return rows; use executeUpdate.");
			}
			return resultSet;
		case "executeUpdate":
			if (run(args == null ? sql : (String) args[0])) {
				throw new SQLException("The statement returns rows; use executeQuery.");
			}
			return updateCount;
		case "execute": return run(args == null ? sql : (String) args[0]);
		case "getResultSet": return resultSet;
		case "getUpdateCount": return updateCount;
		// This drops the current results; there is never a second result.
		case "getMoreResults": resultSet = null; updateCount = -1; return false;
		case "close": closed = true; return null;
		case "isClosed": return closed;
		case "getConnection": return owner;
		// maxRows reaches ResultSets.create for SELECT results. The timeout and fetch size are
		// only stored and read back.
		case "setMaxRows": maxRows = (Integer) args[0]; return null;
		case "getMaxRows": return maxRows;
		case "setQueryTimeout": queryTimeout = (Integer) args[0]; return null;
		case "getQueryTimeout": return queryTimeout;
		case "setFetchSize": fetchSize = (Integer) args[0]; return null;
		case "getFetchSize": return fetchSize;
		case "setFetchDirection": case "setEscapeProcessing": case "clearWarnings": return null;
		case "getFetchDirection": return ResultSet.FETCH_FORWARD;
		case "getResultSetType": return ResultSet.TYPE_SCROLL_INSENSITIVE;
		case "getResultSetConcurrency": return ResultSet.CONCUR_READ_ONLY;
		case "getWarnings": return null;
		case "setString": case "setInt": case "setLong": case "setDouble": case "setBoolean": case "setObject": case "setBigDecimal":
			// Values are stored as given, keyed by index. They stay set across executions until
			// clearParameters or a new value for the same index.
			parameters.put((Integer) args[0], args[1]);
			return null;
		// An explicit null is stored, so the parameter still counts as set.
		case "setNull": parameters.put((Integer) args[0], null); return null;
		case "clearParameters": parameters.clear(); return null;
		case "unwrap": return ((Class<?>) args[0]).cast(proxy);
		case "isWrapperFor": return ((Class<?>) args[0]).isInstance(proxy);
		case "toString": return sql == null ? "ZohoProjectsStatement" : sql;
		case "hashCode": return System.identityHashCode(proxy);
		case "equals": return proxy == args[0];
		default: throw new SQLFeatureNotSupportedException(name + " is not supported by this driver.");
		}
	}

	/** Runs a statement; true when it gave rows. */
	private boolean run(String text) throws SQLException {
		// These are cleared first so that a failing run leaves no stale result or count behind.
		resultSet = null;
		updateCount = -1;
		ParsedStatement statement = SqlFrontEnd.prepare(text);
		// The TreeMap applies parameters in ascending index order. They are also applied to text
		// passed to execute(String).
		for (Map.Entry<Integer, Object> p : parameters.entrySet()) {
			statement.setParameter(p.getKey(), p.getValue());
		}
		// EXEC is checked before the kind, so a procedure always reports rows, even when it
		// returns none.
		if (statement.getStatement() instanceof ExecStatement) {
			resultSet = rows(QueryExecutor.executeProcedure(connection, statement));
			return true;
		}
		if (statement.getKind() == OperationType.SELECT) {
			// maxRows caps only SELECT results; procedure rows are not capped.
			resultSet = ResultSets.create(connection, statement, QueryExecutor.executeQuery(connection, statement), maxRows);
			return true;
		}
		updateCount = QueryExecutor.executeUpdate(connection, statement);
		return false;
	}

	/** Rows of text values, the columns named by the first row. */
	private static ResultSet rows(List<Map<String, String>> rows) throws SQLException {
		// Columns are named by the first row's keys in its map order. A key missing in a later row
		// gives null, and an extra key is dropped. No rows gives a result with no columns.
		List<String> names = rows.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(rows.get(0).keySet());
		ColumnDetail[] columns = new ColumnDetail[names.size()];
		for (int i = 0; i < columns.length; i++) {
			// Every column is VARCHAR 2000 whatever the values hold.
			columns[i] = new ColumnDetail(names.get(i), Types.VARCHAR, 2000, 0);
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (Map<String, String> row : rows) {
			Object[] v = new Object[columns.length];
			for (int i = 0; i < v.length; i++) {
				v[i] = row.get(names.get(i));
			}
			values.add(v);
		}
		return ResultSets.create(columns, values);
	}
}
