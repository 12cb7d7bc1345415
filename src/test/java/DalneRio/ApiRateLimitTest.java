package DalneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.Instant;
import java.util.Map;
import org.junit.Test;

public class ApiRateLimitTest {

	private static RateLimitTracker tracker(DriverConnection conn, String endpoint) throws DriverException {
		return new RateLimitTracker(conn, false, endpoint);
	}

	@Test
	public void almostExhaustedBudgetSlowsDownWithRetrySeconds() throws Exception {
		// With Max Threads 5 the floor is 7 remaining requests, and 2 is below it.
		DriverConnection conn = new DriverConnection(Map.of("Max Threads", "5"));
		RateLimitTracker t = tracker(conn, "api/v3/tasks");
		t.parseHeader("RateLimit-Remaining", "2");
		t.parseHeader("RateLimit-Window", "60");
		t.parseHeader("RateLimit-Window-Start", Instant.now().toString());
		t.flushHeaders();
		try {
			// A new tracker for the same connection and endpoint sees the headers recorded above.
			tracker(conn, "api/v3/tasks").checkLimit();
			fail();
		} catch (RateLimitException e) {
			assertTrue(e.getMessage().contains("almost exhausted"));
			int seconds = ErrorFactory.getRetrySeconds(e);
			// The window started now, so the retry covers most of the 60 second window, counted in
			// seconds.
			assertTrue("seconds, not ms: " + seconds, seconds > 55 && seconds <= 60);
		}
		// Another endpoint has its own bucket; 7 requests left is not below MaxThreads + 2.
		tracker(conn, "api/v3/users").checkLimit();
		RateLimitTracker u = tracker(conn, "api/v3/users");
		u.parseHeader("RateLimit-Remaining", "7");
		u.parseHeader("RateLimit-Window", "60");
		u.flushHeaders();
		u.checkLimit();
	}

	@Test
	public void throttleErrorsCarryRetryAfterAndBlockTheEndpoint() throws Exception {
		DriverConnection conn = new DriverConnection(Map.of());
		RateLimitTracker t = tracker(conn, "api/v3/portals");
		t.parseHeader("Retry-After", "7");
		DriverException plain = new DriverException("HTTP 400: bad filter");
		// A 400 without a throttle code comes back as the very same object.
		assertTrue(t.wrapThrottleError(400, plain) == plain);
		DriverException wrapped = t.wrapThrottleError(429, new DriverException("HTTP 429"));
		assertTrue(wrapped instanceof RateLimitException);
		assertEquals(7, ErrorFactory.getRetrySeconds(wrapped));
		// A 400 carrying the throttle code blocks the endpoint for the Retry-After seconds. After
		// a short wait the block still holds and still reports 7.
		t.wrapThrottleError(400, new DriverException("HTTP 400: {\"code\":\"URL_ROLLING_THROTTLES_LIMIT_EXCEEDED\"}"));
		Thread.sleep(20);
		try {
			tracker(conn, "api/v3/portals").checkLimit();
			fail("blocked for 7 seconds");
		} catch (RateLimitException e) {
			assertTrue(e.getMessage().contains("temporarily blocked"));
			assertEquals(7, ErrorFactory.getRetrySeconds(e));
		}
	}

	@Test
	public void requestsKeepTheServersBudgetAndA429CarriesRetryAfter() throws Exception {
		// The stub allows 3 requests. The first query leaves 2, below MaxThreads + 2, so the same
		// connection refuses the second without sending it.
		try (StubServer stub = new StubServer("api-seed.json", 3)) {
			ParsedStatement query = SqlFrontEnd.prepare("SELECT Id FROM Tags");
			DriverConnection conn = StubServer.connection();
			assertEquals(1, QueryExecutor.executeQuery(conn, query).rows.size());
			try {
				QueryExecutor.executeQuery(conn, query);
				fail("2 requests left, fewer than MaxThreads + 2");
			} catch (RateLimitException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("'api/v3/portal/{PortalId}/tags'") && e.getMessage().contains("almost exhausted"));
			}
			// Fresh connections have no recorded budget, so these two reach the server and spend
			// the last requests.
			QueryExecutor.executeQuery(StubServer.connection(), query);
			QueryExecutor.executeQuery(StubServer.connection(), query);
			try {
				QueryExecutor.executeQuery(StubServer.connection(), query);
				fail("budget spent");
			} catch (RateLimitException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("HTTP 429") && e.getMessage().contains("URL_ROLLING_THROTTLES_LIMIT_EXCEEDED"));
				// The server's 429 gives a retry within its 60 second window.
				assertTrue(ErrorFactory.getRetrySeconds(e) > 50 && ErrorFactory.getRetrySeconds(e) <= 60);
			}
		}
	}
}
