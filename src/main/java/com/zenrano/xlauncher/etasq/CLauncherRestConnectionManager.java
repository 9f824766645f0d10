package com.zenrano.xlauncher.etasq;

import com.zenrano.xcommon.utils.CFileUtils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CLauncherRestConnectionManager {
	//
	// internal members...
	//

	private final String baseUrl;


	private final String authorization;
	private final boolean httpsEnabled;




	public CLauncherRestConnectionManager(String baseUrl, String token) {
		this.baseUrl = baseUrl;
		authorization = "Bearer " + token;

		//
		// to make "http" *and* "https" working (whether the XStudio server REST API is accessed with "http" or "https"), the protocol
		// of the base URL is checked
		//

		
		URL url;
		try {
			url = new URL(baseUrl);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			httpsEnabled = false;
			return;
		}
		


		if (url.getProtocol().equalsIgnoreCase("https")) {
			System.out.println("the XStudio server is an https/SSL server");
			httpsEnabled = true;

			System.out.println("==> using the default certificate validation");
		}
		else {
			System.out.println("the XStudio server is an http server");
			httpsEnabled = false;
		}

		
	
	}




	public String getData(String string) {
		HttpURLConnection urlConnection = null;

		//
		// make a connection to the base URL followed by "string"
		//
		try {
			URL url = new URL(baseUrl+string);

			System.out.println("connecting to url \""+url+"\"");

			//
			// open a URL connection
			//
			try {
				if (httpsEnabled) {
					urlConnection = (HttpsURLConnection)url.openConnection();
				}
				else {
					if (url.getProtocol().equalsIgnoreCase("http")) {
						urlConnection = (HttpURLConnection)url.openConnection();
					}
				}

				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Cache-Control", "no-cache");
				urlConnection.setRequestProperty("Cache-Control", "no-store");
				urlConnection.setRequestProperty("Authorization", authorization);
				urlConnection.setRequestProperty("Connection", "keep-alive");
				urlConnection.setRequestProperty("Content-Type", "application/json");
			}
			catch (IllegalStateException ex) {
				System.out.println("Already connected\n");
			}

			urlConnection.connect();

			//
			// handle the response
			//
			int status = urlConnection.getResponseCode();
			String statusMsg = urlConnection.getResponseMessage();

			if (status != HttpURLConnection.HTTP_OK) {
				System.err.println("Server response: " + status + " (" + statusMsg + ")");
			}

			if (status != HttpURLConnection.HTTP_OK) {
				InputStream in = urlConnection.getErrorStream();

				String out = CFileUtils.streamToString(in); // stream to string
				System.err.println("ERROR=" + out);

				//
				// server returned an error
				//
				try {
					//
					// disconnect from the server
					//
					System.err.println("Disconnecting...");
					urlConnection.disconnect();
				} catch (Exception ex) {
					System.err.println("Couldn't disconnect...");
				}
				return null;
			}

			InputStream in = urlConnection.getInputStream();

			String out = CFileUtils.streamToString(in); // stream to string

			//
			// success
			//
			urlConnection.disconnect();

			return out;
		} catch (Throwable ex) {
			System.err.println("Exception while communicating with XStudio REST server: " + ex);

			//
			// disconnect
			//
			try {
				//
				// disconnect from the server
				//
				System.err.println("Disconnecting...");
				urlConnection.disconnect();
			} catch (Exception e) {
				System.err.println("Couldn't disconnect...");
			}

			return null;
		}	
	}





	public String postData(String string, String data) {
		HttpURLConnection urlConnection = null;

		//
		// make a connection to the base URL followed by "string" with method "POST"
		//
		try {
			URL url = new URL(baseUrl+string);

			System.out.println("connecting to url \""+url+"\"");

			//
			// open a URL connection
			//
			try {
				if (httpsEnabled) {
					urlConnection = (HttpsURLConnection)url.openConnection();
				}
				else {
					if (url.getProtocol().equalsIgnoreCase("http")) {
						urlConnection = (HttpURLConnection)url.openConnection();
					}
				}

				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Cache-Control", "no-cache");
				urlConnection.setRequestProperty("Cache-Control", "no-store");
				urlConnection.setRequestProperty("Authorization", authorization);
				urlConnection.setRequestProperty("Connection", "keep-alive");
				urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

				//
				// the body of the message must be specified here
				// - so switch  the connection to output mode
				//
				urlConnection.setDoOutput(true);

		           //
	            // Send POST data
	            //
	            // send the data as UTF-8
		           BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
	            writer.write(data);
	            		
	            writer.flush();
	            writer.close();
			}
			catch (IllegalStateException ex) {
				System.out.println("Already connected\n");
			}

			urlConnection.connect();

			//
			// handle the response
			//
			int status = urlConnection.getResponseCode();
			String statusMsg = urlConnection.getResponseMessage();

			if ((status != HttpURLConnection.HTTP_OK) && (status != HttpURLConnection.HTTP_CREATED)) {
				System.err.println("Server response: " + status + " (" + statusMsg + ")");
			}

			if ((status != HttpURLConnection.HTTP_OK) && (status != HttpURLConnection.HTTP_CREATED)) {
				//
				// server returned an error
				//
				try {
					//
					// disconnect from the server
					//
					System.err.println("Disconnecting...");
					urlConnection.disconnect();
				} catch (Exception ex) {
					System.err.println("Couldn't disconnect...");
				}
				return null;
			}

			InputStream in = urlConnection.getInputStream();

			String out = CFileUtils.streamToString(in); // stream to string

			//
			// success
			//
			urlConnection.disconnect();

			return out;
		} catch (Throwable ex) {
			System.err.println("Exception while communicating with XStudio REST server: " + ex);

			//
			// disconnect
			//
			try {
				//
				// disconnect from the server
				//
				System.err.println("Disconnecting...");
				urlConnection.disconnect();
			} catch (Exception e) {
				System.err.println("Couldn't disconnect...");
			}

			return null;
		}
	}



	public String getBaseUrl() {
		return baseUrl;
	}

}
