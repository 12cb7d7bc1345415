package DalneRio;

/**
 * The client's rate-limit bucket of one API endpoint: the budget left in the current window and a
 * time before which the endpoint is blocked. -1 means unknown.
 */
public class RateLimitBucket {

	private final String endpoint;
	private int remaining = -1;
	private long windowMillis = -1;
	private long windowStart = -1;
	private long blockedUntil = -1;

	public RateLimitBucket(String endpoint) {
		this.endpoint = endpoint;
	}

	/** The endpoint name. */
	public String getEndpoint() {
		return endpoint;
	}

	/** Milliseconds the endpoint is still blocked, 0 if it is not. */
	public synchronized long getBlockedMillis(long now) {
		// A time already passed, or the unknown -1, gives 0.
		return blockedUntil > now ? blockedUntil - now : 0;
	}

	/** Milliseconds until the window ends when less than threshold requests are left in it, else 0. */
	public synchronized int getSlowdownMillis(int threshold, long now) {
		// Any unknown value (-1) means no slowdown.
		if (remaining < 0 || remaining >= threshold || windowMillis <= 0 || windowStart < 0) {
			return 0;
		}
		long end = windowStart + windowMillis;
		// For example, window start 1000, length 60000 and now 31000 give 30000 ms.
		return end > now ? (int) (end - now) : 0;
	}

	/** Takes in the rate-limit headers of a response; a window start of -1 means now. */
	public synchronized void updateWindow(int remaining, long windowMillis, long windowStart, long now) {
		this.remaining = remaining;
		this.windowMillis = windowMillis;
		// A negative start is taken as now.
		this.windowStart = windowStart < 0 ? now : windowStart;
	}

	/** Blocks the endpoint until the given time. */
	public synchronized void blockUntil(long untilMillis) {
		// This overwrites any earlier block, even with an earlier time.
		blockedUntil = untilMillis;
	}

	/** Whole seconds until the window ends, at least 1. */
	public synchronized int secondsUntilWindowEnd(long now) {
		long left = (windowStart < 0 || windowMillis <= 0) ? 0 : windowStart + windowMillis - now;
		// Rounds up: 1500 ms left gives 2. A window already over, or unknown, gives 1.
		return (int) Math.max(1, (left + 999) / 1000);
	}
}
