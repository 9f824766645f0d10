package com.zenrano.xcommon.utils.network;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * The connection to the Comet server's REST API: GET and POST of JSON under its base URL, with the API key
 * as bearer token.
 */
public class CCometRestConnectionManager {

	private final String url;
	private final String apiKey;
	private final HttpClient client = HttpClient.newHttpClient();

	public CCometRestConnectionManager(String url, String apiKey) {
		this.url = url.endsWith("/") ? url : url + "/";
		this.apiKey = apiKey;
	}

	/** @return the answer of the server to the request on the path (under the base URL), null when it is not a success */
	String send(String path, String json) {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).header("Authorization", "Bearer " + apiKey)
				.header("Content-Type", "application/json");
		try {
			HttpResponse<String> response = client.send((json == null) ? request.GET().build() : request.POST(HttpRequest.BodyPublishers.ofString(json)).build(),
					HttpResponse.BodyHandlers.ofString());
			return (response.statusCode() / 100 == 2) ? response.body() : null;
		} catch (Exception e) {
			System.err.println("Comet server not reached: " + e);
			return null;
		}
	}
}
