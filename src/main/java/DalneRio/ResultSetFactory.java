/*
 * Builds a KeyedMarker from the catalog's column details and the key columns that the metadata
 * helper reads for the schema and table over the connection.
 */
package DalneRio;

import java.util.Vector;

final class ResultSetFactory extends AbstractTableQuery {

	public AbstractMarker create() throws Exception {
		ColumnDetail[] aColDetails = ColumnCatalog.getColumnDetails(false);
		Vector<ColumnInfo> keyColList = MetadataHelper.getKeyColumns(schemaName, tableName, this.connection);
		AbstractMarker marker = new KeyedMarker(schemaName, aColDetails, keyColList);
		return marker;
	}
}
