package DalneRio;

import java.sql.SQLException;

class lnb {
	final String message;
	final int code;
	final ErrorCategory category;
	final String resourceKey;

	lnb(String message, int code, ErrorCategory category, String resourceKey) {
		this.message = message;
		this.code = code;
		this.category = category;
		this.resourceKey = resourceKey;
	}

	public static a b(Throwable e) {
		a builder = new a().b(StringHelper.getErrorMessage(e));
		if (e instanceof SQLException) {
			builder.a(((SQLException) e).getErrorCode());
		}
		if (e instanceof jse) {
			builder.category(((jse) e).getCategory());
		}
		return builder;
	}

	static class a {
		private String message = "";
		private int code;
		private ErrorCategory category;
		private String resourceKey;

		public a a(int code) {
			this.code = code;
			return this;
		}

		public a b(String message) {
			this.message = message;
			return this;
		}

		public a category(ErrorCategory category) {
			this.category = category;
			return this;
		}

		public a resource(String key, Object... args) {
			this.resourceKey = key;
			return this;
		}

		public lnb c() {
			return new lnb(message, code, category, resourceKey);
		}

		public a code(int code) { return a(code); }
		public lnb b() { return c(); }
		public lnb build() { return c(); }
	}
}
