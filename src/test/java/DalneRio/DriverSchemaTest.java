package DalneRio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The table definitions: ZohoProjectsSchema's rows and the column definitions read with them.
 */
public class DriverSchemaTest {

	@Test
	public void theDefaultSchemaHoldsTheTableRows() throws Exception {
		List<String[]> rows = ZohoProjectsSchema.getDefault().getEntries();
		// 45 table rows, each one checked in the next test.
		assertEquals(45, rows.size());
		assertTrue(ZohoProjectsSchema.isRegistered("zohoprojects"));
	}

	@Test
	public void everyTableHasKeyedColumnsAndItsRowProperties() throws Exception {
		// An empty settings map is enough to read table definitions.
		DriverConnection conn = new DriverConnection(new HashMap<String, String>());
		for (String[] row : ZohoProjectsSchema.getDefault().getEntries()) {
			TableInfo table = SchemaCatalog.getTableInfo(conn, null, null, SchemaCatalog.tableName(row), true, true);
			// Column lookup ignores case: "id" and "Id" find the same column.
			assertNotNull(table.getName(), table.getColumnDefinitions().getColumn("id"));
			assertTrue(table.getName(), table.getColumnDefinitions().getColumn("Id").isKey());
		}
		// Table lookup ignores case too: "TASKS" finds Tasks.
		TableInfo tasks = SchemaCatalog.getTableInfo(conn, null, null, "TASKS", true, true);
		// Two API paths separated by ';', one taking {id} and one without it.
		assertEquals("tasks/{id};tasks", tasks.getProperty("other:select"));
		assertEquals("TABLE", tasks.getTableType());
		// CustomFieldTable and ApiQueryBuilder read the table's API name
		assertEquals("Tasks", tasks.getProperty("other:internalName"));
		assertEquals("name", tasks.getColumnDefinitions().getColumn("Name").getProperty("other:internalname"));
	}

	@Test
	public void anUnqualifiedTableTakesTheConnectionPortalAndProject() throws Exception {
		HashMap<String, String> props = new HashMap<String, String>();
		// Lower-case setting keys are copied onto the table as other:PortalId and other:ProjectId.
		props.put("portalid", "1");
		props.put("projectid", "100");
		TableInfo tasks = SchemaCatalog.getTableInfo(new DriverConnection(props), null, null, "Tasks", true, true);
		assertEquals("1", tasks.getProperty("other:PortalId"));
		assertEquals("100", tasks.getProperty("other:ProjectId"));
	}

	@Test(expected = DriverException.class)
	public void anUnknownTableIsRefused() throws Exception {
		SchemaCatalog.getTableInfo(new DriverConnection(new HashMap<String, String>()), null, null, "NoSuchTable", true, true);
	}

	@Test
	public void columnInfoRowsDescribeEachColumnTheMySqlWay() throws Exception {
		Vector rows = ColumnMetadataQuery.getColumnMetadata(null, "Tasks", new DriverConnection(new HashMap<String, String>()));
		NamedTextRow id = (NamedTextRow) rows.get(0);
		assertEquals("Id", id.get("FIELD"));
		assertEquals("PRI", id.get("KEY"));
		// Types are written MySQL-style: name plus length.
		assertEquals("varchar(2000)", id.get("TYPE"));
		assertEquals("NO", id.get("NULL"));
	}

	@Test
	public void theScaleSettingIsReadBeforeItsFallback() throws Exception {
		// DefaultDecimalScale wins over DefaultTimestampScale. The timestamp setting counts only
		// when it is alone, and with neither the scale is 8.
		assertEquals(4, percentScale("DefaultDecimalScale", "4", "DefaultTimestampScale", "6"));
		assertEquals(6, percentScale("DefaultTimestampScale", "6"));
		assertEquals(8, percentScale());
	}

	/**
	 * Takes name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static int percentScale(String... settings) throws Exception {
		HashMap<String, String> props = new HashMap<String, String>();
		for (int i = 0; i < settings.length; i += 2) {
			props.put(settings[i], settings[i + 1]);
		}
		DriverConnection conn = new DriverConnection(props);
		ColumnMetadataQuery query = new ColumnMetadataQuery(new SourceContext(conn, 0));
		query.setConnection(conn);
		query.setTableName("Tasks");
		for (ColumnDetail column : query.createResultSet().getColumns()) {
			if (column.name.equals("PercentComplete")) {
				return column.scale;
			}
		}
		throw new AssertionError("no PercentComplete column");
	}

	@Test
	public void theLogNodeWritesWhatIsSetToTheLogSink() throws Exception {
		File log = File.createTempFile("driver", ".log");
		log.deleteOnExit();
		ExecutionContext context = new ExecutionContext(StubServer.connection("Logfile", log.getPath()));
		LogPropertyStore node = new LogPropertyStore(context);
		node.setValue("Warning", "disk almost full");
		// The name lookup ignores case.
		assertEquals("disk almost full", node.getValue("WARNING", false));
		// The log line carries the name lower-cased, after a space and before "]".
		assertTrue(Files.readString(log.toPath()).contains(" warning] disk almost full"));
	}
}
