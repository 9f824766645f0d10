package com.zenrano.xlauncher.gitlab_ci_cd;

import com.zenrano.xcommon.utils.CFileUtils;

import java.io.DataOutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * The launcher's REST connection manager.
 * 
 */
public class CLauncherRestConnectionManager
{
    /** the cookie manager used for connections (this allows persistant connections) */
    private final CookieManager cookieManager;

    /** the cookie store used to connect to the Gitlab CI/CD server (this allows persistant connections) */
    private final CookieStore cookieStore;

    /** the base URL of the Gitlab CI/CD server */
    private final String baseUrl;

    /** the API key used for authentication */
    private final String apiKey;

    /** the variable telling if the server is an http or https server */
    private final boolean httpsEnabled;

    /**********************************************************************************************
     * constructor
     * 
     * @param baseUrl: the base URL of the Gitlab CI/CD server (http://serverName:port or https://serverName:port)
     * @param apiKey: the API key used for authentication
     * 
     **/
    public CLauncherRestConnectionManager(String baseUrl, String apiKey)
    {
        // save the data
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;

        // create the cookie manager and its cookie store, and disable it
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        cookieStore = cookieManager.getCookieStore();
        CookieHandler.setDefault(null);

        // extract the protocol (either http or https)
        URL baseUrlObj = null;
        try
        {
            baseUrlObj = new URL(baseUrl);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            httpsEnabled = false;
            return;
        }

        String protocol = baseUrlObj.getProtocol();
        // check if the server is an http or https server
        if(protocol.equalsIgnoreCase("https"))
        {
            System.out.println("the XStudio server is an https/SSL server");
            httpsEnabled = true;
            // keep the default certificate chain and hostname validation
            System.out.println("==> validating the server certificate");

            try
            {
                SSLContext sslc = SSLContext.getInstance("TLS");
                sslc.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
            }
            catch(Exception e)
            {
            }
        }
        else
        {
            System.out.println("the XStudio server is an http server");
            httpsEnabled = false;
        }
    }

    /**********************************************************************************************
     * postData: perform a REST POST query (the server will respond with OK, or will indicate the error)
     * 
     **/
    public String postData(String rawData)
    {
        HttpURLConnection conn = null;
        URL url = null;

        try
        {
            // craft full url
            url = new URL(baseUrl);
            System.out.println("connecting to url \"" + url + "\"");

            try
            {
                if(httpsEnabled)
                    conn = (HttpsURLConnection) url.openConnection();
                else if(url.getProtocol().equalsIgnoreCase("http"))
                    conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                // set connection property
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Cache-Control", "no-store");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // instanciate the OutputStream for data sending
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(rawData);

                out.flush();
                out.close();
            }
            catch(java.lang.IllegalStateException e)
            {
                System.out.println("Already connected\n");
            }

            // connect to get the server's response
            conn.connect();

            // get the server's response
            // read the result of the transfer
            int code = conn.getResponseCode();
            String respMessage = conn.getResponseMessage();

            // if the post was not successful
            if(code != 200 && code != 201)
                System.err.println("Server response: " + code + " (" + respMessage + ")");

            // if code !=200 (!=OK) then stop now
            if(code != 200 && code != 201)
            {
                try
                {
                    // disconnect without caring for the output
                    System.err.println("Disconnecting...");
                    conn.disconnect();
                }
                catch(Exception e)
                {
                    System.err.println("Couldn't disconnect...");
                }

                return null;
            }

            // the code is 200 => read the content of the output
            String actualContent = CFileUtils.streamToString(conn.getInputStream());
            System.err.println("OUTPUT=" + actualContent);

            // disconnect
            conn.disconnect();
            return actualContent;
        }
        catch(Throwable e)
        {
            System.err.println("Exception while communicating with XStudio REST server: " + e);

            try
            {
                // disconnect
                System.err.println("Disconnecting...");
                conn.disconnect();
            }
            catch(Exception ee)
            {
                System.err.println("Couldn't disconnect...");
            }

            return null;
        }
    }

    /**********************************************************************************************
     * getBaseUrl
     * 
     **/
    public String getBaseUrl()
    {
        return baseUrl;
    }
}
