package DalneRio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Fills the JDK's CachedRowSet, the one kind of ResultSet the driver returns.
 */
class ResultSets {

	/**
	 * Columns are 1-based in the metadata. Each row needs at least columns.length values, and
	 * extra values are ignored. Rows keep list order.
	 */
	static CachedRowSet create(ColumnDetail[] columns, List<Object[]> rows) throws SQLException {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(columns.length);
		for (int i = 0; i < columns.length; i++) {
			meta.setColumnName(i + 1, columns[i].name);
			meta.setColumnLabel(i + 1, columns[i].name);
			meta.setColumnType(i + 1, columns[i].type);
			meta.setColumnTypeName(i + 1, ColumnInfo.typeName(columns[i].type));
			// A size of 0 or below is reported as 1.
			meta.setColumnDisplaySize(i + 1, Math.max(columns[i].size, 1));
			meta.setPrecision(i + 1, columns[i].size);
			meta.setScale(i + 1, columns[i].scale);
			meta.setNullable(i + 1, ResultSetMetaData.columnNullable);
		}
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.setMetaData(meta);
		for (Object[] row : rows) {
			// Each row is filled on the insert row, and insertRow appends it.
			rowSet.moveToInsertRow();
			for (int i = 0; i < columns.length; i++) {
				if (row[i] == null) {
					rowSet.updateNull(i + 1);
				} else {
					rowSet.updateObject(i + 1, row[i]);
				}
			}
			rowSet.insertRow();
		}
		// Leaves the insert row and rewinds, so the first next() gives the first row.
		rowSet.moveToCurrentRow();
		rowSet.beforeFirst();
		return withIsClosed(rowSet);
	}

	/**
	 * The JDK's CachedRowSet does not answer isClosed, and its next throws once past the last row;
	 * JDBC hosts (sqlline) call both. This view answers isClosed and keeps next false at the end.
	 */
	private static CachedRowSet withIsClosed(CachedRowSet rowSet) {
		// One-element arrays let the lambda change the flags.
		boolean[] closed = { false };
		boolean[] ended = { false };
		return (CachedRowSet) Proxy.newProxyInstance(CachedRowSet.class.getClassLoader(), new Class<?>[] { CachedRowSet.class }, (proxy, method, args) -> {
			String name = method.getName();
			// Only the no-argument forms are intercepted. Overloads pass through to the row set.
			if (name.equals("isClosed") && args == null) {
				return closed[0];
			}
			if (name.equals("close") && args == null) {
				// The close is recorded and then still passed on to the row set.
				closed[0] = true;
			}
			if (name.equals("next") && args == null) {
				// After the first false, the row set's next is not called again.
				ended[0] = ended[0] || !rowSet.next();
				return !ended[0];
			}
			// beforeFirst rewinds, so it clears the end flag. Any other call keeps it.
			ended[0] = ended[0] && !name.equals("beforeFirst");
			try {
				return method.invoke(rowSet, args);
			} catch (InvocationTargetException e) {
				// Unwraps reflection's wrapper so callers see the row set's own exception.
				throw e.getCause();
			}
		});
	}

	static CachedRowSet create(AbstractMarker result) throws SQLException {
		return create(result.getColumns(), result.getRows());
	}

	/**
	 * The rows of a SELECT, at most maxRows (0: all). A column named as one of the FROM table's
	 * takes that column's type (from ColumnMetadataQuery); the others are text, as are all columns
	 * of a SELECT without a table (FROM #DUMMY) or from a derived table.
	 */
	static CachedRowSet create(DriverConnection connection, ParsedStatement statement, RowEvaluator.Result result, int maxRows) throws SQLException {
		// Stays empty without a named table, so every column remains VARCHAR.
		ColumnDetail[] tableColumns = new ColumnDetail[0];
		FromItem from = statement.getStatement() instanceof SelectQuery ? ((SelectQuery) statement.getStatement()).getFrom() : null;
		if (from != null && from.tableName() != null && !"#DUMMY".equals(from.tableName())) {
			ColumnMetadataQuery layout = new ColumnMetadataQuery(new SourceContext(connection, 0));
			layout.setConnection(connection);
			layout.setSchemaName(from.schema());
			layout.setTableName(from.tableName());
			try {
				tableColumns = layout.createResultSet().getColumns();
			} catch (Exception e) {
				throw DriverUtils.toSQLException(e);
			}
		}
		ColumnDetail[] columns = new ColumnDetail[result.columns.size()];
		for (int i = 0; i < columns.length; i++) {
			String name = result.columns.get(i);
			// Defaults to VARCHAR of size 2000. With no break in the loop, the last table column
			// matching the name ignoring case wins.
			columns[i] = new ColumnDetail(name, Types.VARCHAR, 2000, 0);
			for (ColumnDetail c : tableColumns) {
				if (c.name.equalsIgnoreCase(name)) {
					columns[i] = new ColumnDetail(name, c.type, c.size, c.scale);
				}
			}
		}
		List<Object[]> rows = result.rows;
		for (Object[] row : rows) {
			for (int i = 0; i < columns.length; i++) {
				// Converts in place, so result.rows itself is changed.
				row[i] = typed(row[i], columns[i].type);
			}
		}
		// With maxRows 10 and 25 rows, only the first 10 are kept. 0 or a negative value keeps
		// every row.
		return create(columns, maxRows > 0 && rows.size() > maxRows ? rows.subList(0, maxRows) : rows);
	}

	/**
	 * A date text of a DATE or TIMESTAMP column as java.sql.Date or Timestamp, which getDate and
	 * getTimestamp cast to; any other value as given.
	 */
	private static Object typed(Object value, int type) {
		if (value instanceof String && (type == Types.DATE || type == Types.TIMESTAMP)) {
			try {
				long time = CalendarDate.parse((String) value).getTime();
				return type == Types.DATE ? new java.sql.Date(time) : new java.sql.Timestamp(time);
			} catch (DriverException e) {
				// Text that does not parse as a date stays a String.
				return value;
			}
		}
		return value;
	}
}
