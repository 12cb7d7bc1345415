package DalneRio;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The table definitions: ZohoProjectsSchema's rows and the column definitions read with them.
 */
public class DriverSchemaTest {

	@Test
	public void theDefaultSchemaHoldsTheTableRows() throws Exception {
		List<String[]> rows = ZohoProjectsSchema.getDefault().getEntries();
		assertEquals(45, rows.size());
		assertTrue(ZohoProjectsSchema.isRegistered("zohoprojects"));
	}

	@Test
	public void everyTableHasKeyedColumnsAndItsRowProperties() throws Exception {
		qwb conn = new qwb(new HashMap<String, String>());
		for (String[] row : ZohoProjectsSchema.getDefault().getEntries()) {
			TableInfo table = SchemaCatalog.getTableInfo(conn, null, null, SchemaCatalog.tableName(row), true, true);
			assertNotNull(table.getName(), table.getColumnDefinitions().getColumn("id"));
			assertTrue(table.getName(), table.getColumnDefinitions().getColumn("Id").isKey());
		}
		TableInfo tasks = SchemaCatalog.getTableInfo(conn, null, null, "TASKS", true, true);
		assertEquals("tasks/{id};tasks", tasks.getProperty("other:select"));
		assertEquals("TABLE", tasks.getTableType());
		// CustomFieldTable and ApiQueryBuilder read the table's API name
		assertEquals("Tasks", tasks.getProperty("other:internalName"));
		assertEquals("name", tasks.getColumnDefinitions().getColumn("Name").getProperty("other:internalname"));
	}

	@Test
	public void anUnqualifiedTableTakesTheConnectionPortalAndProject() throws Exception {
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("portalid", "1");
		props.put("projectid", "100");
		TableInfo tasks = SchemaCatalog.getTableInfo(new qwb(props), null, null, "Tasks", true, true);
		assertEquals("1", tasks.getProperty("other:PortalId"));
		assertEquals("100", tasks.getProperty("other:ProjectId"));
	}

	@Test(expected = jse.class)
	public void anUnknownTableIsRefused() throws Exception {
		SchemaCatalog.getTableInfo(new qwb(new HashMap<String, String>()), null, null, "NoSuchTable", true, true);
	}
}
