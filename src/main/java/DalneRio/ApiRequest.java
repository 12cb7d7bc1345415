package DalneRio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to the API: query string, JSON or multipart form body, the OAuth header, the
 * endpoint's rate-limit tracker around the call; a 2xx answer goes to the JSON handler, any other
 * becomes a SourceException carrying the status and the body.
 */
public class ApiRequest {

	/**
	 * One client, shared by every request.
	 */
	private static final HttpClient client = HttpClient.newHttpClient();

	private final ExecutionContext context;
	private final JsonTableFilter handler;
	private final String endpoint;
	private String url;
	private String method;
	private String body;
	private final Content content = new Content();
	private final Form form = new Form();

	public ApiRequest(ExecutionContext context, String url, JsonTableFilter handler, String endpoint) {
		this.context = context;
		this.url = url;
		this.handler = handler;
		this.endpoint = endpoint;
	}

	/** A GET with the given query-string parameters (null values skipped). */
	public ApiRequest(ExecutionContext context, String url, JsonTableFilter handler, Hashtable<String, QueryParam> params, String endpoint) {
		this(context, url, handler, endpoint);
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, QueryParam> e : params.entrySet()) {
			String value = e.getValue().getValue();
			if (value != null) {
				// Keys and values are form-encoded in UTF-8, so a space becomes '+'. The order
				// follows Hashtable iteration, not the order the parameters were added.
				query.append(query.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(value));
			}
		}
		if (query.length() > 0) {
			// Joins with '&' when the URL already has a query string.
			this.url = url + (url.contains("?") ? "&" : "?") + query;
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The request body as given. */
	public void setBody(String body) {
		this.body = body;
	}

	/** The content settings. */
	public Content getContent() {
		return content;
	}

	/** The form fields. */
	public Form getForm() {
		return form;
	}

	/** Sends with the given method (get, post, put, patch, delete). */
	public void execute(String method) throws DriverException {
		this.method = method;
		execute();
	}

	/** Sends: GET, or POST when a body or form fields are set, unless a method was given. */
	public void execute() throws DriverException {
		DriverConnection connection = (DriverConnection) context.get("connection");
		// A given method is upper-cased. Otherwise it is POST when a body or any form field is
		// set, else GET.
		String m = method != null ? method.toUpperCase() : (body != null || !form.fields.isEmpty() ? "POST" : "GET");
		HttpRequest.BodyPublisher publisher = HttpRequest.BodyPublishers.noBody();
		String contentType = content.contentType;
		// Multipart takes priority: with this encoding the body is ignored and the content type
		// becomes multipart with the boundary.
		if ("multipartformdata".equalsIgnoreCase(content.encoding)) {
			String boundary = "----boundary" + System.nanoTime();
			publisher = HttpRequest.BodyPublishers.ofByteArray(multipart(boundary));
			contentType = "multipart/form-data; boundary=" + boundary;
		} else if (body != null) {
			publisher = HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8);
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(m, publisher);
		// The Authorization header is sent only when the OAuthAccessToken setting is non-empty.
		if (!StringHelper.isEmpty(connection.getSetting("OAuthAccessToken"))) {
			request.header("Authorization", "Zoho-oauthtoken " + connection.getSetting("OAuthAccessToken"));
		}
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		// The rate-limit tracker is keyed by the endpoint name or, without one, by the URL path.
		// The limit is checked before sending.
		RateLimitTracker tracker = new RateLimitTracker(connection, false, endpoint != null ? endpoint : URI.create(url).getPath());
		tracker.checkLimit();
		HttpResponse<byte[]> answer;
		try {
			answer = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (IOException e) {
			throw ErrorFactory.wrap(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before the wrapped error is thrown.
			Thread.currentThread().interrupt();
			throw ErrorFactory.wrap(e);
		}
		// Every header value, repeats included, reaches the tracker before the status is checked,
		// so limits sent with an error answer still count.
		for (Map.Entry<String, List<String>> h : answer.headers().map().entrySet()) {
			for (String v : h.getValue()) {
				tracker.parseHeader(h.getKey(), v);
			}
		}
		tracker.flushHeaders();
		int status = answer.statusCode();
		// Any status outside 200..299 throws. The body, decoded as UTF-8, goes into the message,
		// and the tracker wraps the error.
		if (status < 200 || status > 299) {
			throw tracker.wrapThrottleError(status, new SourceException("HTTP " + status + ": " + new String(answer.body(), StandardCharsets.UTF_8), status));
		}
		// An empty body or no handler skips parsing.
		if (handler != null && answer.body().length > 0) {
			handler.contentType = answer.headers().firstValue("Content-Type").orElse(null);
			handler.parse(new ByteArrayInputStream(answer.body()));
			handler.throwIfError();
		}
	}

	private byte[] multipart(String boundary) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] f : form.fields) {
			// Names and values are written as given, with CRLF line ends.
			String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n";
			out.writeBytes(part.getBytes(StandardCharsets.UTF_8));
		}
		out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	/** Body encoding and content type. */
	public static class Content {

		String encoding;
		String contentType;

		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
	}

	/** Form fields in order. */
	public static class Form {

		final List<String[]> fields = new ArrayList<String[]>();

		public void addField(String name, String value) {
			fields.add(new String[]{name, value});
		}
	}
}
