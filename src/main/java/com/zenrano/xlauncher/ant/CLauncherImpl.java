/*
 * Runs Ant targets as tests. scanPhysicalTests finds build.xml files under the project path and
 * turns each target found in them into a test whose name packs the build file, target and project
 * as "<name> target:<target> for:<project>". run takes that name apart again to build the ant
 * command line and runs it in the test's folder, with its output going to a log file.
 * parseResultFile then turns the log's Ant lines into steps. initialize must run first, since
 * scanning and running both use the paths and options it reads from the Ant parameters; run also
 * sets logFile, which parseResultFile reads.
 */
package com.zenrano.xlauncher.ant;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Management class for the Ant Launcher
 **/
public class CLauncherImpl extends CLauncher implements IConstantsResults 
{
	/**
	 * Given to the base class constructor as the prefix of this launcher's traces.
	 */
	static final String TRACE_HEADER =                 "{ant      }  ";
	
	private String testRootPath;

	/**
	 * ANT_HOME; when empty, no script path is built from it and ANT_HOME is not put in the
	 * environment.
	 */
	private String antInstallPath;
	/**
	 * Compared exactly with "Windows" to pick ant.bat; any other value picks ant.sh.
	 */
	private String OSPlatform;
	private String javaHome;
	private String antOPTS;
	private String antARGS;
	private File workingDir;
	
	/**
	 * Set by each run call and read by parseResultFile, which must therefore be called after it.
	 */
	private File logFile;



	public CLauncherImpl () 
	{
            super (TRACE_HEADER);
	}
/****************************************************************************
. * initialize the launcher
. * @param sutId
 * @param sutName 
 * @param sutInfo 
. * @return result
. */
	public CReturnStatus initialize (int sutId, String sutName, String sutInfo) 
	{
		setSutDetails (sutId, sutName, sutInfo);

		traceln ((short) 3, "launcher executing in " + CUtils.getCurrentLocation () + "..." );
		printConfiguration ();

		Vector v = new Vector ();
		
		// A missing parameter throws CParamParsingException, and no field after it is set.
		try {
                    // Extract parameters 
                    // for specific parameters of LauncherImpl
                    javaHome = getStringParamValue ("Ant","JAVA_HOME");
                    antInstallPath = getStringParamValue ("Ant","ANT_HOME");
                    antOPTS = getStringParamValue ("Ant", "ANT_OPTS");
                    antARGS = getStringParamValue ("Ant", "ANT_ARGS");
                    OSPlatform = getStringParamValue ("Ant", "OS");
                    // for excution parameters
                    testRootPath = getStringParamValue ("Ant", "Project path");
		}
		catch (CParamParsingException e) {
                    // The failure step has result 2, and the dialog asks for a new configuration.
                    traceln ((short) 1, "parsing error during initialization" );
                    v.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 2, 
                             "Exception during initialize: " + e.getMessage ()));
                    
                    String message ="At least one launcher is requiring some missing configuration parameters."+
                        	    "<br/>This may happen when a launcher is updated and needs new or modified parameters.";
                    
                    CUtils.showErrorMessage (null, "Error: Outdated configuration",
                                                                    message,
                                                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                                                                    0);
                    
                    return new CReturnStatus ((short) 2, v);
		}

		// No step is added on success.
		return new CReturnStatus ((short) 1, v);
	}
/****************************************************************************
. * run before running/campaign is started
. */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute>attributes, String strRequestSpecificData) 
	{
            // Nothing is prepared per test; the answer is success with no steps.
            traceln ((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]..." );
            Vector v = new Vector ();
            return new CReturnStatus ((short) 1, v);
	}
/****************************************************************************
. * run
. * @param  testName
. * @return result
. */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, 
                                                                                                                                String testcaseName, Vector <CTestcaseParam>params, String strRequestSpecificData) 
	{
                traceln ((short) 3, "run testId=" + testId + " testPath=" + (testRootPath + "/" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "..."));

                Vector v=new Vector ();
		
                // The working directory is the test root plus testPath: root "/proj" and testPath
                // "sub" give "/proj/sub/", while an empty testPath gives "/proj/".
                String dir = testRootPath + (testPath.length()> 0 ? "/" + testPath : "") + "/";
                workingDir = new File(dir);
		
                // build the ant command line
                String command = ""+CFileUtils.quoteFilePath ((antInstallPath.length() > 0 ? antInstallPath + "/bin/ant" +(OSPlatform.equals("Windows") ? ".bat": ".sh") : ""))+" ";
		
                // Debug test
                command+="-debug ";
		
                command+="-noinput ";
                // The build file is the name part before "target:" plus ".xml": for "build
                // target:compile for:demo" it is build.xml, relative to the working directory.
                command+="-buildfile " + testName.substring (0, testName.indexOf ("target:")).trim ()+".xml ";
		
                // Ant keeps running targets that do not depend on a failed one.
                command+="-keep-going ";
                // "target:" has 7 characters, so the target is the text between it and "for:",
                // here "compile". Names must contain both markers, as scanPhysicalTests builds
                // them.
                command+= testName.substring (testName.indexOf ("target:")+7, testName.indexOf ("for:")).trim ();
		
                command +=" ";
		
                // Only non-empty settings are passed to the runner as environment variables.
                Hashtable envVar = new Hashtable ();
                if (antInstallPath.length() > 0) {
                    envVar.put ("ANT_HOME", antInstallPath);
                }	
                if (javaHome.length() > 0) {
                    envVar.put ("JAVA_HOME", javaHome);
                }	
                if (antOPTS.length() > 0) {
                    envVar.put ("ANT_OPTS", antOPTS);
                }		
                if (antARGS.length() > 0) {
                    envVar.put ("ANT_ARGS", antARGS);
                }		
                // execute the command
                CRunner runner = new CRunner ("[" + testId +"] " + testPath + ":" + testName + "."+ testcaseIndex, command, envVar, workingDir);
		
                // The log sits in the working directory under a fixed name, shared by all tests of
                // that folder.
                logFile = new File (workingDir + "/" + "XstudioLogFile.txt");
		
                int failCode = 2;
                // A status of 2 from the runner is failure; any other is success.
                short runCode = runner.requestAction ((short) 0, (short) -2, logFile);
                traceln ((short) 3, "returned from ant runner!");
		
                // Attach ant build.xml file
                addTestcaseMessageAttachment (new File(workingDir.getAbsolutePath() + "/" + testName.substring (0, testName.indexOf ("target:")).trim ()+".xml"));		
                	
                if (runCode == failCode) {
                    v.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 2, 
                        "execution failed"));
                    // parseResultFile's own status is not used here. It only adds the log's steps
                    // and attaches the log, so the returned status depends on the runner alone.
                    parseResultFile (v);
                    return new CReturnStatus ((short) 2, v);
                } 
                else
                {
                    v.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, "execution succeeded"));
                    parseResultFile (v);
                    return new CReturnStatus ((short) 1, v);
                }
	}
	/****************************************************************************/
	//** run after the test has been executed
	public CReturnStatus postRun (int testId, String testPath, String testName) 
	{        
                traceln ((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

                Vector v = new Vector ();
                // Nothing is done after a test; a success step is reported.
                v.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
		
                return new CReturnStatus ((short) 1, v);
	}
	/****************************************************************************/
	public CReturnStatus terminate () 
	{
            Vector v = new Vector ();
            // Nothing is released; a success step is reported.
            v.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
            return new CReturnStatus ((short) 1, v);
	}
	/****************************************************************************/
	public boolean canScanPhysicalTests () {
            return true;
	}
	/****************************************************************************/
	// Ant Launcher scans .xml but selects using name.
	// At run time name is used to extract ant Targe.
	public Vector <CScannedTest> scanPhysicalTests () {
            // emptyTests receives the build.xml files found, and tests receives one entry per
            // target.
            Vector <CScannedTest> emptyTests = new Vector <CScannedTest> ();
            Vector <CScannedTest> tests = new Vector <CScannedTest> ();

            File rootFile = new File (CFileUtils.getFilePathWithValidSeparator (testRootPath));
            // Without a valid root directory, no test is offered.
            if (rootFile == null || !rootFile.exists () || !rootFile.isDirectory ()) {
                traceln ((short) 1, "Test root path does not exist or is not a directory!");
                return emptyTests;
            }

            String nameFilter = "^.*$";
            // Matches only the name build.xml, \x2e being a literal dot.
            String directoryFilter = "^build\\x2exml$";
            recursivelyScanFolderForTests (emptyTests, rootFile, nameFilter, directoryFilter, 
                                                                    true, "/", "");

            Hashtable h = new Hashtable();
            Enumeration e = emptyTests.elements ();
            while (e.hasMoreElements ()) {
                CScannedTest test = (CScannedTest)e.nextElement ();
                String canonicalPath = test.getCanonicalPath ();
                test.getRelativePath ();
                String name = test.getName ();
		
                traceln((short) 3, "searching in ant build.xml file !");

                // in the Ant variant, try to get the target name "inside" the build.xml file.
                // For each tag <target name=""> present in the file, we build a new "фальшый" test in order to give the user the possibility to refer
                // to each target independently.
                h = extractProjectAndTargetFromAntBuildFile (new File(rootFile + "/" + (canonicalPath.length()>0 ? canonicalPath + "/" : "" ) + name + ".xml"));
                // The file is found again from the root, the scanned canonical path and the name
                // plus ".xml"; the targets come back in Hashtable order, not in file order.
                traceln((short) 3, "extracted targets : "+h.size());
                Enumeration projectsAndtargs =h.keys() ;
                
                while (projectsAndtargs.hasMoreElements()) {
                    String targ = (String) projectsAndtargs.nextElement() ;
                    String proj = (String) h.get(targ) ;
	
                    traceln((short) 3, "Got target from extract  " + targ + " for project "+proj);
                    // For target "compile" of project "demo" in build, the name is "build
                    // target:compile for:demo", the form that run splits.
                    String nameIncludeTargetName =name + " target:"+ targ + " for:"+proj ;
			
                    traceln ((short) 3, "created this name test name :"+nameIncludeTargetName);
                    // Each target test keeps the build file's canonical path, so run works in that
                    // folder.
                    tests.add (new CScannedTest (nameIncludeTargetName, canonicalPath));
                }
                
            }           
            return tests;
        }
	/****************************************************************************/
	//** Analyze result file to determine pass or fail by checking the presence or absence
	//** of a predefined keyword
	private CReturnStatus parseResultFile (Vector<CExecutionStep> steps) 
	{
            // Without the log, the step and status are failures and nothing is attached.
            if (!logFile.exists ()) {
                traceln ((short) 1, "Result file not found!");
                steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 2, 
                            "run: result file not found!"));
                return new CReturnStatus ((short) 2, steps);
            }
            else {
                // Two success steps mark the log as found, then the log is attached.
                steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, 
                            "log file exists"));
                steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, 
                            "run: result file found"));
                 addTestcaseMessageAttachment (logFile);
            }
		
            String line = "";
            boolean err = false;
            FileInputStream fis = null;
            BufferedReader br = null;
            
            String targetName = "";
            try {
                // Open the file 
                fis = new FileInputStream (logFile);
                br = new BufferedReader (new InputStreamReader (fis));

                // Read File Line By Line         
                
                while ((line = br.readLine ()) != null) {
                    line = line.trim ();
                    // Lines are trimmed first. Only Ant's header lines (parsing, Project,
                    // Buildfile, Detected, Apache Ant) become informational steps, BUILD
                    // SUCCESSFUL becomes a success step and BUILD FAILED an error step; all other
                    // lines are dropped.
                    if((line.startsWith("parsing ")) || (line.startsWith("Project")) || 
                                        (line.startsWith("Buildfile")) || (line.startsWith("Detected")) || (line.startsWith("Apache Ant"))) { 
                        steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 8, 
                                                                                                                    line ));
                    } else if (line.startsWith("BUILD SUCCESSFUL")) {
                        steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 1, 
                                                                                                        line ));
                    } else if (line.startsWith("BUILD FAILED")) {
                        steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 2, 
                                                                                                        line ));
                    }
                }
                // Close the input stream
                br.close ();
                fis.close ();
            }

            catch (Exception e) {
                // A read error adds an error step and makes the status 2; otherwise the status is
                // 1 whatever the log says.
                traceln ((short) 1, "exception while parsing the result file: " + e);
                steps.add (new CExecutionStep (CCalendarUtils.getCurrentTime(), (short) 2, 
                                         "Exception whle parsing the result file: " + e));
                err = true;
            }
            finally {
                if (fis != null) {
                    try { fis.close (); } catch (Exception e) {}
                }
            }
            
            if (err) {
                return new CReturnStatus ((short) 2, steps);
            }
            return new CReturnStatus ((short) 1, steps);
	}
        
        /**
         * Maps each target name of one build file to the project name seen last before it, reading
         * the file line by line.
         */
        private Hashtable <String,String> extractProjectAndTargetFromAntBuildFile(File antBuildFile)
	{
            // ATTENTION : on va prendre la valeur qui est sur la dernere ligne d'une balise <target
            // Traite principalement les cas ou l'attribut name de la balise <target > est situe sous ce attributs > 
            // Cependant il reste des cas dégénérés ou le name de  la balise est situsur une ligne postérieure à celle de la balise
            // ce cas n'est pas traité
            
            String line = "";
            String lastline = "";
            FileInputStream fis = null;
            BufferedReader br = null;

            Hashtable <String,String> targetWithPorject = new Hashtable();
            String projectName="";
            String targetName = "";

            boolean associateWithLaterValue = false;
            try {
                // this file paser gets the targets pointed in the ant build file
                fis = new FileInputStream (antBuildFile);
                
                br = new BufferedReader(new InputStreamReader (fis));
                
                while ((line = br.readLine ()) != null) {
                    line = line.trim ();
                    
                    String name = "";
                    // The project name is taken from character 15 on, which follows <project
                    // name=" when the tag starts the trimmed line, up to the next quote: <project
                    // name="demo" default="all"> gives demo.
                    if ( line.indexOf ("<project name=") >= 0 ){
                        // parse the line
                        try{
                            projectName = line.substring (15);
                            projectName = projectName.substring (0, projectName.indexOf ("\"")).trim();
                        }
                        catch (Exception e) {}
                    }
                    else if ( line.indexOf("<target name=") >= 0  ){
                        // parse the line
                        try{
                            // The same for a target, 14 being the length of <target name=":
                            // <target name="compile" depends="init"> gives compile. When no
                            // closing quote is found, the empty catch skips the line.
                            name = line.substring (14);
                            name = name.substring (0, name.indexOf ("\"")).trim ();
                            // Set only when a name was parsed, so only those lines add an entry.
                            associateWithLaterValue = true;
                        }
                        catch (Exception e) {}
                    }

                    if ( associateWithLaterValue ){
                        // this line holds a <target name= tag
                        targetName = name;
                        traceln ((short) 3, "adding target " + targetName + " for project " + projectName);
                        // A target name seen twice keeps the last project, and a target before any
                        // project tag maps to "".
                        targetWithPorject.put (targetName, projectName);
                        associateWithLaterValue = false;
                    }
                }
                // Close the input stream
                br.close ();
                fis.close ();
            } catch (Exception e) {
                // On a read error, the targets gathered so far are returned.
                traceln ((short) 1, "exception while parsing the antBuild file: " + e);
            }
            finally {
                if (fis != null) {
                    try { fis.close (); } catch (Exception e) {}
                }
            }
            
            return targetWithPorject;
	}

}
