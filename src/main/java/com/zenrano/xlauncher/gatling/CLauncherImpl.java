/*
 * Runs Gatling load-test simulations for the launcher host and reports their results. initialize
 * reads three settings from the "Gatling" category: test root, install path and OS. run builds a
 * gatling command line for one scala simulation found under the test root and executes it through
 * CRunner, with its output written to a log file. parseResultFile then copies the summary
 * statistics lines from that log into the report, attaches the log, and zips the HTML report
 * folder as a second attachment. scanPhysicalTests walks the test root for .scala files and names
 * each test by the package and class read from its source. initialize must run first, and run sets
 * the workingDir and logFile fields that parseResultFile reads.
 */
package com.zenrano.xlauncher.gatling;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CZipWriter;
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
import java.util.Hashtable;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults {
    /**
     * Prefix passed to the superclass for every trace line this launcher writes.
     */
    static final String TRACE_HEADER = "{gatling      }  ";


    /**
     * Base folder of all simulations, set by initialize; run and scanPhysicalTests build every
     * path from it.
     */
    private String testRootPath;

    private String gatlingInstallPath;
    /**
     * Only the exact value "Windows" selects gatling.bat; any other value, including a different
     * case, selects gatling.sh.
     */
    private String OSPlatform;
    /**
     * Set by each call to run and read by parseResultFile, so they always describe the most recent
     * run only.
     */
    private File workingDir;
    private File logFile;


    public CLauncherImpl() {
        super(TRACE_HEADER);
    }


    /**
     * Reads the three settings in order, so if one throws, the later fields keep their previous
     * values. On a parsing error it records a status 2 step, shows an error dialog and returns
     * status 2. Otherwise it returns status 1 with no steps.
     */
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
        setSutDetails(sutId, sutName, sutVersion);

        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();

        Vector v = new Vector();

        try {
            testRootPath        = getStringParamValue("Gatling", "Test root path");
            gatlingInstallPath  = getStringParamValue("Gatling", "Gatling install path");
            OSPlatform          = getStringParamValue("Gatling", "OS");

        } catch (CParamParsingException cppe) {

            traceln((short) 1, "parsing error during initialization");

            v.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                    "Exception during initialize: " + cppe.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters." +
                            "<br/>" +
                            "This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category" +
                            "<br/>" +
                            "(and of course select this new configuration)",
                    0);
            return new CReturnStatus((short) 2, v);
        }

        return new CReturnStatus((short) 1, v);
    }



    /**
     * Does no preparation: it only traces the call and returns status 1 with an empty step list.
     */
    public CReturnStatus preRun(int testplanId, String testsFolder, String testsFile, Vector<CTestAttribute> testAttributes, String runOptions) {
        traceln((short) 3, "preRun testId=" + testplanId + " testPath=" + testsFolder + " [" + testsFile + "]...");
        Vector v = new Vector();

        return new CReturnStatus((short) 1, v);
    }




    /**
     * Runs one simulation and returns status 2 only when the runner reports 2. Result-file parsing
     * adds its own steps to the same report either way.
     */
    public CReturnStatus run(int testplanId, String testsFolder, String testsFile, int testcaseId, int testcaseIndex,
                             String testcaseName, Vector<CTestcaseParam> testcaseExecParams, String extraInfo) {
        traceln((short) 3, "run testId=" + testplanId + " testPath=" + testRootPath + "/" + testsFolder + "/" + testsFile + " testcaseIndex=" + testcaseIndex + "...");

        Vector v = new Vector();
        CReturnStatus cr;

        // Builds the working directory from the root and optional folder: root "/tests" with
        // folder "perf" gives "/tests/perf/", and an empty folder gives "/tests/".
        String cmdToRun = testRootPath + ((testsFolder.length()>0)?("/"+testsFolder):"")+"/";
        workingDir = new File(cmdToRun);


        cmdToRun = "";
        // Script path comes from the install path plus the OS suffix, e.g. "/opt/gatling" on
        // "Linux" gives "/opt/gatling/bin/gatling.sh". An empty install path passes an empty
        // string to quoteFilePath instead of a script.
        cmdToRun += CFileUtils.quoteFilePath((gatlingInstallPath.length()>0)?(gatlingInstallPath + "/bin/gatling"+((OSPlatform.equals("Windows")) ? ".bat" : ".sh")):"") + " ";
        cmdToRun += "-sf ";
        // The simulations folder is the same path as workingDir, so Gatling compiles the scala
        // files found next to the tested one.
        cmdToRun += CFileUtils.quoteFilePath(testRootPath+((testsFolder.length()>0)?("/"+testsFolder):"")+"/" ) + " ";
        cmdToRun += "-s ";
        // testsFile is passed as the simulation to run, so it must be the class name produced by
        // scanPhysicalTests, e.g. "perf.MySim".
        cmdToRun += CFileUtils.quoteFilePath(testsFile) + " "; // add testsFile in command line as a single argument
        cmdToRun += "-m ";
        cmdToRun += "-rd ";
        // Run description and output name are fixed per file; "-on" places results under the
        // "xstudiogatling" name inside the working directory.
        cmdToRun += CFileUtils.quoteFilePath("run " + testsFile) + " ";
        cmdToRun += "-on ";
        cmdToRun += CFileUtils.quoteFilePath(workingDir.getAbsolutePath() + "/xstudiogatling");

        // GATLING_HOME points the script at the configured install. NO_PAUSE only needs to be
        // defined, so the Windows script does not wait for a key press at the end.
        Hashtable envVars = new Hashtable();
        envVars.put("GATLING_HOME",gatlingInstallPath);

        envVars.put("NO_PAUSE","no pause");

        // Runner label combines plan id, folder, file and index, e.g. "[12] perf:MySim.0".
        CRunner runner = new CRunner("[" + testplanId + "] " + testsFolder+ ":" + testsFile+"." + testcaseIndex,
                cmdToRun, envVars, workingDir);

        // All process output is written here and later parsed by parseResultFile, which reads this
        // field rather than a parameter.
        logFile = new File(workingDir + "/XstudioLogFile.txt");

        int runStatus = runner.requestAction((short) 0, (short) -2, logFile);

        traceln((short) 3, "returned from gatling  runner!");
        // Any runner status other than 2 counts as success. The status returned by parseResultFile
        // is discarded, so parsing problems show only as steps in v.
        if (runStatus == 2) {
            v.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "execution failed"));
            parseResultFile(v);
            cr = new CReturnStatus((short) 2, v);
        } else {
            v.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "execution succeeded"));
            parseResultFile(v);
            cr = new CReturnStatus((short) 1, v);
        }

        return cr;
    }




    /**
     * Performs no cleanup and always reports one successful step.
     */
    public CReturnStatus postRun(int testplanId, String testsFolder, String testsFile) {
        traceln((short) 3, "postRun testId=" + testplanId + " testPath=" + testsFolder + ":" + testsFile + "...");
        Vector v = new Vector();
        v.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));

        return new CReturnStatus((short) 1, v);
    }



    /**
     * Holds no resources to release and always reports status 1.
     */
    public CReturnStatus terminate() {
        Vector v = new Vector();
        v.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));

        return new CReturnStatus((short) 1, v);
    }


    /**
     * Returning true tells the host that scanPhysicalTests may be used to discover tests.
     */
    public boolean canScanPhysicalTests() {
        return true;
    }


    /**
     * Returns an empty vector when the root is missing or is not a directory; otherwise it returns
     * one entry per scala file found.
     */
    public Vector<CScannedTest> scanPhysicalTests() {

        Vector<CScannedTest> resultVector      = new Vector<CScannedTest>();
        Vector<CScannedTest> testSuitesVector  = new Vector<CScannedTest>();

        File rootDir = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));

        if ((rootDir == null) || (rootDir.exists() == false) || (rootDir.isDirectory() == false)) {
            traceln((short) 1, "Test root path does not exist or is not a directory!");
        } else {
            // Scan folders in Root path to find all scala files
            recursivelyScanFolderForTests(testSuitesVector, rootDir, "^.*$", "^.*\\x2escala$", true, "/", ""); // OK, directory scanning

            //get the name of scala file in this directory, to get the package and Class name
            traceln((short) 3,"found scala files - trying to convert test names !");

            // Each scanned file yields exactly one test, even when no class name could be read
            // from it.
            for (CScannedTest scannedFile: testSuitesVector) {
                String strRelativePath                      = scannedFile.getCanonicalPath();
                String strParentAsRelativePathToLauncherDir = scannedFile.getRelativePath();
                String strName                              = scannedFile.getName();

                // code to extract package and className from scala file
                traceln((short) 3, "searching in scala file !");

                // Rebuilds the file path from the scanned relative path and name: root "/tests",
                // path "perf" and name "MySim" give "/tests/perf/MySim.scala". An empty path gives
                // "/tests/MySim.scala".
                File  scalaFile                       = new File(rootDir + "/" + ((strRelativePath.length()>0)?(strRelativePath+"/"):"") +
                        strName + ".scala");
                // Yields "" when neither a package nor a class line matches, or only the package
                // when no class is found.
                String scalaClasssName                      = extractPackageAndClassFromScalaFile(scalaFile);


                String scalaClassFullyQualifiedName =  scalaClasssName;

                traceln((short) 3, "got the string to create a scanned test " + scalaClassFullyQualifiedName + " : " + strRelativePath );


                //now create the scanned test with final string ..
                CScannedTest newTest = new CScannedTest(scalaClassFullyQualifiedName, strRelativePath);
                resultVector.add(newTest);
            }

        }

        return resultVector;
    }

    /**
     * extract package + ClassName from scala file
     */
    private String extractPackageAndClassFromScalaFile(File scalaFile) {

        traceln((short) 3, "scala file converted to string !" + scalaFile.getAbsolutePath());
        // The whole content is read here only for tracing; the parsing below opens the file again.
        String strcontent = CFileUtils.FileToString(scalaFile);
        traceln((short) 3, "scala file converted to string -----" + strcontent);


        String scalaClassPackage           = "";
        String scalaClassName              = "";


        FileInputStream    fis = null;
        BufferedReader     bis = null;
        InputStreamReader  dis = null;

        try {
            fis = new FileInputStream(scalaFile);
            dis = new InputStreamReader(fis);
            bis = new BufferedReader(dis);

            String    strLine;

            while ((strLine = bis.readLine()) != null)   {

                // supposes: a scala file contains only one valid package and 1 valid testsuite classname

                String strTrimmedLine = strLine.trim();

                // Any line containing "package " takes the text after its first eight characters,
                // which is the package name when the line starts with it. A later match overwrites
                // an earlier one. The else-if means a line with both words is treated only as a
                // package line.
                if (strTrimmedLine.indexOf("package ") >= 0) {
                    try {
                        scalaClassPackage     = strTrimmedLine.substring("package ".length(), strTrimmedLine.length());
                    } catch (Exception e) {}
                } else if (strTrimmedLine.indexOf("class ") >= 0) {
                    try {
                        // The class name lies between "class " and "extends Simulation": "class
                        // MySim extends Simulation {" gives "MySim ", which is trimmed below.
                        // Without "extends Simulation" the end index is -1, substring throws, and
                        // the previous value is kept.
                        scalaClassName     = strTrimmedLine.substring(strTrimmedLine.indexOf("class ") + "class ".length(),
                                strTrimmedLine.indexOf("extends Simulation"));
                    } catch (Exception e) {}
                }
            }

            // Closing happens only on success; the finally block covers fis when reading throws.
            bis.close();
            dis.close();
            fis.close();
        }catch (Exception e){
            traceln((short) 1, "exception while parsing the scala file: "+e);
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception e) {}
            }
        }


        // Trimming removes the space left before "extends" and any trailing text after "package".
        scalaClassPackage = scalaClassPackage.trim();
        scalaClassName    = scalaClassName.trim();

        //package.class
        String str = ((scalaClassPackage.length() > 0) ? (scalaClassPackage + ".") : "") + scalaClassName;

        // Example result: package "perf" and class "MySim" give "perf.MySim"; with no package it
        // gives just "MySim".
        traceln((short) 3, "got scalaClassFullyQualifiedName  as " + str);
        return str;
    }




    /************************************************************************************************************
     *
     * P R I V A T E _ M E T H O D S
     *
     ************************************************************************************************************/




    private CReturnStatus parseResultFile(Vector<CExecutionStep> report) {
        // Set only when reading the log throws, and it alone decides between status 2 and 1 at the
        // end.
        boolean        serious_problem=false;
        String         reportPath = "";
        String         strLine;
        String         strTrimmedLine;

        // A missing log returns status 2 at once, so neither the log nor a zip is attached.
        if (logFile.exists() == false) {
            traceln((short) 1, "Result file not found!");
            report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                    "run: result file not found!"));
            return new CReturnStatus((short) 2, report);
        }

        report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                "log file exists"));
        report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                "run: result file found"));

        // attach the file!
        addTestcaseMessageAttachment(logFile);

        FileInputStream    fis = null;
        BufferedReader     bis = null;
        InputStreamReader  dis = null;
        try {

            fis = new FileInputStream(logFile);
            dis = new InputStreamReader(fis);
            bis = new BufferedReader(dis);

            // Every line is echoed to standard output. The first phrase that matches, in the order
            // below, adds the whole trimmed line as a status 8 step, and lines matching no phrase
            // are skipped.
            while ((strLine = bis.readLine()) != null)   {

                strTrimmedLine = strLine.trim();
                System.out.println(">"+strTrimmedLine);

                if (strTrimmedLine.indexOf("request count ") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                    strTrimmedLine));

                } else if (strTrimmedLine.indexOf("min response time") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));

                } else if (strTrimmedLine.indexOf("max response time") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));

                } else if (strTrimmedLine.indexOf("mean response time") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));

                } else if (strTrimmedLine.indexOf("std deviation") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));
                } else if (strTrimmedLine.indexOf("mean requests/sec") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));
                } else if (strTrimmedLine.indexOf("failed ") >= 0) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));

                } else if ((strTrimmedLine.indexOf("Simulation") >= 0)
                        && (strTrimmedLine.indexOf("completed in") >= 0)) {
                    report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            strTrimmedLine));

                // Getting path to xstudiogatling report

                } else if (strTrimmedLine.indexOf("Please open the following file: ") >= 0) {
                    // 32 is the length of "Please open the following file: ", so this takes the
                    // text after the phrase when the trimmed line starts with it. The last such
                    // line wins.
                    reportPath = strTrimmedLine.substring(32,strTrimmedLine.length()).trim();
                }

            }
            //Close the input stream
            bis.close();
            dis.close();
            fis.close();

        }catch (Exception e){
            traceln((short) 1, "exception while parsing the result file: "+e);
            report.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                    "Exception whle parsing the result file: "+e));

            serious_problem = true;
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception e) {}
            }
        }



        // Creating zip of report folder
        CZipWriter writer = new CZipWriter(workingDir.getAbsolutePath() + "/" + "index.html" + ".zip");
        // reportPath names the report's HTML file, so its parent folder is the one zipped. If no
        // such line was seen, reportPath stays "" and getParent returns null.
        File  folder2disk = new File(reportPath);
        String string    = folder2disk.getParent();
        writer.zipFolder(string);
        // Attach zip to testcase
        File zipReport = new File(workingDir.getAbsolutePath() + "/" + "index.html" + ".zip");
        // The zip is attached from the fixed path it was written to, e.g.
        // "/tests/perf/index.html.zip", whether or not parsing failed.
        addTestcaseMessageAttachment(zipReport);


        // The zip is still attached before a failed parse is reported as status 2.
        if (serious_problem == true) {
            return new CReturnStatus((short) 2, report);
        }
        return new CReturnStatus((short) 1, report);
    }

}
