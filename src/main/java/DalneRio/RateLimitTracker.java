package DalneRio;

import java.util.Hashtable;

public class RateLimitTracker {

	/**
	 * A value of -1 in the fields below means the header was not seen or could not be parsed.
	 */
	private int retryAfterSeconds = -1;
	private int remainingBudget = -1;
	private long windowMillis = -1;
	private long windowStartMillis = -1;
	private boolean headersSeen = false;
	private final boolean sharedBudget;
	private final qwb request;
	private final lkf bucket;

	public RateLimitTracker(qwb request, boolean sharedBudget, String endPoint)
			throws jse {
		this.request = request;
		this.sharedBudget = sharedBudget;
		// Instances built with the same client object and endpoint share one lkf bucket.
		this.bucket = bucketFor(request, endPoint);
	}

	@SuppressWarnings("unchecked")
	private static lkf bucketFor(qwb request, String endPoint) throws jse {

		Object o;
		Hashtable t;
		lkf currentBucket;

		vgc clientObject = request.T();

		// Locks the client object so that concurrent trackers create only one table and one bucket
		// per endpoint.
		synchronized (clientObject) {

			o = nvb.a(clientObject, "zohoprojects_rate_limit_buckets");
			if (o == null) {
				t = new Hashtable<String, lkf>();
				nvb.a(clientObject, "zohoprojects_rate_limit_buckets", t);
			} else {
				t = (Hashtable) o;
			}

			currentBucket = (lkf) t.get(endPoint);

			if (currentBucket == null) {
				currentBucket = new lkf(endPoint);
				t.put(endPoint, currentBucket);
			}
		}

		return currentBucket;
	}

	
	public void checkLimit() throws jse {

		long block = bucket.b(System.currentTimeMillis());
		if (block > 0) {
			// Rounds milliseconds up to whole seconds, e.g. 1001 ms gives 2 and 1000 ms gives 1.
			int seconds = (int) ((block + 999) / 1000);
			gnb error = kgb.b(kgb.format("The rate limit of the API endpoint '{0}' has been exceeded and Zoho Projects has temporarily blocked it. The request can be retried in {1} seconds.",
					bucket.a(), cgf.c(seconds)).c());
			// With a shared budget the retry delay is forced to 1 rather than the computed seconds.
			kgb.a(error, sharedBudget ? 1
					: seconds);
			throw error;
		}

		// The threshold is MaxThreads plus 2, so the default of 5 gives 7.
		int threshold = request.a(
				"MaxThreads",
				5)
				+ 2;

		int slowdown = bucket.a(threshold, System.currentTimeMillis());
		if (slowdown > 0) {
			int seconds = (slowdown + 999) / 1000;
			gnb error = kgb
					.b(kgb.format("The remaining rate limit budget of the API endpoint '{0}' is almost exhausted. The request can be retried in {1} seconds, after the rate limit window resets to avoid lock out.",
							bucket.a(),
									cgf.c(seconds)).c());
			kgb.a(error, sharedBudget ? 1
					: seconds);
			throw error;
		}
	}

	
	public void parseHeader(String key, String value) {

		// Empty values are skipped so that they cannot overwrite earlier fields.
		if (cgf.G(value)) {
			return;
		}

		try {
			if (cgf.m("RateLimit-Remaining", key)) {
				remainingBudget = cgf.b(value, -1);
				headersSeen = true;
			} else if (cgf.m("RateLimit-Window", key)) {
				int seconds = cgf.b(value, -1);
				windowMillis = seconds > 0 ? (long) seconds * 1000
						: -1;
				headersSeen = true;
			} else if (cgf.m("RateLimit-Window-Start",
					key)) {
				windowStartMillis = parseWindowStart(value);
				headersSeen = true;
			} else if (cgf.m("Retry-After", key)) {
				// Retry-After does not set headersSeen, so on its own it never triggers
				// flushHeaders.
				retryAfterSeconds = qgf.b(value);
			}
		} catch (Exception e) {
			// A parse failure is only logged, and fields set before the failure keep their values.
			request.d().a(1, LogCategory.HTTP, e);
		}
	}

	public void flushHeaders() {

		// Pushes to the bucket only when a rate-limit header arrived since the last flush.
		if (!headersSeen) {
			return;
		}

		bucket.a(remainingBudget, windowMillis, windowStartMillis,
				System.currentTimeMillis());
		headersSeen = false;
	}

	public static long parseWindowStart(String value) {
		try {
			return CalendarDate.parse(value).getTime();
		} catch (Exception e) {
			// Any parse failure gives -1, the same "unknown" value used for the other fields.
			return -1;
		}
	}

	
	public jse wrapThrottleError(int aHttpResponseCode, jse e) {

		boolean isJsonThrottle = cgf.g(
				cgf.a(e),
				"URL_ROLLING_THROTTLES_LIMIT_EXCEEDED", true);
		boolean isHttpThrottle = (aHttpResponseCode == 429);

		if (!isJsonThrottle && !isHttpThrottle) {
			return e;
		}

		long now = System.currentTimeMillis();
		// Only the JSON throttle blocks the bucket here, either by 1 ms or by retryAfterSeconds
		// seconds from now.
		if (isJsonThrottle && retryAfterSeconds > 0) {
			bucket.a(now
					+ ((sharedBudget) ? 1
							: retryAfterSeconds * 1000L));
		}

		if (!kgb.a((Exception) e)) {
			e = kgb.b(
					lnb.b(e).c(), e);
		}
		int seconds = kgb.c(e);
		// A negative value means the error carries no delay, so Retry-After is used, or otherwise
		// the bucket's own estimate.
		if (seconds < 0) {

			seconds = retryAfterSeconds > 0 ? retryAfterSeconds
					: bucket.c(now);
		}

		kgb.a(e, sharedBudget ? 1
				: seconds);
		return e;
	}
}
