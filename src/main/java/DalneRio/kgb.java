package DalneRio;

class kgb {

	public static jse a(lnb message) {
		return new jse(message.message, null, message.code, message.category, message.resourceKey);
	}

	public static gnb b(lnb message) {
		return b(message, null);
	}

	public static gnb b(lnb message, Throwable cause) {
		return new gnb(message.message, cause, message.code, message.category, message.resourceKey);
	}

	public static boolean a(Exception e) {
		return e instanceof gnb;
	}

	public static int c(jse e) {
		return (e instanceof gnb) ? ((gnb) e).retrySeconds : -1;
	}

	public static void a(jse e, int seconds) {
		if (e instanceof gnb) {
			((gnb) e).retrySeconds = seconds;
		}
	}

	public static lnb.a format(String pattern, Object... args) {
		return new lnb.a().b(StringHelper.format(pattern, args));
	}

	public static jse error(String pattern, Object... args) {
		return a(format(pattern, args).c());
	}

	public static jse error(ErrorCategory category, int code, String pattern, Object... args) {
		return a(format(pattern, args).a(code).category(category).c());
	}

	public static jse wrap(Throwable e) {
		if (e instanceof jse) {
			return (jse) e;
		}
		return new jse(StringHelper.getErrorMessage(e), e);
	}
}
