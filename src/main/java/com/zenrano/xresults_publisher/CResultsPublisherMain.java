/*
 * Command-line tool that publishes one testcase result to a REST API in three HTTP calls. main
 * parses and checks the flags into the static fields of PublisherArguments, then publishResult
 * authenticates with a POST, keeps the JSESSIONID cookie from that reply, fetches the session
 * instance id with a GET, and posts a JSON step record carrying the result. httpGet and httpPost
 * both reassign the shared connection field and attach the stored cookie through applyCookies, so
 * the authentication headers must be read before the next request replaces it. Argument errors and
 * non-success replies exit with status 1; I/O errors propagate as unchecked exceptions.
 */
package com.zenrano.xresults_publisher;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import lombok.Lombok;

import org.json.JSONObject;

/**
 *
 * XResultsPublisher Main class
 *
 */

public class CResultsPublisherMain implements IConstants, IConstantsStyle, IConstantsThread
{
   /**
    * Sent as the User-Agent header on every GET and POST.
    */
   private final String userAgent = "Mozilla/5.0";

   /**
    * Replaced by each httpGet or httpPost call; publishResult reads the authentication response
    * headers from it right after the first POST.
    */
   public HttpURLConnection connection = null;

   /**
    * Created anew in each publishResult call; only its cookie store is used, and it is not
    * registered with CookieHandler here, so cookies move only through the manual code below.
    */
   private CookieManager cookieManager = null;
   private CookieStore cookieStore = null;
   
   /**
    * Authenticates, keeps the session cookie and publishes the result of the testcase.
    */
   public void publishResult()
   {
      // A fresh manager means a second call starts with an empty store and has to authenticate
      // again.
      cookieManager = new CookieManager();
      cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

      cookieStore = cookieManager.getCookieStore();

      // Username and password are URL-encoded so characters such as '&' or spaces cannot split the
      // query; the body is empty because the credentials travel in the URL.
      httpPost(PublisherArguments.restApiUrl + "?command=authenticate&username=" + encodeQueryValue(PublisherArguments.username) + "&password=" + encodeQueryValue(PublisherArguments.password) + "&userLanguage=en_US", "");

      // Must run before the next request, since httpGet reassigns connection and these headers
      // would then belong to the GET.
      Map headerFields = connection.getHeaderFields();
      List<String> cookiesHeader = (List<String>) headerFields.get("Set-Cookie");
      if (cookieStore != null) 
      {
         if (cookiesHeader != null) 
         {
            if (cookiesHeader.size() > 0) 
            {
               for (String cookiesHeaderValue : cookiesHeader) 
               {
                  if (cookiesHeaderValue != null && cookiesHeaderValue.length() > 0) 
                  {
                     List<HttpCookie> cookies = HttpCookie.parse(cookiesHeaderValue);
                     if (cookies != null) 
                     {
                        if (cookies.size() > 0) 
                        {
                           for (HttpCookie cookie : cookies) 
                           {
                              if (cookie != null) 
                              {
                                 try 
                                 {
                                    // Only the session cookie is kept; HttpCookie.toString begins
                                    // with the cookie name, so any other cookie in the header is
                                    // ignored.
                                    if (cookie.toString().startsWith("JSESSIONID"))
                                    {
                                       // A null URI stores the cookie without tying it to a host,
                                       // and applyCookies later reads it back as the first cookie
                                       // of the store.
                                       cookieStore.add(null, cookie);
                                    }
                                 } 
                                 catch (Exception ex) 
                                 {
                                    System.err.println("couldn't store cookie!");
                                 }
                              }
                           }
                        } 
                        else 
                        {
                           System.err.println("no cookie available in the message");
                        }
                     }
                     else 
                     {
                        System.err.println("null cookies list in the message!");
                     }               
                  } 
                  else
                  {
                     System.err.println("null or empty cookie header in the message!");
                  }
               }
            }
            else 
            {
               System.err.println("no cookie header in the message!");
            }
         }
         else 
         {
            System.err.println("null cookies header in the message");
         }
      }
      else
      {
         System.err.println("null local cookie store!");
      }
      
      // The session cookie stored above is added to this GET by applyCookies.
      String jsonString = httpGet(PublisherArguments.restApiUrl + "?command=getSessionInstanceId&sessionId=" + PublisherArguments.sessionId);
      JSONObject jsonObject = new JSONObject(jsonString);      
      // optInt yields 0 when "id" is missing, while getString below throws if "result" is missing,
      // so only the result field is required in the reply.
      int instanceId = jsonObject.optInt("id");
      String jsonResult = jsonObject.getString("result");
      if (!jsonResult.equals("success"))
      {
         System.err.println("getSessionInstanceId() returned an error:");
         System.err.println(jsonString);
         System.exit(1);
      }
      else
      {
         System.out.println("> instanceId=" + instanceId);      
      }
      
      
      // Builds a "step" array holding one record: the current time as a quoted string, the numeric
      // result code unquoted, and the messages.
      StringBuffer result = new StringBuffer();
      result.append("{");
      result.append("   \"step\": [");
      result.append("      {");
      result.append("      \"timestamp\": \"" + CCalendarUtils.getCurrentTime() + "\",");
      result.append("      \"status\": " + PublisherArguments.result + ",");
      // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
      // characters in the free-text messages.
      result.append("      \"comments\": " + JSONObject.quote(PublisherArguments.messages) + ",");
      result.append("      }");
      result.append("   ]");
      result.append("}");
      // The instance id obtained above is part of this URL, so the GET must succeed before the
      // result can be posted.
      String jsonString2 = httpPost(PublisherArguments.restApiUrl + "?command=updateSessionTestcaseResult&sessionId=" + PublisherArguments.sessionId + "&testcaseId=" + PublisherArguments.testcaseId + "&instanceId=" + instanceId, result.toString());

      
      JSONObject jsonObject2 = new JSONObject(jsonString2);      
      String jsonResult2 = jsonObject2.getString("result");
      // Any reply other than "success" prints the full reply and ends the process with status 1.
      if (!jsonResult2.equals("success"))
      {
         System.err.println("updateSessionTestcaseResult() returned an error:");
         System.err.println(jsonString2);
         System.exit(1);
      }
      else
      {
         System.out.println("> updated result with " + CUtils.resultToString( PublisherArguments.result ));      
      }      

   }

   /**
    * URLEncoder turns a space into '+' and '&' into %26, so "a b&c" becomes "a+b%26c".
    */
   private static String encodeQueryValue(String pValue)
   {
      try
      {
         return URLEncoder.encode(pValue, "UTF-8");
      }
      catch (UnsupportedEncodingException ex)
      {
         // UTF-8 is a charset every Java platform must support, so this rethrow is not reached in
         // practice; sneakyThrow rethrows the checked exception without declaring it.
         throw Lombok.sneakyThrow(ex);
      }
   }

   public String httpGet(String pUrlString)
   {
      try
      {
System.err.println("************* [GET]   " + pUrlString);
         URL url = new URL(pUrlString);
         connection = (HttpURLConnection) url.openConnection();
         
         // Cookies are applied right after opening, because request headers can only be set before
         // the connection is established.
         applyCookies();
         
         connection.setRequestMethod("GET");
         connection.setRequestProperty("User-Agent", userAgent);
         // getResponseCode sends the request; for an error status getInputStream below throws, and
         // the exception is rethrown unchecked.
         int responseCode = connection.getResponseCode();

         System.out.println("Response Code : " + responseCode);

         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
         String inputLine;
         StringBuffer response = new StringBuffer();

         // Lines are joined without separators, so a multi-line body comes back as one string,
         // which is enough for JSON parsing.
         while ((inputLine = reader.readLine()) != null)
         {
            response.append(inputLine);
         }
         String jsonString = response.toString();
         System.out.println("response: " + jsonString + ".");
         reader.close();
         
         connection.disconnect();

         return jsonString;
      }
      catch (Exception ex)
      {
         throw Lombok.sneakyThrow(ex);
      }
   }

   private String httpPost(String pUrlString, String parameters)
   {
      try
      {
         // The regex replaces everything from "password=" up to the next '&'; since the value was
         // URL-encoded, a literal '&' in it is %26 and the whole password is masked in the printed
         // URL.
         String loggedUrlString = pUrlString.replaceAll("password=[^&]*", "password=********");
System.err.println("************* [POST]  " + loggedUrlString);
         URL url = new URL(pUrlString);
         connection = (HttpURLConnection) url.openConnection();

         applyCookies();

         connection.setRequestMethod("POST");
         connection.setRequestProperty("User-Agent", userAgent);

         // Content-Length must count bytes, not characters: a body holding "é" is one character
         // but two UTF-8 bytes.
         byte[] postData = parameters.getBytes( "UTF8" );
         int postDataLength = postData.length;
         
         connection.addRequestProperty("Content-Type", "application/json");      
         connection.setRequestProperty("Content-Length", postDataLength + "" );
         // Required before getOutputStream, which throws if output was not enabled.
         connection.setDoOutput(true);

         // The body is written and closed before getResponseCode, because reading the status ends
         // the sending phase of the request.
         DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
         wr.write(postData);
         wr.flush();
         wr.close();

         int responseCode = connection.getResponseCode();
         System.out.println("\nSending 'POST' request to URL : " + loggedUrlString);
         System.out.println("Response Code : " + responseCode);

         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
         String inputLine;
         StringBuffer response = new StringBuffer();

         while ((inputLine = reader.readLine()) != null)
         {
            response.append(inputLine);
         }
         String jsonString = response.toString();
         System.out.println("response: " + jsonString + ".");
         reader.close();

         connection.disconnect();
         
         return jsonString;
      }
      catch (Exception ex)
      {
         throw Lombok.sneakyThrow(ex);
      }
   }
   
   /**
    * Sends only the first cookie of the store; problems are logged and swallowed, so the request
    * still goes out, just without a Cookie header.
    */
   private void applyCookies()
   {
      String cookie = null;
      try 
      {
         if (cookieStore != null) 
         {
            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null) 
            {
               // Empty on the authentication POST, since no cookie has been stored yet, so that
               // request logs "no cookie available" and carries no cookie.
               if (cookies.size() > 0)
               {
                  HttpCookie cookie2 = cookies.get(0);
                  if (cookie2 != null) 
                  {
                     cookie = cookie2.toString();
                     connection.setRequestProperty("Cookie", cookie);
                  }
                  else
                  {
                     System.err.println("null cookie in local store!");
                  }
               }
               else 
               {
                  System.err.println("no cookie available in local store");
               }               
            }
            else 
            {
               System.err.println("null local cookies list!");                  
            }
         }
         else
         {
            System.err.println("null local cookie store!");                  
         }
      }
      catch (Exception ex) 
      {
         System.err.println("Exception while parsing cookies: " + ex);
      }      
   }   

   /**
    * XResultsPublisher entry point
    */
   public static void main(String args[])
   {
      System.out.println("starting XResultsPublisher 11sp5 build#14666-187...");      
      
      System.out.println("parsing arguments...");

      String arg = "";
      try
      {
         // Each recognised flag consumes itself and the following value, so i advances by 2; any
         // unknown token prints usage and exits.
         for (int i = 0; i < args.length; )
         {
            arg = args[i];

            if (arg.equals("--restApiUrl"))
            {
               System.out.println("> reading restApiUrl...");
               // A flag given last with no value makes args[i + 1] throw
               // ArrayIndexOutOfBoundsException, which is reported as a wrong argument count
               // below.
               PublisherArguments.restApiUrl = args[i + 1];
               i += 2;
            }
            else if (arg.equals("--username"))
            {
               System.out.println("> reading username...");
               PublisherArguments.username = args[i + 1];
               i += 2;
            }
            else if (arg.equals("--password"))
            {
               System.out.println("> reading password...");
               PublisherArguments.password = args[i + 1];
               i += 2;
            }
            else if (arg.equals("--sessionId"))
            {
               System.out.println("> reading sessionId...");
               PublisherArguments.sessionId = Integer.parseInt(args[i + 1]);
               i += 2;
            }
            else if (arg.equals("--testcaseId"))
            {
               System.out.println("> reading testcaseId...");
               PublisherArguments.testcaseId = Integer.parseInt(args[i + 1]);
               i += 2;
            }
            else if (arg.equals("--result"))
            {
               System.out.println("> reading result...");
               PublisherArguments.result = Short.parseShort(args[i + 1]);
               i += 2;
            }
            else if (arg.equals("--messages"))
            {
               System.out.println("> reading messages...");
               PublisherArguments.messages = args[i + 1];
               i += 2;
            }
            else
            {
               System.err.println("incorrect argument: " + arg);
               printUsage();
               System.exit(1);
            }
         }
      }
      catch (NumberFormatException ex)
      {
         // arg still holds the flag whose value failed to parse, such as "--sessionId" for
         // "--sessionId abc".
         System.err.println("value of " + arg + " has not the right type");
         printUsage();
         System.exit(1);
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {
         System.err.println("incorrect number of arguments");
         printUsage();
         System.exit(1);
      }

      if ((PublisherArguments.restApiUrl == null) || PublisherArguments.restApiUrl.trim().length() <= 10)
      {
         System.err.println("missing or invalid restApiUrl parameter!");
         printUsage();
         System.exit(1);
      }
      
      if ((PublisherArguments.username == null) || (PublisherArguments.username.trim().length() == 0))
      {
         System.err.println("missing or invalid username parameter!");
         printUsage();
         System.exit(1);
      }

      if ((PublisherArguments.password == null) || (PublisherArguments.password.trim().length() == 0))
      {
         System.err.println("missing or invalid password parameter!");
         printUsage();
         System.exit(1);
      }

      // The defaults are -1, so a negative value means the flag was missing or given a negative
      // number; these three checks accept any value from 0 up.
      if ((PublisherArguments.sessionId < 0))
      {
         System.err.println("missing or invalid sessionId parameter!");
         printUsage();
         System.exit(1);
      }

      if ((PublisherArguments.testcaseId < 0))
      {
         System.err.println("missing or invalid testcaseId parameter!");
         printUsage();
         System.exit(1);
      }

      if ((PublisherArguments.result < 0))
      {
         System.err.println("missing or invalid result parameter!");
         printUsage();
         System.exit(1);
      }

      // Messages are required and may not be blank, so a run with nothing to report still has to
      // pass some text.
      if ((PublisherArguments.messages == null) || (PublisherArguments.messages.trim().length() == 0))
      {
         System.err.println("missing or invalid messages parameter!");
         printUsage();
         System.exit(1);
      }

      System.out.println("------------------------------------------------");
      System.out.println("restApiUrl  : " + PublisherArguments.restApiUrl);
      System.out.println("username    : " + PublisherArguments.username);
      // Only the password is masked in this summary; the other values are printed as given.
      System.out.println("password    : ********");
      System.out.println("sessionId   : " + PublisherArguments.sessionId);
      System.out.println("testcaseId  : " + PublisherArguments.testcaseId);
      System.out.println("result      : " + CUtils.resultToString(PublisherArguments.result));
      System.out.println("messages    : " + PublisherArguments.messages);
      System.out.println("------------------------------------------------");

      System.out.println("");
      System.out.println("java.library.path : " + System.getProperty("java.library.path"));
      System.out.println("current location  : " + CUtils.getCurrentLocation());
      System.out.println("user home dir     : " + System.getProperty("user.home"));

      // Reached only when every check above passed, since each failed check exits first.
      new CResultsPublisherMain().publishResult();
   }

   private static void printUsage()
   {
      System.out.println("Usage: xresultspublisher.exe --restApiUrl  <url>");
      System.out.println("                             --username    <username>");
      System.out.println("                             --password    <password>");
      System.out.println("                             --sessionId   <sessionId>");
      System.out.println("                             --testcaseId  <testcaseId>");
      System.out.println("                             --result      <result>");
      System.out.println("                             --messages    <messages>");
      System.out.println("");
      System.out.println("Where:");
      System.out.println("  <username> is the username of an XStudio account");
      System.out.println("  <password> is the clear-text password of the username");
      System.out.println("  <result>   can take one of those values: ");
      System.out.println("       0 = NOT_EXECUTED");
      System.out.println("       1 = SUCCESS");
      System.out.println("       2 = FAILURE");
      System.out.println("       3 = INDEFINITE");
      System.out.println("       4 = NOT_EXECUTABLE");
   }
}
