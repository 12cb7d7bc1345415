package DalneRio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Fills the JDK's CachedRowSet, the one kind of ResultSet the driver returns.
 */
class ResultSets {

	static CachedRowSet create(ColumnDetail[] columns, List<Object[]> rows) throws SQLException {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(columns.length);
		for (int i = 0; i < columns.length; i++) {
			meta.setColumnName(i + 1, columns[i].name);
			meta.setColumnLabel(i + 1, columns[i].name);
			meta.setColumnType(i + 1, columns[i].type);
			meta.setColumnTypeName(i + 1, ColumnInfo.typeName(columns[i].type));
			meta.setColumnDisplaySize(i + 1, Math.max(columns[i].size, 1));
			meta.setPrecision(i + 1, columns[i].size);
			meta.setScale(i + 1, columns[i].scale);
			meta.setNullable(i + 1, ResultSetMetaData.columnNullable);
		}
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.setMetaData(meta);
		for (Object[] row : rows) {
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
		rowSet.moveToCurrentRow();
		rowSet.beforeFirst();
		return rowSet;
	}

	static CachedRowSet create(AbstractMarker result) throws SQLException {
		return create(result.getColumns(), result.getRows());
	}
}
