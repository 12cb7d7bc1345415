package DalneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiWriteTest {

	static StubServer stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StubServer("api-seed.json", 1000);
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

	static brb item(String name, String value) {
		return new brb(name, new TypedValue(ValueType.STRING, value));
	}

	static ktb write(OperationType kind, String table, krb where, brb... items) {
		return new ktb(new ModifyStatement(kind, xtb.a(null, null, table).a(), new arb<brb>(List.of(items)), where));
	}

	static krb idIs(String id) {
		return new rrb(new esb(null, "Id"), ComparisonOperator.EQUAL, new TypedValue(ValueType.STRING, id));
	}

	@Test
	public void insertUpdateDeleteTasksWithJsonBodies() throws Exception {
		qwb conn = StubServer.connection();
		assertEquals(1, QueryExecutor.executeUpdate(conn, write(OperationType.INSERT, "Tasks", null, item("Name", "Release"), item("Status", "Open"))));
		String tasks = stub.get("api/v3/portal/1/projects/2/tasks");
		String id = tasks.replaceAll(".*\"name\":\"Release\",\"status\":\"Open\",\"id\":\"(\\d+)\".*", "$1");
		QueryExecutor.executeUpdate(conn, write(OperationType.UPDATE, "Tasks", idIs(id), item("Name", "Released")));
		assertTrue(stub.get("api/v3/portal/1/projects/2/tasks/" + id).contains("\"name\":\"Released\""));
		QueryExecutor.executeUpdate(conn, write(OperationType.DELETE, "Tasks", idIs(id)));
		assertTrue(stub.get("api/v3/portal/1/projects/2/tasks/" + id).contains("NOT_FOUND"));
		String log = stub.get("__admin/requests");
		assertTrue(log, log.contains("\"method\":\"PATCH\",\"path\":\"/api/v3/portal/1/projects/2/tasks/" + id + "\""));
		assertTrue(log, log.contains("\"body\":\"{\\\"name\\\":\\\"Released\\\"}\""));
		assertTrue(log, log.contains("\"method\":\"DELETE\",\"path\":\"/api/v3/portal/1/projects/2/tasks/" + id + "\""));
	}

	@Test
	public void insertTimelogAddsItsModule() throws Exception {
		QueryExecutor.executeUpdate(StubServer.connection(), write(OperationType.INSERT, "Timelogs", null, item("Name", "call"), item("LogDate", "2024-03-19"), item("LogHour", "01:00")));
		String logs = stub.get("api/v3/portal/1/projects/2/timelogs?start_date=2024-03-19&end_date=2024-03-19");
		assertTrue(logs, logs.contains("{\"name\":\"call\",\"date\":\"2024-03-19\",\"log_hour\":\"01:00\",\"module\":{\"type\":\"general\"},\"id\":"));
	}

	@Test
	public void insertTagsSendsAMultipartForm() throws Exception {
		QueryExecutor.executeUpdate(StubServer.connection(), write(OperationType.INSERT, "Tags", null, item("Name", "blue"), item("ColorHexCode", "#00f")));
		String tags = stub.get("api/v3/portal/1/tags");
		assertTrue(tags, tags.contains("{\"name\":\"blue\",\"color_hexcode\":\"#00f\",\"id\":"));
		assertTrue(stub.get("__admin/requests").contains("multipart/form-data"));
	}

	@Test
	public void writeErrors() throws Exception {
		qwb conn = StubServer.connection();
		try {
			QueryExecutor.executeUpdate(conn, write(OperationType.INSERT, "Tasks", null, item("Status", "Open")));
			fail();
		} catch (jse e) {
			assertEquals("Name is required for INSERT operation.", e.getMessage());
		}
		try {
			QueryExecutor.executeUpdate(conn, write(OperationType.INSERT, "Tasks", null, item("Name", "x"), item("CreatedTime", "2024-01-01")));
			fail();
		} catch (jse e) {
			assertEquals("Column 'CreatedTime' in table 'Tasks' does not support INSERT operation.", e.getMessage());
		}
		try {
			QueryExecutor.executeUpdate(conn, write(OperationType.DELETE, "Tasks", idIs("999")));
			fail();
		} catch (SourceException e) {
			assertEquals(404, e.getErrorCode());
			assertTrue(e.getMessage().contains("No record 999"));
		}
		try {
			QueryExecutor.executeUpdate(StubServer.connection("OAuthAccessToken", ""), write(OperationType.DELETE, "Tasks", idIs("2")));
			fail();
		} catch (SourceException e) {
			assertEquals(401, e.getErrorCode());
			assertTrue(e.isFatal());
		}
	}

	@Test
	public void execAssociateAndDisassociateTags() throws Exception {
		qwb conn = StubServer.connection();
		arb<brb> params = new arb<brb>(List.of(item("TagId", "7"), item("EntityId", "1"), item("EntityType", "TASK")));
		List<Map<String, String>> out = QueryExecutor.executeProcedure(conn, new ktb(new ExecStatement(xtb.a(null, null, "AssociateTags").a(), params)));
		assertEquals("true", out.get(0).get("success"));
		String associated = stub.get("api/v3/portal/1/projects/2/tags/associated");
		assertTrue(associated, associated.contains("{\"tag_id\":\"7\",\"entity_id\":\"1\",\"entityType\":\"5\"}"));
		QueryExecutor.executeProcedure(conn, new ktb(new ExecStatement(xtb.a(null, null, "DisassociateTags").a(), params)));
		assertEquals("{\"associated\":[]}", stub.get("api/v3/portal/1/projects/2/tags/associated"));
		try {
			QueryExecutor.executeProcedure(conn, new ktb(new ExecStatement(xtb.a(null, null, "AssociateTags").a(), new arb<brb>(List.of(item("TagId", "7"))))));
			fail();
		} catch (jse e) {
			assertEquals("Missing EntityId parameter for stored procedure AssociateTags!", e.getMessage());
		}
	}
}
