/*
 * Runs one command-line import of an Excel or XML file into a database-backed application. main
 * parses the flags into the static fields of ImporterArguments, records platform details and loads
 * four configuration files into AppContext, then hands over to checkApplicationSettings.
 * checkApplicationSettings, checkRequirementsSettings and loadApplication form a chain: each
 * checks settings through SettingsChecker and calls the next only on success, so a failure only
 * traces a message and lets main return. loadApplication fills the remaining AppContext fields,
 * reads user names and time tags, then calls runExcelImport or runXmlImport followed by
 * System.exit(0). Both runners build a worker thread and a 200 ms Swing timer sharing one
 * CThreadState, then block the caller while that state stays at 2.
 */
package com.zenrano.ximporter;

import acme.SutExcelImportThread;
import acme.RequirementExcelImportThread;
import acme.ImportThreadTimerListener;
import acme.SettingsChecker;
import acme.SpecificationTestLinkThread;
import acme.AppContext;
import acme.ErrorHandler;
import acme.SpecificationExcelImportThread;
import acme.ImportSizeCalculator;
import acme.SpecificationXmlImportThread;
import acme.RequirementSpecificationLinkThread;
import acme.RequirementXmlImportThread;
import acme.TestXmlImportThread;
import acme.DbAccess;
import acme.SutRequirementLinkThread;
import acme.BugExcelImportThread;
import acme.ImportThread;
import acme.AssetExcelImportThread;
import acme.RequirementTestLinkThread;

import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CRequirementConfProperties;
import com.zenrano.xcommon.conf_properties.CSsoConfProperties;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// ---> CImporterMain
//

public class CImporterMain implements IConstants, IConstantsStyle, IConstantsThread,
                                      ImporterLogConstants
{
	//---------------
	// Constructor
	//---------------
	public CImporterMain()
	{
    }

	//--------------------------------
	// checkApplicationSettings
	//--------------------------------
	public void checkApplicationSettings()
	{
		short applicationStatus = SettingsChecker.checkApplicationSettings();
		short requirementStatus = SettingsChecker.checkRequirementSettings();
		
		// FATAL_ERROR is tested before INCORRECT_SETTINGS. With the application status
		// INCORRECT_SETTINGS and the requirement status FATAL_ERROR, only the fatal message is
		// traced and the chain stops.
		if ((applicationStatus == SettingsChecker.FATAL_ERROR) || (requirementStatus == SettingsChecker.FATAL_ERROR))
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the application settings!!!");
		}
		else if ((applicationStatus == SettingsChecker.INCORRECT_SETTINGS) || (requirementStatus == SettingsChecker.INCORRECT_SETTINGS))
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check xstudio.conf.");
		}
		else
		if ((applicationStatus == SettingsChecker.OK) && (applicationStatus == SettingsChecker.OK))
		{
			// Only this branch continues. checkRequirementsSettings runs the requirement check
			// again on its own and reaches loadApplication only when that result is neither
			// FATAL_ERROR nor INCORRECT_SETTINGS.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking requirements settings...");

			//---------------------------------
			// check requirements settings
			//---------------------------------
			checkRequirementsSettings();
		}
	}
	
	//------------------------------
	// checkRequirementsSettings
	//------------------------------
	private void checkRequirementsSettings()
	{
		// Any status other than FATAL_ERROR and INCORRECT_SETTINGS counts as success here and
		// leads on to loadApplication.
		short requirementsStatus = SettingsChecker.checkRequirementSettings();
		if (requirementsStatus == SettingsChecker.FATAL_ERROR)
		{
			CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the requirements settings!!!");
		}
		else
		if (requirementsStatus == SettingsChecker.INCORRECT_SETTINGS)
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check requirement.conf.");
		}
		else
		{
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking bug-tracking settings...");

			//--------------------------------------------------------------
			// check bug-tracking settings and load the application
			//--------------------------------------------------------------
			loadApplication();
		}
	}
	
	//---------------------
	// loadApplication
	//---------------------
	private void loadApplication()
	{
		// On success, bug tracking is marked disabled only when exactly one connector is
		// configured and its selection equals "None", ignoring case. Two connectors whose first is
		// "None", or one connector with any other selection, leave it enabled.
		short sessionStatus = SettingsChecker.checkBugTrackingSettings();
		if (sessionStatus == SettingsChecker.FATAL_ERROR)
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the bug-tracking settings!!!");
		}
		else
		if (sessionStatus == SettingsChecker.INCORRECT_SETTINGS)
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check bugtracking.conf.");
		}
		else
		{
			//------------------------------------
			// set an indicator about bug-tracking
			//------------------------------------
			if ((AppContext.bugTrackingConfig.nbConnectors == 1) && (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("None")))
				AppContext.bugTrackingEnabled = false;
			else
				AppContext.bugTrackingEnabled = true;

			//--------------------------------------------------------------------------
			// when everything seems to be ok, set the trace level
			//--------------------------------------------------------------------------
			short traceLevel = AppContext.appConfig.getServletTraceLevel();
			// The configured servlet trace level replaces the current one only after every
			// settings check has passed. All traces before this point, including the settings
			// errors, are filtered by the level AppContext held at startup.
			AppContext.setTraceLevel(traceLevel);

			//--------------------------------------------------------------------------
			// load application
			//--------------------------------------------------------------------------
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> loading application...");

			AppContext.xstudioWebBaseUrl = AppContext.appConfig.getRestApiBaseUrl().replaceFirst("(?<!/)/api", "/xstudio.web");
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "| XStudio.web base URL: " +  AppContext.xstudioWebBaseUrl);
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");

			//---------------------------
			// retrieve userIdUserNames
			//---------------------------
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving userIdUserName hashtable...");
			// This lookup sits outside the try block, so its exceptions are not reported through
			// the handler below.
			AppContext.userIdUserNames = DbAccess.getCommonQueries().getUserIdUserName();
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.userIdUserNames.toString());
			
			//---------------------------
			// retrieve time tags
			//---------------------------
			try
			{
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving timetags...");
				// The raw time-tags string is fetched once and parsed twice, into a first and a
				// second collection, both kept in AppContext.
				String timeTagsStr = DbAccess.getCommonQueries().getTimeTags();
				AppContext.timeTagsFirst = ErrorHandler.parseTimeTagsFirst(timeTagsStr);
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.timeTagsFirst.toString());
				AppContext.timeTagsSecond = ErrorHandler.parseTimeTagsSecond(timeTagsStr);
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.timeTagsSecond.toString());
				// main has already ensured the format is 1 or 2 (it exits otherwise), so one
				// branch runs. The process exits with status 0 once the runner returns, including
				// when the runner only traced an unsupported data type or rejected an empty file.
				if (ImporterArguments.inputFileFormat == 1)
				{
					// Command-line Excel imports always read worksheet index 0.
					runExcelImport(ImporterArguments.dataType, ImporterArguments.inputFile, 0, ImporterArguments.conflictType);
					System.exit(0);
				}
				else if (ImporterArguments.inputFileFormat == 2)
				{
					runXmlImport(ImporterArguments.dataType, ImporterArguments.inputFile, ImporterArguments.conflictType);
					System.exit(0);
				}
			}
			catch (Exception e)
			{
				//-------------------------------------------------------------------------
				// assuming there is a connection problem, display an error message
				//-------------------------------------------------------------------------
				CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while creating the session!!!");
				// The handler covers the time-tags reads and the synchronous part of the chosen
				// import run. After tracing, the method returns and main ends without System.exit.
				e.printStackTrace();
			}
		}
	}

	//--------------------
	// runExcelImport
	//--------------------
	public static void runExcelImport (short dataType, File inputFile, int worksheetIndex, short conflictType)
	{
		// The size is computed from the same file and worksheet before any thread is chosen, and
		// it is passed to every Excel content and link thread.
		int size = ImportSizeCalculator.calculate(inputFile, worksheetIndex);
		// The state starts at 1 and is raised to 2 only after the thread and timer are wired, so
		// the wait loop below begins from the running value.
		CThreadState threadState = new CThreadState ("import", (short) 1);
		CThread threadImport = null;
		
		// Cases 6 and 8 build the same thread class. Values with no case, such as 5 or anything
		// above 23, go to the default.
		switch (dataType)
		{
			case 1:
				// Content imports in cases 1 to 8 receive the conflict type; the link threads in
				// cases 20 to 23 do not.
				threadImport = new SutExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 2:
				threadImport = new RequirementExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 3:
				threadImport = new SpecificationExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 4:
				threadImport = new ImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 6:
				threadImport = new AssetExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 7:
				threadImport = new BugExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
				
			case 8:
				threadImport = new AssetExcelImportThread (threadState, inputFile, worksheetIndex, size, conflictType, null);
				break;
					
			case 20:
				// Each link import first resets the link manager's data for both sides it
				// connects, here SUTs and requirements, before its thread is built.
				DbAccess.getLinkManager().resetSuts();
				DbAccess.getLinkManager().resetRequirements();
				threadImport = new SutRequirementLinkThread (threadState, inputFile, worksheetIndex, size, null);
				break;
				
			case 21:
				DbAccess.getLinkManager().resetRequirements();
				DbAccess.getLinkManager().resetSpecifications();
				threadImport = new RequirementSpecificationLinkThread (threadState, inputFile, worksheetIndex, size, null);
				break;
				
			case 22:
				DbAccess.getLinkManager().resetSpecifications();
				DbAccess.getLinkManager().resetTests();
				threadImport = new SpecificationTestLinkThread (threadState, inputFile, worksheetIndex, size, null);
				break;
				
			case 23:
				DbAccess.getLinkManager().resetRequirements();
				DbAccess.getLinkManager().resetTests();
				threadImport = new RequirementTestLinkThread (threadState, inputFile, worksheetIndex, size, null);
				break;
				
			default:
				// This return happens before any thread or timer exists, so threadImport is
				// non-null on every path that reaches the timer setup.
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "unsupported dataType for Excel import: " + dataType);
				return;
				

		} // switch
		// The Swing timer fires every 200 ms on the event dispatch thread. The listener is given
		// the timer itself, the worker and the shared state, so the timer must be created before
		// the listener can be attached.
		Timer timerThread = new Timer(200, null);
        timerThread.addActionListener(new ImportThreadTimerListener (timerThread, threadImport, threadState));
		
        //---------------------
        // import data
        //---------------------

        // ---> run import thread
        synchronized (threadState)
        {
			// notify must be called while holding the monitor of threadState, which this
			// synchronized block provides; without it Java throws IllegalMonitorStateException.
			threadState.setState ((short) 2);
			threadState. notify();
        }
		// The worker starts before the timer, so the first tick, 200 ms later, finds the thread
		// already started.
		threadImport.start();
		timerThread.start();

	    // The calling thread blocks here, polling once per second and printing a line each time.
	    // This method never changes the state after setting 2, so the loop ends only when the
	    // worker or the timer listener, both holding threadState, moves it off 2.
	    while (threadState.getState() == 2)
	    {
	    	System.out.println ("- - - - running");
	    	CUtils.sleep(1000);
	    }
	} // runExcelImport

	//------------------
	// runXmlImport
	//------------------
	public static void runXmlImport (short dataType, File inputFile, short conflictType)
	{
        // ---> get xml DOM document
		String xmlDocString = CFileUtils.FileToString(inputFile, "UTF-8");
		// An empty or whitespace-only file shows a missing-file error dialog with no parent window
		// and ends the run before any parsing.
		if (xmlDocString.trim().length() <= 0)
		{
			CUtils.showErrorMessage (null, AppContext.terms.getTerm("error.title.Missing_file"),
					AppContext.terms.getTerm("error.content._Missing_file", "XML"), 0);
			return;
		}
		// Any byte order mark is stripped before parsing. A null result from createXMLDoc is
		// treated as an unparsable file and shown as an invalid-format dialog.
		xmlDocString = CXmlDocumentFactory.removeBOMIfAnyFromXmlContent (xmlDocString);
	    Document xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlDocString);
	    if (xmlDoc == null)
	    {
			CUtils.showErrorMessage (null, AppContext.terms.getTerm("error.title.Invalid_format"),
					AppContext.terms.getTerm("error.content._Invalid_file_format", "XML"),
					AppContext.terms.getTerm("error.resolution.Check_your_xml_file"), 0);
			return;	    	
	    }
		// ---> from document, get root node (i.e., xml file header node)
		Node xmlRootNode = null;
		NodeList nodeList = null;
		// Each supported type names its expected root element. In XPath, a path starting with "//"
		// selects matching elements across the whole document of the context node, not only below
		// xmlRootNode.
		switch (dataType)
		{
			case 2:
				xmlRootNode = CXmlDocumentFactory.getNodeFromXPath(xmlDoc, "requirements");
				nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlRootNode, "//requirement");
				break;
			case 3:
				xmlRootNode = CXmlDocumentFactory.getNodeFromXPath(xmlDoc, "specifications");
				nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlRootNode, "//specification");
				break;
			case 4:
				xmlRootNode = CXmlDocumentFactory.getNodeFromXPath(xmlDoc, "testplans");
				nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlRootNode, "//test");
				break;				
			default:
				// Only requirements, specifications and tests (2, 3 and 4) have an XML reader;
				// SUTs, assets, bugs and the link types all return here.
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "unsupported dataType for XML import: " + dataType);
				return;
		}
		nodeList.getLength();
			
		// ---> xml documents import has been requested by user
		CThreadState threadState = new CThreadState ("import", (short) 1);
		CThread threadImport = null;
		
		// This switch needs no default because the earlier one already returned for every other
		// data type, so threadImport is set whenever this point is reached.
		switch (dataType)
		{
			case 2:
				// XML threads receive the root node rather than the file, together with the
				// conflict type and a true flag.
				threadImport = new RequirementXmlImportThread (threadState, xmlRootNode, conflictType, true);
				break;
				
			case 3:
				threadImport = new SpecificationXmlImportThread (threadState, xmlRootNode, conflictType, true);
				break;
					
			case 4:
				threadImport = new TestXmlImportThread (threadState, xmlRootNode, conflictType, true);
				break;
				
		} // switch
		Timer timerThread = new Timer(200, null);
        timerThread.addActionListener(new ImportThreadTimerListener (timerThread, threadImport, threadState));
		
        //---------------------
        // import data
        //---------------------

        // ---> run import thread
        synchronized (threadState)
        {
			threadState.setState ((short) 2);
			threadState. notify();
        }
		threadImport.start();
		timerThread.start();
	
	    // Like the Excel runner, this blocks until the shared state leaves 2, but it prints no
	    // progress lines.
	    while (threadState.getState() == 2)
	    {
	    	CUtils.sleep(1000);
	    }
	} // runXmlImport

	//=================================================================================================================================================
	
	public static void main(String[] webaosArgs)
	{		
		//-----------------------------------:
		// init application context
		//-----------------------------------
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "starting XImporter 11sp5 build#14666-187...");
		
		//-----------------------------------:
		// parse the arguments
		//-----------------------------------
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "parsing arguments...");
		// The version list holds the single entry "10", matching AppContext.version.
		AppContext.version = "10";
		AppContext.versions = new Vector<String>();
		AppContext.versions.add("10");

		String arg = "";
		try
		{
			// Each recognised flag consumes its following value and skips past it with i++. Flags
			// may come in any order, a repeated flag keeps its last value, and any other token,
			// including a stray value, stops the run with status 1 after the usage text.
			for (int i=0 ; i<webaosArgs.length ; i++)
			{
				arg = webaosArgs[i];

				if (arg.equals("--dataType"))
				{
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading dataType...");
					// A flag given as the last argument makes webaosArgs[i+1] throw
					// ArrayIndexOutOfBoundsException, which the second handler reports as a wrong
					// number of arguments.
					ImporterArguments.dataType = Short.parseShort(webaosArgs[i+1]);
					i++;
					continue;
				}

				if (arg.equals("--inputFilePath"))
				{
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading inputFilePath...");
					ImporterArguments.inputFilePath = webaosArgs[i+1];
					i++;
					continue;
				}

				if (arg.equals("--conflictType"))
				{
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading conflictType...");
					ImporterArguments.conflictType = Short.parseShort(webaosArgs[i+1]);
					i++;
					continue;
				}

				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "incorrect argument: " + arg);
				printUsage();
				System.exit(1);

			}
		}
		catch (NumberFormatException e)
		{
			// When parsing fails, arg still holds the flag, not its value, so
			// "--dataType abc" logs "value of --dataType is not an integer".
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "value of " + arg + " is not an integer");
			printUsage();
			System.exit(1);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "incorrect number of arguments");
			printUsage();
			System.exit(1);
		}

		//------------------------------------
		// check parameters
		//------------------------------------
		if (ImporterArguments.dataType == -1)
		{
			// -1 is the initial value in ImporterArguments, so this fires only when --dataType was
			// never given. An omitted --conflictType keeps its default of 1, Update.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "missing dataType parameter!");
			printUsage();
			System.exit(1);
		}

		// The trimmed path must be longer than four characters, so "a.xls" (5) passes while "x.xl"
		// (4) is rejected as missing or invalid. The File below is built from the untrimmed path.
		if ((ImporterArguments.inputFilePath != null) && (ImporterArguments.inputFilePath.trim().length() > 4))
		{
			ImporterArguments.inputFile = new File(ImporterArguments.inputFilePath);
			// A path that does not exist or names a directory fails these checks and ends the run
			// with status 1.
			if ((ImporterArguments.inputFile == null) || !ImporterArguments.inputFile.exists() || !ImporterArguments.inputFile.isFile())
			{
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "invalid input file!");
				printUsage();
				System.exit(1);
			}

			// The extension is lower-cased, then compared exactly, so "XLS" selects Excel, while
			// any other extension, such as "xlsx", ends the run as an invalid format.
			if (CFileUtils.getExtension(ImporterArguments.inputFile).toLowerCase().equals("xls"))
				ImporterArguments.inputFileFormat = 1;
			else if (CFileUtils.getExtension(ImporterArguments.inputFile).toLowerCase().equals("xml"))
				ImporterArguments.inputFileFormat = 2;
			else
			{
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "invalid input file format!");
				printUsage();
				System.exit(1);

			}
		}
		else
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "missing or invalid inputFilePath parameter!");
			printUsage();
			System.exit(1);
		}

		//------------------------------------------------------------------------------
		// display "startup settings" messages right after parse the arguments...
		//------------------------------------------------------------------------------
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "inputFilePath     : " + ImporterArguments.inputFilePath);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "inputFileFormat   : " + ImporterArguments.inputFileFormat + " (1=Excel, 2=XML)");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "dataType          : " + ImporterArguments.dataType + " (1=SUTs, 2=Reqs, 3=Specs, 4=Tests, 6=Assets, 7=Bugs, 20=Suts-Reqs, 21=Reqs-Specs, 22=Specs-Tests, 23=Reqs-Tests");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "conflictType      : " + ImporterArguments.conflictType + " (1=Update, 2=Skip, 3=Rename)");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "java.library.path : " + System.getProperty("java.library.path"));
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "current location  : " + CUtils.getCurrentLocation());
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "user home dir     : " + System.getProperty("user.home"));
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Mode              : Standard");

		//-----------------------------------:
		// create the network information bean
		//-----------------------------------
		CNetworkInfo networkInfo = new CNetworkInfo();
		AppContext.osType = networkInfo.getOsType();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "OS type          : " + AppContext.osType);
		// Extended mode is switched off, and the report options map holds three keys, each with an
		// empty value.
		AppContext.extendedMode = false;
		AppContext.reportOptions = new Hashtable<String, String>();
		AppContext.reportOptions.put("GRAPH_IN_REPORTS", "");
		AppContext.reportOptions.put("RESULTS_AT_SUT_LEVEL", "");
		AppContext.reportOptions.put("RESULTS_AT_REQUIREMENT_LEVEL", "");

		//-----------------------------------:
		// load application configuration
		//-----------------------------------
		CUtils.updateConf("xstudio.conf");
		// Each configuration file passes through CUtils.updateConf before its properties object is
		// built from the same name. All four are stored in AppContext before the settings chain
		// reads them.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Application configuration properties: xstudio.conf");
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");

		//--------------------------------------------
		// set database type
		//--------------------------------------------
		AppContext.databaseType = 1;
		// The comparisons are exact and case-sensitive, and 1 stays for any other value. "Oracle"
		// gives 2, while "oracle" or "MySQL" leave 1.
		if (AppContext.appConfig.getDatabaseType().equals("Oracle"))
		{
			AppContext.databaseType = 2;
		}
		else
		if (AppContext.appConfig.getDatabaseType().equals("SQLServer"))
		{
			AppContext.databaseType = 3;
		}
		else
		if (AppContext.appConfig.getDatabaseType().equals("MariaDB"))
		{
			AppContext.databaseType = 4;
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Database type: "+AppContext.databaseType+" (1=MySql, 2=Oracle, 3=SQLServer, 4=MariaDB)");

		//-----------------------------------:
		// load requirement configuration
		//-----------------------------------
		CUtils.updateConf("requirement.conf");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Requirement configuration properties: requirement.conf");
		AppContext.requirementConfig = new CRequirementConfProperties("requirement.conf");

		//-----------------------------------:
		// load bug-tracking configuration
		//-----------------------------------
		CUtils.updateConf("bugtracking.conf");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Bug-tracking configuration properties: bugtracking.conf");
		AppContext.bugTrackingConfig = new CBugTrackingConfProperties("bugtracking.conf");

		//-----------------------------------:
		// load sso configuration
		//-----------------------------------
		CUtils.updateConf("sso.conf");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "SSO configuration properties: sso.conf");
		AppContext.ssoConf = new CSsoConfProperties("sso.conf");
		
		//-----------------------------------:
		// check the settings and run the import
		//-----------------------------------
		CImporterMain importerMain = new CImporterMain();
		// The whole settings chain and the import run synchronously inside this call. When a
		// settings check fails, it only traces, and main then returns normally.
		importerMain.checkApplicationSettings();
	}
	
	//----------------------
	// private printUsage
	//----------------------
	private static void printUsage()
	{
		// Usage lines go through the trace at level 3, so whether they appear depends on
		// AppContext.traceLevel. printUsage is only called from main, before loadApplication
		// replaces that level, so the startup value applies.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Usage: ximporter.exe --inputFilePath <inputFilePath>");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                     --dataType      <dataType>");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Option:");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "  --conflictType <conflictType>");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Where:");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "  <inputFilePath> is the full absolute path to the Excel or XML file to be imported");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "  <dataType> can take the following values: 1=SUTs (Excel),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            2=Requirements (Excel + XML),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            3=Specifications (Excel + XML),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            4=Tests (Excel + XML),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            6=Assets (Excel),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            7=Bugs (Excel),");

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            20=Links SUTs-Requirements (Excel),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            21=Links Requirements-Specifications (Excel),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            22=Links Specifications-Tests (Excel),");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                                            23=Links Requirements-Tests (Excel)");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "  <conflictType> can take the following values: 1=Update, 2=Skip, 3=Rename");
	}
}
