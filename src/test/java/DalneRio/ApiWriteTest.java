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

	/**
	 * One server for the whole class, so records written by one test stay visible to the others.
	 */
	static StubServer stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StubServer("api-seed.json", 1000);
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

	static int update(DriverConnection conn, String sql) throws Exception {
		return QueryExecutor.executeUpdate(conn, SqlFrontEnd.prepare(sql));
	}

	static List<Map<String, String>> exec(String sql) throws Exception {
		return QueryExecutor.executeProcedure(StubServer.connection(), SqlFrontEnd.prepare(sql));
	}

	@Test
	public void insertUpdateDeleteTasksWithJsonBodies() throws Exception {
		DriverConnection conn = StubServer.connection();
		assertEquals(1, update(conn, "INSERT INTO Tasks (Name, Status) VALUES ('Release', 'Open')"));
		String tasks = stub.get("api/v3/portal/1/projects/2/tasks");
		// The greedy leading .* keeps the last match, and . does not cross newlines, so this
		// relies on a one-line body with keys in name, status, id order. With no match, replaceAll
		// returns the whole body and the later lookups fail.
		String id = tasks.replaceAll(".*\"name\":\"Release\",\"status\":\"Open\",\"id\":\"(\\d+)\".*", "$1");
		update(conn, "UPDATE Tasks SET Name = 'Released' WHERE Id = '" + id + "'");
		assertTrue(stub.get("api/v3/portal/1/projects/2/tasks/" + id).contains("\"name\":\"Released\""));
		update(conn, "DELETE FROM Tasks WHERE Id = '" + id + "'");
		assertTrue(stub.get("api/v3/portal/1/projects/2/tasks/" + id).contains("NOT_FOUND"));
		String log = stub.get("__admin/requests");
		// The request log is JSON itself, so the log is searched as text for the method and path
		// pair.
		assertTrue(log, log.contains("\"method\":\"PATCH\",\"path\":\"/api/v3/portal/1/projects/2/tasks/" + id + "\""));
		// The sent body is a JSON string nested inside the log's JSON, hence the escaped quotes.
		// Only the changed column goes into the PATCH body.
		assertTrue(log, log.contains("\"body\":\"{\\\"name\\\":\\\"Released\\\"}\""));
		assertTrue(log, log.contains("\"method\":\"DELETE\",\"path\":\"/api/v3/portal/1/projects/2/tasks/" + id + "\""));
	}

	@Test
	public void insertTimelogAddsItsModule() throws Exception {
		update(StubServer.connection(), "INSERT INTO Timelogs (Name, LogDate, LogHour) VALUES ('call', '2024-03-19', '01:00')");
		String logs = stub.get("api/v3/portal/1/projects/2/timelogs?start_date=2024-03-19&end_date=2024-03-19");
		assertTrue(logs, logs.contains("{\"name\":\"call\",\"date\":\"2024-03-19\",\"log_hour\":\"01:00\",\"module\":{\"type\":\"general\"},\"id\":"));
	}

	@Test
	public void insertTagsSendsAMultipartForm() throws Exception {
		update(StubServer.connection(), "INSERT INTO Tags (Name, ColorHexCode) VALUES ('blue', '#00f')");
		String tags = stub.get("api/v3/portal/1/tags");
		assertTrue(tags, tags.contains("{\"name\":\"blue\",\"color_hexcode\":\"#00f\",\"id\":"));
		assertTrue(stub.get("__admin/requests").contains("multipart/form-data"));
	}

	@Test
	public void writeErrors() throws Exception {
		DriverConnection conn = StubServer.connection();
		try {
			update(conn, "INSERT INTO Tasks (Status) VALUES ('Open')");
			fail();
		} catch (DriverException e) {
			assertEquals("Name is required for INSERT operation.", e.getMessage());
		}
		try {
			update(conn, "INSERT INTO Tasks (Name, CreatedTime) VALUES ('x', '2024-01-01')");
			fail();
		} catch (DriverException e) {
			assertEquals("Column 'CreatedTime' in table 'Tasks' does not support INSERT operation.", e.getMessage());
		}
		// only Id = names the record, and nothing else can narrow the write
		for (String where : new String[] { "Id <> '2'", "Id = '2' AND Name = 'Nope'" }) {
			try {
				update(conn, "DELETE FROM Tasks WHERE " + where);
				fail(where);
			} catch (DriverException e) {
				assertEquals("The WHERE clause of DELETE on Tasks can only set the key columns equal to values.", e.getMessage());
				assertTrue(stub.get("api/v3/portal/1/projects/2/tasks/2").contains("Build"));
			}
		}
		try {
			update(conn, "DELETE FROM Tasks WHERE Id = '999'");
			fail();
		} catch (SourceException e) {
			assertEquals(404, e.getErrorCode());
			assertTrue(e.getMessage().contains("No record 999"));
		}
		try {
			// This overrides only the token setting. The 401 must be flagged fatal, not merely
			// returned.
			update(StubServer.connection("OAuthAccessToken", ""), "DELETE FROM Tasks WHERE Id = '2'");
			fail();
		} catch (SourceException e) {
			assertEquals(401, e.getErrorCode());
			assertTrue(e.isFatal());
		}
	}

	@Test
	public void execAssociateAndDisassociateTags() throws Exception {
		String params = " @TagId = '7', @EntityId = '1', @EntityType = 'TASK'";
		// A procedure returns rows; the first row carries a "success" column with the text "true".
		assertEquals("true", exec("EXEC AssociateTags" + params).get(0).get("success"));
		String associated = stub.get("api/v3/portal/1/projects/2/tags/associated");
		// The entity type name TASK is sent as "5".
		assertTrue(associated, associated.contains("{\"tag_id\":\"7\",\"entity_id\":\"1\",\"entityType\":\"5\"}"));
		exec("EXEC DisassociateTags" + params);
		assertEquals("{\"associated\":[]}", stub.get("api/v3/portal/1/projects/2/tags/associated"));
		try {
			// A missing parameter is reported by name before any request is made.
			exec("EXEC AssociateTags @TagId = '7'");
			fail();
		} catch (DriverException e) {
			assertEquals("Missing EntityId parameter for stored procedure AssociateTags!", e.getMessage());
		}
	}
}
