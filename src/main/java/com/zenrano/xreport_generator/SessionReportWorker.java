/*
 * Generates the report for one campaign session from the static fields in ReportArguments, then
 * ends the process with an exit status. construct() extracts report resources, looks up the
 * session's campaign id and name, and builds a three-level tree of root, campaign and session
 * nodes. It then passes the session subtree and the transform parsed from reportTransform to
 * ReportGenerator.generateReport. ReportArguments must be filled in before start(), because
 * construct() reads those fields on the worker thread.
 */
package com.zenrano.xreport_generator;

import acme.DbAccess;
import acme.AppContext;
import acme.ReportFileProvider;
import acme.ReportTreeNode;
import acme.ReportGenerator;
import acme.TreeGenerator;
import acme.TreeNodeObject;

import com.zenrano.xcommon.thread.COldSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Vector;

/**
 * Builds a report for one campaign session. construct() ends the whole process with
 * System.exit, so the finished callback and the returned value are never reached.
 */
public class SessionReportWorker extends COldSwingWorker implements ReportFileProvider, ReportConstants {
    @Override
    public Object construct() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Report generation initialized");

        // Stays -1 if the lookup below cannot be parsed, and that -1 then becomes the campaign
        // node's id.
        int campaignId = -1;

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Generating the report locally for [CS_" + ReportArguments.campaignSessionId + "]...");

        // Both patterns are passed to extractResources and to generateReport, so keep the two uses
        // identical. \x2e is a literal dot.
        String excludePattern = "^export|resources|css|images|xsl$";
        String includePattern = "^(report.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)|(.*\\x2ehtml)|(.*\\x2exml)|(.*\\x2edocx)|(.*\\x2epdf)|(.*\\x2ecsv)$";

        // srcBaseDir is later handed to generateReport as the source of the extracted templates
        // and assets.
        File srcBaseDir     = ReportGenerator.extractResources(excludePattern, includePattern);

        try {
            // The query returns text, so a null or non-numeric result throws
            // NumberFormatException. That case is only logged and generation continues.
            campaignId = Integer.parseInt(DbAccess.getCommonQueries().getCampaignIdOfSession("" + ReportArguments.campaignSessionId));
        }
        catch (NumberFormatException nfe) {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Couldn't retrieve the campaign id!");
        }

        File destinationDir = new File(ReportArguments.reportOutputPath);
        
        // A missing output folder is only logged. Generation still proceeds and writes toward that
        // path.
        if ( (destinationDir == null) || (!destinationDir.exists())) {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Destination folder does not exist!");
        }

        // The session's display name is passed to generateReport along with the report file name.
        String sessionName = DbAccess.getSessionQueries().getSessionName("" + ReportArguments.campaignSessionId, "" + AppContext.sessionNameFormat);
        // For session id 42 this gives "session_<timestamp>_42", where the timestamp comes from
        // calendarToStringForFileName.
        String destinationFilename = "session"
                   + "_"
                   + CCalendarUtils.calendarToStringForFileName(CCalendarUtils.getTimezonedInstance())
                   + "_"
                   + ReportArguments.campaignSessionId;

        TreeGenerator     treeGen    = null;
        // Builds one string of XML-style attributes from AppContext. Only the first entry of
        // bugTrackingType and of requirementConnectorTypes is used.
        String execProps =
                           "domain=\"4\" bugTrackingType=\"" + AppContext.bugTrackingType[0]
                         + "\" requirementTrackingType=\"" + AppContext.requirementConnectorTypes[0]
                         + "\" graphInReportsEnabled=\"true\" specificationInLifecycle=\""
                         + AppContext.appConfig.isSpecificationInLifecycleEnabled()
                         + "\" includeAttachments=\"true\" codebase=\""
                         + AppContext.codebase + "\" xstudioWebBaseUrl=\"" + AppContext.xstudioWebBaseUrl + "\"";

        // The root node carries id -1 and only serves as the parent of the campaign node.
        ReportTreeNode treeRoot = new ReportTreeNode();
        TreeNodeObject listRunObject = new TreeNodeObject((short) 3, -1, "fake");
        treeRoot.setUserObject(listRunObject);

        ReportTreeNode campaignNode = new ReportTreeNode();
        TreeNodeObject campaignObject = new TreeNodeObject((short) 8, campaignId, "fake");
        campaignNode.setUserObject(campaignObject);

        ReportTreeNode campaignSessionNode = new ReportTreeNode();
        // The session node is the one that carries campaignSessionId. The extra short arguments
        // are passed through to TreeNodeObject as they stand.
        TreeNodeObject campaignSessionObject = new TreeNodeObject((short) 9, ReportArguments.campaignSessionId, "fake", null, null, (short)1, (short)0, (short)10);
        campaignSessionNode.setUserObject(campaignSessionObject);

        campaignNode.add(campaignSessionNode);
        treeRoot.add(campaignNode);
        // Only the session subtree is given to TreeGenerator. The campaign and root nodes are
        // linked above it first, so they exist as its ancestors before generate() runs.
        treeGen = new TreeGenerator(campaignSessionNode);
        treeGen.generate();

        // reportTransform is split at its first underscore, so "pdf_summary" gives type "pdf" and
        // file name "summary". Without an underscore, including the empty default, the process
        // exits with status 1.
        if (ReportArguments.reportTransform.indexOf("_") < 0) {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Invalid report transform!");
            CUtils.sleep(500);
            // Exiting here means generateReport is never called and no report file is written.
            System.exit(1);
        }
        String reportFileName = ReportArguments.reportTransform.substring(ReportArguments.reportTransform.indexOf("_")+1, ReportArguments.reportTransform.length());
        String transformType = ReportArguments.reportTransform.substring(0, ReportArguments.reportTransform.indexOf("_"));
        
        // The same exclude and include patterns used for extraction are passed again. The computed
        // destinationFilename and sessionName are also passed here.
        File transfo =  ReportGenerator.generateReport (treeGen,
                                                        srcBaseDir,
                                                        destinationDir,
                                                        excludePattern,
                                                        includePattern,
                                                        "report",
                                                        sessionName,
                                                        reportFileName,
                                                        ReportArguments.reportStyle,
                                                        transformType,
                                                        destinationFilename,
                                                        "",
                                                        true,
                                                        execProps);

        // A failed generation is logged; the process exits with status 1 below.
        if (transfo == null) {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "report generation failed!");
        }

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "report generation finished");

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Execution completed (or timeout expired)");
        CUtils.sleep(500);
        // The status is 0 only when generateReport returned a file, and 1 when it returned null.
        System.exit((transfo == null) ? 1 : 0);
        // Never reached, because System.exit does not return.
        return null;
    }

    /**
     * Left empty, since construct() ends the process before the scheduled finished() could run.
     */
    @Override
    public void finished() {}

    /**
     * Returns null for any directory name.
     */
    @Override
    public Vector getReportFiles(String dirName) {return null;}
}
