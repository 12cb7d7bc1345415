package DalneRio;

/**
 * Request URLs: the top-level domain of the Region, and the final URL of every request. The JVM
 * system property zohoprojects.apiroot, when set, replaces everything before "api/v3" (for a
 * stand-in server).
 */
public class RequestUrls {

	/** The final request URL. */
	public static String requestUrl(DriverConnection connection, String url) {
		// A root without a trailing slash gets one. A URL without api/v3 stays unchanged even when
		// the property is set.
		String root = System.getProperty("zohoprojects.apiroot");
		int i = url.indexOf("api/v3");
		if (root != null && !root.isEmpty() && i >= 0) {
			url = (root.endsWith("/") ? root : root + "/") + url.substring(i);
		}
		return url;
	}

	/** The top-level domain of a Region value; blank gives com, an unknown value is used as is. */
	public static String topLevelDomain(String region) {
		// Region names match ignoring case. Null, blank and US all give com.
		if (region == null || region.trim().isEmpty() || region.equalsIgnoreCase("US")) {
			return "com";
		} else if (region.equalsIgnoreCase("Europe")) {
			return "eu";
		} else if (region.equalsIgnoreCase("India")) {
			return "in";
		} else if (region.equalsIgnoreCase("Australia")) {
			return "com.au";
		} else if (region.equalsIgnoreCase("Japan")) {
			return "jp";
		} else if (region.equalsIgnoreCase("China")) {
			return "com.cn";
		}
		// Trimmed, so " jp " gives "jp".
		return region.trim();
	}
}
