package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The REST client of a GitLab connector: requests go to the connector's API address (e.g.
 * https://gitlab.example/api/v4/) with the password as personal access token.
 */
public class GitLabClient {

	private final int index;
	private final String url;
	private final String token;

	public GitLabClient(int index, String url, String token) {
		this.index = index;
		this.url = url.endsWith("/") ? url : url + "/";
		this.token = token;
	}

	/** @return the answer's body, null if the request failed */
	public String get(String path) {
		return request("GET", path, null);
	}

	/** @return the answer's body, null if the request failed */
	public String post(String path, String body) {
		return request("POST", path, body);
	}

	private String request(String method, String path, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("PRIVATE-TOKEN", token);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[gitlab client ]  ", "connector " + index + ": " + method + " " + path + " failed: " + e);
			return null;
		}
	}
}
