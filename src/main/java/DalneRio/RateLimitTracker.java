/*
 * Tracks rate limit state for one endpoint and turns it into retryable errors. Response headers
 * are fed in through parseHeader, then flushHeaders passes them into a RateLimitBucket that is
 * shared per client object and endpoint. checkLimit is called before a request, and
 * wrapThrottleError after a failed one.
 */
package DalneRio;

import java.util.Hashtable;

public class RateLimitTracker {

	/**
	 * Header values start at -1, meaning not yet received or unparsable.
	 */
	private int retryAfterSeconds = -1;
	private int remainingBudget = -1;
	private long windowMillis = -1;
	private long windowStartMillis = -1;
	private boolean headersSeen = false;
	private final boolean sharedBudget;
	private final DriverConnection request;
	private final RateLimitBucket bucket;

	public RateLimitTracker(DriverConnection request, boolean sharedBudget, String endPoint)
			throws DriverException {
		this.request = request;
		this.sharedBudget = sharedBudget;
		// Instances built with the same client object and endpoint share one RateLimitBucket bucket.
		this.bucket = bucketFor(request, endPoint);
	}

	@SuppressWarnings("unchecked")
	private static RateLimitBucket bucketFor(DriverConnection request, String endPoint) throws DriverException {

		Object o;
		Hashtable t;
		RateLimitBucket currentBucket;

		ClientObject clientObject = request.getClientObject();

		// Locking on the client object keeps two trackers from creating separate tables or buckets
		// for the same endpoint at the same time.
		synchronized (clientObject) {

			o = ProviderHelper.getAttribute(clientObject, "zohoprojects_rate_limit_buckets");
			if (o == null) {
				t = new Hashtable<String, RateLimitBucket>();
				ProviderHelper.setAttribute(clientObject, "zohoprojects_rate_limit_buckets", t);
			} else {
				t = (Hashtable) o;
			}

			currentBucket = (RateLimitBucket) t.get(endPoint);

			if (currentBucket == null) {
				currentBucket = new RateLimitBucket(endPoint);
				t.put(endPoint, currentBucket);
			}
		}

		return currentBucket;
	}

	
	public void checkLimit() throws DriverException {

		long block = bucket.getBlockedMillis(System.currentTimeMillis());
		if (block > 0) {
			// Rounds up to whole seconds, so 1500 ms of block gives (1500 + 999) / 1000 = 2
			// seconds.
			int seconds = (int) ((block + 999) / 1000);
			RateLimitException error = ErrorFactory.createRetryable(ErrorFactory.format("The rate limit of the API endpoint '{0}' has been exceeded and Zoho Projects has temporarily blocked it. The request can be retried in {1} seconds.",
					bucket.getEndpoint(), StringShortcuts.fromInt(seconds)).build());
			// With a shared budget the retry delay is forced to 1 rather than the computed seconds.
			ErrorFactory.setRetrySeconds(error, sharedBudget ? 1
					: seconds);
			throw error;
		}

		// With the default of 5 for MaxThreads, the threshold passed to the bucket is 7.
		int threshold = request.getIntSetting(
				"MaxThreads",
				5)
				+ 2;

		int slowdown = bucket.getSlowdownMillis(threshold, System.currentTimeMillis());
		if (slowdown > 0) {
			int seconds = (slowdown + 999) / 1000;
			RateLimitException error = ErrorFactory
					.createRetryable(ErrorFactory.format("The remaining rate limit budget of the API endpoint '{0}' is almost exhausted. The request can be retried in {1} seconds, after the rate limit window resets to avoid lock out.",
							bucket.getEndpoint(),
									StringShortcuts.fromInt(seconds)).build());
			ErrorFactory.setRetrySeconds(error, sharedBudget ? 1
					: seconds);
			throw error;
		}
	}

	
	public void parseHeader(String key, String value) {

		if (StringShortcuts.isNullOrEmpty(value)) {
			return;
		}

		try {
			if (StringShortcuts.equalsIgnoringCase("RateLimit-Remaining", key)) {
				remainingBudget = StringShortcuts.parseInt(value, -1);
				headersSeen = true;
			} else if (StringShortcuts.equalsIgnoringCase("RateLimit-Window", key)) {
				int seconds = StringShortcuts.parseInt(value, -1);
				// For example "60" becomes 60000 ms, while 0, a negative number or unparsable text
				// gives -1.
				windowMillis = seconds > 0 ? (long) seconds * 1000
						: -1;
				headersSeen = true;
			} else if (StringShortcuts.equalsIgnoringCase("RateLimit-Window-Start",
					key)) {
				windowStartMillis = parseWindowStart(value);
				headersSeen = true;
			} else if (StringShortcuts.equalsIgnoringCase("Retry-After", key)) {
				// Retry-After does not set headersSeen, since it is not passed to the bucket by
				// flushHeaders and is used only by wrapThrottleError.
				retryAfterSeconds = HttpHeaderValues.parseRetryAfter(value);
			}
		} catch (Exception e) {
			request.getLogSink().log(1, LogCategory.HTTP, e);
		}
	}

	public void flushHeaders() {

		// Updates the bucket only when a rate limit header arrived since the last flush; the
		// stored values are kept and reused by the next flush.
		if (!headersSeen) {
			return;
		}

		bucket.updateWindow(remainingBudget, windowMillis, windowStartMillis,
				System.currentTimeMillis());
		headersSeen = false;
	}

	public static long parseWindowStart(String value) {
		try {
			return CalendarDate.parse(value).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	
	public DriverException wrapThrottleError(int aHttpResponseCode, DriverException e) {

		boolean isJsonThrottle = StringShortcuts.containsText(
				StringShortcuts.errorMessage(e),
				"URL_ROLLING_THROTTLES_LIMIT_EXCEEDED", true);
		// A 429 response alone makes the error retryable but does not block the bucket.
		boolean isHttpThrottle = (aHttpResponseCode == 429);

		if (!isJsonThrottle && !isHttpThrottle) {
			return e;
		}

		long now = System.currentTimeMillis();
		// Only the JSON throttle blocks the bucket here, either by 1 ms or by retryAfterSeconds
		// seconds from now.
		if (isJsonThrottle && retryAfterSeconds > 0) {
			bucket.blockUntil(now
					+ ((sharedBudget) ? 1
							: retryAfterSeconds * 1000L));
		}

		if (!ErrorFactory.isRetryable((Exception) e)) {
			e = ErrorFactory.createRetryable(
					ErrorMessage.fromThrowable(e).build(), e);
		}
		int seconds = ErrorFactory.getRetrySeconds(e);
		// A negative value means no retry delay was set yet, so Retry-After is used, or else the
		// time left in the current window.
		if (seconds < 0) {

			seconds = retryAfterSeconds > 0 ? retryAfterSeconds
					: bucket.secondsUntilWindowEnd(now);
		}

		ErrorFactory.setRetrySeconds(e, sharedBudget ? 1
				: seconds);
		return e;
	}
}
