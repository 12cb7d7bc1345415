package DalneRio;

/**
 * How an internal query runs: whether its rows may be cached, and whether it is strict.
 * Instances are unchanged; toBuilder gives a builder to derive another.
 */
public class QueryOptions {

	private final boolean caching;
	private final boolean strict;

	public QueryOptions(boolean caching, boolean strict) {
		this.caching = caching;
		this.strict = strict;
	}

	/**
	 * The builder starts from this instance's values; this instance is not changed.
	 */
	public Builder toBuilder() {
		return new Builder(caching, strict);
	}

	public static class Builder {
		private boolean caching;
		private boolean strict;

		/**
		 * Package-private, so outside the package builders come only from toBuilder.
		 */
		Builder(boolean caching, boolean strict) {
			this.caching = caching;
			this.strict = strict;
		}

		public Builder withCaching(boolean caching) {
			this.caching = caching;
			return this;
		}

		public Builder setStrict(boolean strict) {
			this.strict = strict;
			return this;
		}

		/**
		 * Each call gives a new instance, so the builder can be changed and built again.
		 */
		public QueryOptions build() {
			return new QueryOptions(caching, strict);
		}
	}
}
