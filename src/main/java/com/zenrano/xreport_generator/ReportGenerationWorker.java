package com.zenrano.xreport_generator;

import acme.Sut;
import acme.EntryLookup;
import acme.XmlProvider;
import acme.EntityKeys;
import acme.SutReportNode;
import acme.AppContext;
import acme.ReportGenerator;

import com.zenrano.xcommon.thread.COldSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Vector;

public class ReportGenerationWorker extends COldSwingWorker implements EntryLookup, ReportConstants{
	@Override
	public Object construct()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Report generation initialized");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Generating the report locally for [SU_" + ReportArguments.sutId + "]...");


		

		String excludeRegex = "^export|resources|css|images|xsl$";
		// \x2e matches a literal dot. The same two patterns are passed to both extractResources and
		// generateReport.
		String includeRegex = "^(sut.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)|(.*\\x2ehtml)|(.*\\x2exml)|(.*\\x2edocx)|(.*\\x2epdf)|(.*\\x2ecsv)$";
		//================================================================================================================
		//		copy the resources content
		//================================================================================================================
		File srcFolder = ReportGenerator.extractResources(excludeRegex, includeRegex);

		//================================================================================================================
		//		generate the report
		//================================================================================================================


		File dstFolder = new File(ReportArguments.reportOutputPath);
		// A missing destination folder is only traced; generation still goes ahead.
		if (dstFolder == null || !dstFolder.exists()) {

			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Destination folder does not exist!");
		}

		String xml = XmlProvider.getInstance().getXml("" + ReportArguments.sutId, "" + AppContext.reportParameter);

		// Example: SUT 7 gives "sut_<timestamp>_7".
		String destinationFilename = "sut_" + CCalendarUtils.calendarToStringForFileName(CCalendarUtils.getTimezonedInstance()) + "_" + ReportArguments.sutId;

		Sut sut = (Sut)AppContext.getEntityCache().get(EntityKeys.buildKey((short) 11, ReportArguments.sutId));
		SutReportNode sutNode = new SutReportNode(sut);

		// The transform name splits at its first underscore: "abc_def" gives type "def" and
		// extension "abc". Without an underscore, the process exits with status 1.
		if (ReportArguments.reportTransform.indexOf("_") < 0) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Invalid report transform!");
			CUtils.sleep(500);
			System.exit(1);
		}
		String type = ReportArguments.reportTransform.substring(ReportArguments.reportTransform.indexOf("_")+1, ReportArguments.reportTransform.length());
		String extension=ReportArguments.reportTransform.substring(0,ReportArguments.reportTransform.indexOf("_"));

		// Attributes written as name="value" pairs, using the first bug and requirement tracking
		// types.
		String settings = "domain=\"4\" bugTrackingType=\"" + AppContext.bugTrackingType[0] + "\" requirementTrackingType=\"" + AppContext.requirementConnectorTypes[0] + "\" graphInReportsEnabled=\"" + "true" + "\" specificationInLifecycle=\"" + AppContext.appConfig.isSpecificationInLifecycleEnabled() + "\" includeAttachments=\"" + "true" + "\" codebase=\"" + AppContext.codebase + "\" xstudioWebBaseUrl=\"" + AppContext.xstudioWebBaseUrl +  "\""; 
		// A null result means generation failed. It is traced, and execution continues to the
		// exit, which reports it through the exit code.
		boolean generationFailed = ReportGenerator.generateReport(sutNode, srcFolder, dstFolder, excludeRegex, includeRegex, "sut", xml, type, ReportArguments.reportStyle, extension, destinationFilename, "", true, settings) == null;
		if (generationFailed) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "report generation failed!");
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel,  true, "[main          ]  ", "report generation finished");


		//================================================================================================================
		//		The report generation has ended, force the application to terminate
		//================================================================================================================
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Execution completed (or timeout expired)");

		// Waits 500 ms before the process is terminated.
		CUtils.sleep(500);
		// Exits the JVM, so the return below and finished() are never reached. The exit code is 1
		// when generation failed, 0 otherwise.
		System.exit(generationFailed ? 1 : 0);

		return null;
	}

	/**
	 * Called on the event dispatching thread (not on the worker thread)
	 * after the <code>construct</code> method has returned.
	 */
	@Override
	public void finished()
	{

	}



	/**
	 *
	 * Lookup entries
	 *
	 */
	@Override
	public Vector lookupEntries(String dirpath)
	{
		// Always returns null.
		return null;
	}
}
