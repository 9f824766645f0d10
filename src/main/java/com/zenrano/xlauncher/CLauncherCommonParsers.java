/*
 * Extracts one testcase's outcome from a JUnit-style XML report. toXPathLiteral quotes the
 * testcase name so it can be placed inside the XPath queries that parseJUnitXmlFile runs. The
 * parser loads the document and finds the testcase element by name. It can copy that element to a
 * separate file, then looks up its system-out, failure, error and system-err children. Each
 * finding is appended as a timestamped step to the caller's vector, and that same vector is
 * returned inside the status.
 */
package com.zenrano.xlauncher;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CLauncherCommonParsers implements IConstantsResults {
	private static final String TRACE_HEADER = "    {launch. parser}  ";

  /**
   * XPath 1.0 string literals have no escape character, so the method picks whichever quote the
   * text lacks. For example, abc becomes 'abc' and it's becomes "it's". When both quotes are
   * present, every apostrophe is split out as a separate "'" argument, so a'b"c becomes
   * concat('a',"'",'b"c').
   */
  public static String toXPathLiteral(String value) {
    // String.valueOf turns a null name into the text null, so the query then looks for a testcase
    // literally named null.
    String text = String.valueOf(value);
    if (text.indexOf('\'') < 0) return "'" + text + "'";
    if (text.indexOf('"') < 0) return "\"" + text + "\"";
    return "concat('" + text.replace("'", "',\"'\",'") + "')";
  }
	

  /**
   * Extract a single testcase result from a JUnit xml file, and return its execution result
   * 
   * @param inputXmlResultFileName the JUnit xml file
   * @param outputXmlResultFileName Optional parameter. If !=null, a file is created with the filtered result
   * @param testcaseName the testcase to isolate
   * @param executionSteps informative traces list, with timestamp and trace source for each message 
   * @return the testcase execution result, and an array of informative traces (to be part of the execution log)
   */
	public static CReturnStatus parseJUnitXmlFile(File inputXmlResultFileName, File outputXmlResultFileName, String testcaseName, Vector<CExecutionStep> executionSteps) {
	  // Result status
	  final short     RESULT_TESTCASE_NOT_FOUND = 0;
	  // Status 0 (testcase not found) is kept apart from error so a caller can retry with another
	  // name, as the Selenese launcher does with test_1.
	  final short     RESULT_OK = 1;
	  final short     RESULT_ERROR = 2;
	  // Info steps carry details that do not mark the run as failed.
	  final short     RESULT_INFO = 8;
	  
    System.out.println("+----------------------------------------------------------+");  
    System.out.println("| Standard Parser: JUnit XML                               |");  
    System.out.println("+----------------------------------------------------------+");  
    // Read and parse the junit xml file
    Document fileProject = CXmlDocumentFactory.createXMLDoc( inputXmlResultFileName );

    // Check existence file
    if (!inputXmlResultFileName.exists() || (fileProject == null)){
      // Both a missing file and a null document from the factory end here with error status; the
      // returned vector still holds the explanatory step.
      System.err.println("Result file not found!");

      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_ERROR, "run: result file not found!") ) ;

      // Return an error message
      return new CReturnStatus(RESULT_ERROR, executionSteps);
    } 
    executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_OK, "run: result file found") ) ;


    // Find a specific testcase node
    Node testcaseNode = CXmlDocumentFactory.getNodeFromXPath( fileProject, "//testcase[@name=" + toXPathLiteral(testcaseName) + "]" );
    // A parsable file without a matching testcase returns 0, not error.
    if (testcaseNode == null) {
      System.err.println("Testcase not found!");

      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_ERROR, "run: testcase \"" + testcaseName + "\" not found!") ) ;

      // Return a "not found" status
      
      return new CReturnStatus(RESULT_TESTCASE_NOT_FOUND, executionSteps);
    } 
    System.out.println("Testcase \"" + testcaseName + "\" found");
    
    // Store the extracted testcase
    if (outputXmlResultFileName != null) {
      // The output file is emptied first, so it ends up holding only the serialized testcase
      // element.
      CFileUtils.deleteAndTouchFile(outputXmlResultFileName);
      CFileWriter.write(outputXmlResultFileName, CXmlDocumentFactory.nodeToString(testcaseNode));
    }


    // Get a big bunch of informations
    // General
    String class_attr   = null;
    // The classname attribute is optional; when it is absent, the class/name step below is
    // skipped.
    if (testcaseNode.getAttributes().getNamedItem("classname") != null)
      class_attr   = testcaseNode.getAttributes().getNamedItem("classname").getNodeValue();
    // The name attribute is read without a null check because the XPath predicate only matches
    // testcase elements that have it.
    String name_attr    = testcaseNode.getAttributes().getNamedItem("name").getNodeValue();
    String time_attr    = testcaseNode.getAttributes().getNamedItem("time").getNodeValue();
    System.out.println(">> testcase: class=" + class_attr +" name=" + name_attr + " time=" + time_attr);
    if (class_attr != null) {
      // Add a single non failure "step"
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]class/name[/b]: " + class_attr + "/" + name_attr) ) ;
    }
    executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]time[/b]: " + time_attr) ) ;
    
    // System.out
    System.out.println("Searching for testcase's system out...");
    String     node_system_out_text = "";
    // Each child lookup repeats the same name predicate, so it reaches children of the testcase
    // that matched that name.
    Node system_out = CXmlDocumentFactory.getNodeFromXPath( fileProject, "//testcase[@name=" + toXPathLiteral(testcaseName) + "]/system-out" );
    if (system_out != null) {
      node_system_out_text = CXmlDocumentFactory.getNodeTextOrCDataContent(system_out);
      System.out.println(">>           system-out=" + node_system_out_text);
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]system-out[/b]: " + node_system_out_text) ) ;
    }

    // Failure
    System.out.println("Searching for testcase's failure...");
    String     node_failure_text = "";
    String     type_failure_attr = null;
    String     message_failure_attr = "";
    Node failure = CXmlDocumentFactory.getNodeFromXPath( fileProject, "//testcase[@name=" + toXPathLiteral(testcaseName) + "]/failure" );
    // Default values stay in place for anything the failure element lacks: the message stays empty
    // and the type stays null.
    if (failure != null) {
      if (failure.getAttributes().getNamedItem("type") != null) {

        // The message is read only when a type attribute exists; a missing message attribute is
        // absorbed by the catch.
        try {
          message_failure_attr = failure.getAttributes().getNamedItem("message").getNodeValue();
        } catch (Exception e) {}
      }
      try {
        type_failure_attr    = failure.getAttributes().getNamedItem("type").getNodeValue();
      } catch (Exception e) {}
      try {
          node_failure_text = CXmlDocumentFactory.getNodeTextOrCDataContent(failure);
      } catch (Exception e) {}


      System.out.println(">>           failure type=" + type_failure_attr + " message=" + message_failure_attr);
      System.out.println(">>           failure=" + node_failure_text);
      // The type step is added only when a type was read, because type_failure_attr starts as
      // null.
      if (type_failure_attr != null)
        executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_ERROR, "[b]type[/b]: " + type_failure_attr) ) ;
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]message[/b]: " + message_failure_attr) ) ;
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]failure[/b]: " + node_failure_text) ) ;
    }

    // Error
    System.out.println("Searching for testcase's error...");
    String     node_error_text = "";
    // Unlike the failure branch, the error type defaults to empty text, so the type step is always
    // added when an error element exists.
    String     type_error_attr = "";
    String     message_error_attr = "";
    Node error = CXmlDocumentFactory.getNodeFromXPath( fileProject, "//testcase[@name=" + toXPathLiteral(testcaseName) + "]/error" );
    if (error != null) {
      if (error.getAttributes().getNamedItem("type") != null)
        type_error_attr    = error.getAttributes().getNamedItem("type").getNodeValue();
      if (error.getAttributes().getNamedItem("message") != null)
        message_error_attr = error.getAttributes().getNamedItem("message").getNodeValue();
      // Both type and message are null-checked before reading, so there is no need for try blocks
      // here.
      node_error_text    = CXmlDocumentFactory.getNodeTextOrCDataContent(error);

      System.out.println(">>           error type=" + type_error_attr + " message=" + message_error_attr);
      System.out.println(">>           error=" + node_error_text);
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_ERROR, "[b]type[/b]: " + type_error_attr) ) ;
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]message[/b]: " + message_error_attr) ) ;
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]error[/b]: " + node_error_text) ) ;
    }

    // System.err
    System.out.println("Searching for testcase's system err...");
    String     node_system_err_text = "";
    Node system_err = CXmlDocumentFactory.getNodeFromXPath( fileProject, "//testcase[@name=" + toXPathLiteral(testcaseName) + "]/system-err" );
    if (system_err != null) {
      node_system_err_text = CXmlDocumentFactory.getNodeTextOrCDataContent(system_err);
      System.out.println(">>           system-err=" + node_system_err_text);
      executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_INFO, "[b]system-err[/b]: " + node_system_err_text) ) ;
    }
  
    // <failure type="junit.framework.AssertionFailedError">Assertion failed: Selenium Testcase Test.TestSelenium.testSelenium FAILED<br/>Element image=blabla not found</failure>
    short result_code = RESULT_OK;
    // Only failure and error children decide the result; system-err text alone leaves it OK. For
    // example, a testcase with system-out and system-err but no failure or error returns status 1.
    if ( (failure != null) || (error != null) )
      result_code = RESULT_ERROR;
    // The returned status wraps the caller's own vector, which now contains every step added
    // above.
    return new CReturnStatus(result_code, executionSteps);
  }
}
