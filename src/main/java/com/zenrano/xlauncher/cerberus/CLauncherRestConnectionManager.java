/*
 * Sends GET and POST requests to a REST server whose base URL and API key are fixed at
 * construction, and returns the response body as a string, or null on any failure. Each request
 * appends its end-point to the base URL and carries the key in an apikey header. A private cookie
 * store keeps the JSESSIONID cookie that addCookie captures from a response and replays it on
 * later requests, so one instance keeps a single server session across calls. The constructor
 * decides once whether connections are HTTPS, and in that case it replaces the default SSL socket
 * factory for the whole JVM.
 */
package com.zenrano.xlauncher.cerberus;

import com.zenrano.xcommon.utils.CFileUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class CLauncherRestConnectionManager {

    /**
     * True only when the base URL parses and its protocol is https in any case. When it is false,
     * getData and postData open a connection only for an http URL.
     */
    private final boolean httpsEnabled;
    private final String baseUrl;
    private final String apiKey;
    /**
     * Holds only the JSESSIONID cookies that addCookie saves. Its first cookie is the one sent
     * with later requests.
     */
    private final CookieStore cookieStore;
    private final CookieManager cookieManager;

    /**
     * Constructor.
     *
     * @param baseUrl base URL used to access the server
     * @param apiKey  API key sent with each request
     */
    public CLauncherRestConnectionManager(String baseUrl, String apiKey) {

        this.baseUrl = baseUrl;
        this.apiKey = apiKey;

        // basic authentication
        System.out.println("plainAuth = \"apikey:***\"");

        // set cookie manager without filtering any cookie...
        cookieManager = new CookieManager();
        // ACCEPT_ALL puts no policy filter on the store. Which cookies are kept is decided only by
        // addCookie's JSESSIONID check.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        cookieStore = cookieManager.getCookieStore();
        // Clearing the JVM-wide default handler stops HttpURLConnection from handling cookies by
        // itself, so the only Cookie header sent is the one addCookie sets from this store.
        CookieHandler.setDefault(null);

        // check if the connection is HTTPS- or HTTP-based
        URL aURL;
        // A malformed base URL is only logged. httpsEnabled is final, so it must still be assigned
        // before the early return.
        try {
            aURL = new URL(baseUrl);
        } catch (Throwable e) {
            e.printStackTrace();
            httpsEnabled = false;
            return;
        }
        if (aURL.getProtocol().equalsIgnoreCase("https")) {

            // SSL mode
            System.out.println("the XStudio server is an https/SSL server");
            httpsEnabled = true;

            System.out.println("==> using default certificate validation");

            // SSL socket
            try {
                SSLContext sc;
                // A TLS context initialised with nulls uses the platform's default key and trust
                // managers. Setting its factory as the default affects every HttpsURLConnection in
                // the JVM, not just this manager's. A failure here leaves the previous default
                // factory in place.
                sc = SSLContext.getInstance("TLS");
                sc.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
            }
        } else {
            // non-SSL mode
            System.out.println("the XStudio server is an http server");
            httpsEnabled = false;
        }

    }

    /**
     * This function sends a GET request to the server and retrieves the response.
     *
     * @param endPoint relative end-point for the GET request
     *
     * @return the response (JSON) or null in case of an error
     *
     */
    public String getData(String endPoint) {
        HttpURLConnection urlConnection = null;
        try {
            // The end-point is appended as is, so a base URL with no trailing slash needs an
            // end-point that starts with one.
            URL pURL = new URL(baseUrl + endPoint);
            System.out.println("connecting to url \"" + pURL + "\"");
            try {
                // When httpsEnabled is false and the URL is not http, no connection is opened and
                // urlConnection stays null. The next call then throws a NullPointerException,
                // which the outer catch turns into a null result.
                if (httpsEnabled) {
                    urlConnection = (HttpsURLConnection) pURL.openConnection();
                } else {
                    if (pURL.getProtocol().equalsIgnoreCase("http")) {
                        urlConnection = (HttpURLConnection) pURL.openConnection();
                    }
                }
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                // setRequestProperty replaces an earlier value for the same key, so only no-store
                // is sent as Cache-Control.
                urlConnection.setRequestProperty("Cache-Control", "no-store");
                urlConnection.setRequestProperty("apikey", apiKey);
                urlConnection.setRequestProperty("Connection", "keep-alive");
            } catch (IllegalStateException e) {
                System.out.println("Already connected\n");
            }

            // set cookie in the request
            addCookie(urlConnection);
            // By this point addCookie has done one of two things. If the store held a cookie, it
            // put the first one in the Cookie header. If the store was empty, it tried to capture
            // a JSESSIONID from this connection's response headers.
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            String statusMessage = urlConnection.getResponseMessage();
            // Any status other than 200, including 201, gives null after the error body is logged.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                System.err.println("Server response: " + statusCode + " (" + statusMessage + ")");
            }
            String response;
            if (statusCode != HttpURLConnection.HTTP_OK) {
                String errorStream = CFileUtils.streamToString(urlConnection.getErrorStream());
                System.err.println("ERROR=" + errorStream);
                try {
                    System.err.println("Disconnecting...");
                    urlConnection.disconnect();
                } catch (Exception e) {
                    System.err.println("Couldn't disconnect...");
                }
                return null;
            } else {
                response = CFileUtils.streamToString(urlConnection.getInputStream());
                urlConnection.disconnect();
                return response;
            }
        } catch (Throwable e) {
            // Every failure ends here and yields null, including the NullPointerException from an
            // unopened connection. If the connection is null, disconnect throws again, and that is
            // only logged.
            System.err.println("Exception while communicating with XStudio REST server: " + e);
            try {
                System.err.println("Disconnecting...");
                urlConnection.disconnect();
            } catch (Exception e2) {
                System.err.println("Couldn't disconnect...");
            }
            return null;
        }
    }

    /**
     * This function sends a POST request with the given data to the server.
     *
     * @param endPoint  relative end-point for the POST request
     * @param aPostData data to be posted to the server
     *
     * @return the response (JSON) or null in case of an error
     *
     */
    public String postData(String endPoint, String aPostData) {
        HttpURLConnection urlConnection = null;
        // Records whether a stored cookie is sent. When none is, the session cookie is captured
        // from this response after it arrives.
        boolean cookieSet = false;
        try {
            URL pURL = new URL(baseUrl + endPoint);
            System.out.println("connecting to url \"" + pURL + "\"");
            try {
                if (httpsEnabled) {
                    urlConnection = (HttpsURLConnection) pURL.openConnection();
                } else {
                    if (pURL.getProtocol().equalsIgnoreCase("http")) {
                        urlConnection = (HttpURLConnection) pURL.openConnection();
                    }
                }
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Cache-Control", "no-store");
                urlConnection.setRequestProperty("apikey", apiKey);
                urlConnection.setRequestProperty("Connection", "keep-alive");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                // set cookie in the request
                cookieSet = !cookieStore.getCookies().isEmpty();
                if (cookieSet) {
                    addCookie(urlConnection);
                }

                urlConnection.setDoOutput(true);
                // Opening the output stream commits the request headers, so every header has to be
                // set above. The body is written as UTF-8 to match the Content-Type charset.
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));

                // write the data...
                out.write(aPostData);
                out.flush();
                out.close();

            } catch (IllegalStateException e) {
                System.out.println("Already connected\n");
            }
            // getResponseCode completes the exchange and gives the status that decides whether a
            // body is returned.
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            // On a first call the store is empty, so addCookie finds no stored cookie and falls
            // through to the Set-Cookie headers. For example, a response setting JSESSIONID=abc
            // stores it, and the next request sends Cookie: JSESSIONID=abc.
            if (!cookieSet) {
                // store the session cookie from the response
                addCookie(urlConnection);
            }
            String statusMessage = urlConnection.getResponseMessage();
            // Both 200 and 201 count as success here, unlike in getData. On failure no error body
            // is read.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_CREATED) {
                System.err.println("Server response: " + statusCode + " (" + statusMessage + ")");
            }
            String response;
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_CREATED) {
                try {
                    System.err.println("Disconnecting...");
                    urlConnection.disconnect();
                } catch (Exception e) {
                    System.err.println("Couldn't disconnect...");
                }
                return null;
            } else {
                response = CFileUtils.streamToString(urlConnection.getInputStream());
                urlConnection.disconnect();
                return response;
            }
        } catch (Throwable e) {
            System.err.println("Exception while communicating with XStudio REST server: " + e);
            try {
                System.err.println("Disconnecting...");
                urlConnection.disconnect();
            } catch (Exception e2) {
                System.err.println("Couldn't disconnect...");
            }
            return null;
        }
    }

    /**
     * Works in two phases. First it copies the first stored cookie into the Cookie header. Only
     * when that does not happen, because the store is empty or an exception occurred, does it read
     * Set-Cookie from the response and store the matching cookies. Called before a request it sets
     * the header, and called after a response it captures the session.
     */
    private void addCookie(HttpURLConnection urlConnection) {

        boolean localCookieStored = false;

        try {
            // retrieve cookies stored in the local cookie store
            System.out.println("local cookie store:" + cookieStore);
            if (cookieStore != null) {
                List<HttpCookie> localCookies = cookieStore.getCookies();
                System.out.println("local cookies list:" + localCookies);
                if (localCookies != null) {
                    System.out.println("cookies# in the local store:" + localCookies.size());
                    if (localCookies.size() > 0) {
                        // set the first cookie in the header
                        HttpCookie first = localCookies.get(0);
                        if (first != null) {
                            String cookie = first.toString();
                            System.out.println(">>> set cookie in the message: " + cookie);
                            urlConnection.setRequestProperty("Cookie", cookie);
                            localCookieStored = true;
                        } else {
                            System.err.println("null cookie in local store!");
                        }
                    } else {
                        System.out.println("no cookie available in local store");
                    }
                } else {
                    System.err.println("null local cookies list!");
                }
            } else {
                System.err.println("null local cookie store!");
            }
        } catch (Exception e) {
            System.err.println("Exception while parsing cookies: " + e);
        }

        if (!localCookieStored) {

            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            System.out.println("header fields: " + headerFields);
            List<String> cookiesHeader = headerFields.get("Set-Cookie");
            System.out.println("cookies header: " + cookiesHeader);

            if (cookieStore != null) {

                if (cookiesHeader != null) {

                    if (cookiesHeader.size() > 0) {

                        // store all cookies in the header
                        for (String cookie : cookiesHeader) {

                            System.out.println("cookie header: " + cookie);

                            if (cookie != null && cookie.length() > 0) {

                                List<HttpCookie> cookies = HttpCookie.parse(cookie);
                                System.out.println("cookies list:" + cookies);
                                // retrieve cookies in the message
                                if (cookies != null) {
                                    System.out.println("cookies# in the header:" + cookies.size());
                                    if (cookies.size() > 0) {
                                        // store cookies in the local store
                                        for (HttpCookie pCookie : cookies) {
                                            if (pCookie != null) {
                                                try {
                                                    // store only the JSESSIONID cookie
                                                    if (pCookie.toString().startsWith("JSESSIONID")) {
                                                        System.err.println("<<< saving cookie in the local store: " + pCookie.toString());
                                                        // A null URI stores the cookie without tying it to a
                                                        // host, and getCookies returns it for every later
                                                        // request whatever the end-point.
                                                        cookieStore.add(null, pCookie);
                                                    }
                                                } catch (Exception e) {
                                                    System.out.println("couldn't store cookie!");
                                                }
                                            }
                                        }
                                    } else {
                                        System.out.println("no cookie available in the message");
                                    }
                                } else {
                                    System.err.println("null cookies list in the message!");
                                }
                            } else {
                                System.err.println("null or empty cookie header in the message!");
                            }
                        }
                    } else {
                        System.err.println("no cookie header in the message!");
                    }
                } else {
                    System.out.println("null cookies header in the message");
                }
            } else {
                System.err.println("null local cookie store!");
            }
        }
    }

    /**
     * Returns the base URL exactly as given to the constructor, even when it did not parse.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

}
