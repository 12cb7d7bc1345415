package DalneRio;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Starts stubs/ZohoProjectsApiStub.java on a free port and points the driver at it. */
class StubServer implements AutoCloseable {

	final Process process;
	final int port;

	StubServer(String seedResource, int budget) throws Exception {
		Path seed = Files.createTempFile("seed", ".json");
		seed.toFile().deleteOnExit();
		Files.write(seed, StubServer.class.getResourceAsStream(seedResource).readAllBytes());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/ZohoProjectsApiStub.java", "0", seed.toString(), String.valueOf(budget), "60")
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		port = Integer.parseInt(line.replace("LISTENING ", ""));
		System.setProperty("zohoprojects.apiroot", "http://127.0.0.1:" + port + "/");
	}

	static DriverConnection connection(String... keyValues) {
		Map<String, String> props = new HashMap<String, String>();
		props.put("OAuthAccessToken", "T");
		props.put("PortalId", "1");
		props.put("ProjectId", "2");
		for (int i = 0; i < keyValues.length; i += 2) {
			props.put(keyValues[i], keyValues[i + 1]);
		}
		return new DriverConnection(props);
	}

	/** GET on the stub with the token, e.g. "api/v3/portal/1/tags" or "__admin/requests". */
	String get(String path) throws Exception {
		HttpRequest r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + path)).header("Authorization", "Zoho-oauthtoken T").build();
		return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Override
	public void close() {
		process.destroy();
		System.clearProperty("zohoprojects.apiroot");
	}
}
