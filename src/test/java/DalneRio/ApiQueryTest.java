package DalneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiQueryTest {

	static StubServer stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StubServer("api-seed.json", 1000);
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

	static List<String> select(DriverConnection conn, String sql) throws Exception {
		RowEvaluator.Result r = QueryExecutor.executeQuery(conn, SqlFrontEnd.prepare(sql));
		List<String> out = new ArrayList<String>();
		for (Object[] row : r.rows) {
			out.add(row[0] + ":" + row[1]);
		}
		return out;
	}

	@Test
	public void selectSendsCriteriaAndSortAndReadsThreePages() throws Exception {
		// The log is read before and after, so only the requests sent by this test are checked.
		String before = stub.get("__admin/requests");
		// Five matching rows at page size 2 take three pages (2, 2, 1), and no page 4 may be
		// requested.
		List<String> rows = select(StubServer.connection("PageSize", "2"),
				"SELECT Id, Name FROM Tasks WHERE Status = 'Open' AND Priority = 'High' ORDER BY CreatedTime DESC");
		// This is the CreatedTime DESC order sent to the server, not Id order.
		assertEquals(List.of("8:Sell", "7:Demo", "1:Plan", "5:Fix", "4:Ship"), rows);
		String log = stub.get("__admin/requests").substring(before.length() - 1);
		// The filter is JSON inside a JSON string, hence the double escaping. The criteria are
		// numbered 1 and 2 in WHERE order and joined by the pattern.
		String filter = "\"filter\":\"{\\\"criteria\\\":[{\\\"field_name\\\":\\\"status\\\",\\\"criteria_condition\\\":\\\"is\\\",\\\"value\\\":[\\\"Open\\\"]},"
				+ "{\\\"field_name\\\":\\\"priority\\\",\\\"criteria_condition\\\":\\\"is\\\",\\\"value\\\":[\\\"High\\\"]}],\\\"pattern\\\":\\\"1 AND 2\\\"}\"";
		assertTrue(log, log.contains(filter));
		assertTrue(log, log.contains("\"sort_by\":\"DESC(created_time)\""));
		for (int page = 1; page <= 3; page++) {
			assertTrue(log, log.contains("\"page\":\"" + page + "\""));
		}
		assertFalse(log, log.contains("\"page\":\"4\""));
	}

	@Test
	public void anOrWithAnUnfilterableSideIsFilteredOnTheRows() throws Exception {
		String before = stub.get("__admin/requests");
		List<String> rows = select(StubServer.connection(), "SELECT Id, Name FROM Tasks WHERE Status = 'Closed' OR Description = 'x' ORDER BY Id");
		assertEquals(List.of("3:Test", "8:Sell"), rows);
		String log = stub.get("__admin/requests").substring(before.length() - 1);
		// When one OR side cannot be sent, no filter is sent at all and the rows are filtered
		// instead.
		assertFalse(log, log.contains("filter"));
		// a path column beside an unsendable side does not move the request to its project
		assertEquals(List.of("3:Test", "8:Sell"), select(StubServer.connection(), "SELECT Id, Name FROM Tasks WHERE Description = 'x' OR ProjectId = '3' OR Status = 'Closed' ORDER BY Id"));
		// LIKE has no criteria condition: it is not sent as an equality parameter
		assertEquals(List.of("4:Ship"), select(StubServer.connection(), "SELECT Id, Name FROM Tasks WHERE Name LIKE 'Sh%'"));
	}

	@Test
	public void orOfFilterableColumnsBecomesAPattern() throws Exception {
		String before = stub.get("__admin/requests");
		List<String> rows = select(StubServer.connection(), "SELECT Id, Name FROM Tasks WHERE Priority = 'Low' OR (Status = 'Closed' AND Priority = 'High')");
		assertEquals(List.of("2:Build", "3:Test"), rows);
		String log = stub.get("__admin/requests").substring(before.length() - 1);
		// Nested OR and AND keep their grouping in the pattern, with criteria numbered left to
		// right.
		assertTrue(log, log.contains("\\\"pattern\\\":\\\"1 OR (2 AND 3)\\\""));
	}

	@Test
	public void timeLogsAreReadByWeekAndPage() throws Exception {
		String before = stub.get("__admin/requests");
		// A fixed current date keeps the requested date range predictable.
		DriverConnection conn = StubServer.connection("PageSize", "2", "MaxThreads", "1", "__test_date_now", "2024-03-20");
		assertEquals(List.of("20:a", "21:b", "22:c", "24:d", "25:e"), select(conn, "SELECT Id, Name FROM Timelogs ORDER BY Id"));
		String log = stub.get("__admin/requests").substring(before.length() - 1);
		for (String param : new String[]{"\"view_type\":\"customdate\"", "\"start_date\":\"2024-03-15\"", "\"end_date\":\"2024-03-20\""}) {
			assertTrue(log, log.contains(param));
		}
		// Counting /timelogs requests catches any extra page or range request.
		assertEquals(4, log.split("/timelogs\"").length - 1);
		// MyTimelogs sends its Module (task unless the WHERE names another) as the module object
		assertEquals(List.of("41:task"), select(conn, "SELECT Id, Module FROM MyTimelogs"));
		assertEquals(List.of("40:issue"), select(conn, "SELECT Id, Module FROM MyTimelogs WHERE Module = 'issue'"));
	}

	@Test
	public void pathColumnsCarryTheIdsOfTheRequestPath() throws Exception {
		// PortalId is filled from the request path's ids, so it can be filtered on.
		assertEquals(List.of("2:Website"), select(StubServer.connection(), "SELECT Id, Name FROM ProjectsHidden WHERE PortalId = '1'"));
	}

	@Test
	public void aPageWhoseLastRowIsSkippedStillLeadsToTheNextPage() throws Exception {
		// Row 32 is skipped, yet the page it ended must not stop the read: row 33 comes from the
		// next page.
		assertEquals(List.of("31:sub1", "33:sub2"), select(StubServer.connection("ProjectId", "3", "PageSize", "2"), "SELECT Id, Name FROM TaskSubtasks"));
	}
}
