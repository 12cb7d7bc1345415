package DalneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.Instant;
import java.util.Map;
import org.junit.Test;

public class ApiRateLimitTest {

	private static RateLimitTracker tracker(qwb conn, String endpoint) throws jse {
		return new RateLimitTracker(conn, false, endpoint);
	}

	@Test
	public void almostExhaustedBudgetSlowsDownWithRetrySeconds() throws Exception {
		qwb conn = new qwb(Map.of("Max Threads", "5"));
		RateLimitTracker t = tracker(conn, "api/v3/tasks");
		t.parseHeader("RateLimit-Remaining", "2");
		t.parseHeader("RateLimit-Window", "60");
		t.parseHeader("RateLimit-Window-Start", Instant.now().toString());
		t.flushHeaders();
		try {
			tracker(conn, "api/v3/tasks").checkLimit();
			fail();
		} catch (gnb e) {
			assertTrue(e.getMessage().contains("almost exhausted"));
			int seconds = kgb.c(e);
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
		qwb conn = new qwb(Map.of());
		RateLimitTracker t = tracker(conn, "api/v3/portals");
		t.parseHeader("Retry-After", "7");
		jse plain = new jse("HTTP 400: bad filter");
		assertTrue(t.wrapThrottleError(400, plain) == plain);
		jse wrapped = t.wrapThrottleError(429, new jse("HTTP 429"));
		assertTrue(wrapped instanceof gnb);
		assertEquals(7, kgb.c(wrapped));
		t.wrapThrottleError(400, new jse("HTTP 400: {\"code\":\"URL_ROLLING_THROTTLES_LIMIT_EXCEEDED\"}"));
		Thread.sleep(20);
		try {
			tracker(conn, "api/v3/portals").checkLimit();
			fail("blocked for 7 seconds");
		} catch (gnb e) {
			assertTrue(e.getMessage().contains("temporarily blocked"));
			assertEquals(7, kgb.c(e));
		}
	}

	@Test
	public void requestsKeepTheServersBudgetAndA429CarriesRetryAfter() throws Exception {
		try (StubServer stub = new StubServer("api-seed.json", 3)) {
			ktb query = SqlFrontEnd.prepare("SELECT Id FROM Tags");
			qwb conn = StubServer.connection();
			assertEquals(1, QueryExecutor.executeQuery(conn, query).rows.size());
			try {
				QueryExecutor.executeQuery(conn, query);
				fail("2 requests left, fewer than MaxThreads + 2");
			} catch (gnb e) {
				assertTrue(e.getMessage(), e.getMessage().contains("'api/v3/portal/{PortalId}/tags'") && e.getMessage().contains("almost exhausted"));
			}
			QueryExecutor.executeQuery(StubServer.connection(), query);
			QueryExecutor.executeQuery(StubServer.connection(), query);
			try {
				QueryExecutor.executeQuery(StubServer.connection(), query);
				fail("budget spent");
			} catch (gnb e) {
				assertTrue(e.getMessage(), e.getMessage().contains("HTTP 429") && e.getMessage().contains("URL_ROLLING_THROTTLES_LIMIT_EXCEEDED"));
				assertTrue(kgb.c(e) > 50 && kgb.c(e) <= 60);
			}
		}
	}
}
