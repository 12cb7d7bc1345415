package DalneRio;

import java.sql.Types;

/**
 * Layouts of metadata results.
 */
class ColumnCatalog {

	/** The key-column result of DatabaseMetaData.getPrimaryKeys; the flag selects nothing more. */
	public static ColumnDetail[] getColumnDetails(boolean flag) {
		// Columns follow the order of DatabaseMetaData.getPrimaryKeys. The flag is ignored.
		return new ColumnDetail[] {
			new ColumnDetail("TABLE_CAT", Types.VARCHAR, 255, 0),
			new ColumnDetail("TABLE_SCHEM", Types.VARCHAR, 255, 0),
			new ColumnDetail("TABLE_NAME", Types.VARCHAR, 255, 0),
			new ColumnDetail("COLUMN_NAME", Types.VARCHAR, 255, 0),
			new ColumnDetail("KEY_SEQ", Types.SMALLINT, 5, 0),
			new ColumnDetail("PK_NAME", Types.VARCHAR, 255, 0) };
	}
}
