package acme;

import java.io.File;

/**
 * Builds e-mails on this machine (the client without a web server beside it): the export folder of the
 * e-mails' resources is the one shipped with the program (extracted as the reports' is, ReportGenerator).
 */
public class LocalEmailBuilder {

	/** @return the folder whose export folder holds the program's files of the include pattern (null: none) */
	public static File findExportDirectory(String excludePattern, String includePattern) {
		File resources = ReportGenerator.extractResources(excludePattern, includePattern);
		return (resources == null) ? null : ExcelReportWriter.findExportDirectory(resources, excludePattern, includePattern);
	}

	public static String generateHtml(String xml, String xsltPath, File baseFolder) {
		return ExcelReportWriter.generateHtml(xml, xsltPath, baseFolder);
	}
}
