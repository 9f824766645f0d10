package com.zenrano.xresults_publisher;

/**
 * Static holder filled by CResultsPublisherMain.main before publishResult() runs. The -1 and null
 * defaults mark options that were not given, and main rejects them.
 */
public class PublisherArguments
{
   /** specifies the REST API URL (XStudio) */
   protected static String restApiUrl = null; 
   
   /** specifies the username of the XStudio account that will be used to publish results */
   protected static String username = null; 

   /** specifies the password of the XStudio account that will be used to publish results */
   protected static String password = null; 

   /** specifies the sessionId of the current launch */
   protected static int sessionId = -1; 

   /** specifies the testcaseId related to the current result */
   protected static int testcaseId = -1; 

   /** specifies the current result (i.e. value is one of (NOT_EXECUTED,SUCCESS,FAILURE,INDEFINITE,NOT_EXECUTABLE)) */
   protected static short result = -1; 

   /** specifies a status message (e.g. a crash trace or error message) */
   protected static String messages = null; 
}
