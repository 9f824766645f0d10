package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.io.File;

/**
 * Builds e-mails on this machine (the client without a web server beside it): the export folder of the
 * e-mails' resources is searched for from the program's folder.
 */
public class LocalEmailBuilder {

	/** @return the folder below the program's folder whose export folder holds files of the include pattern (null: none) */
	public static File findExportDirectory(String excludePattern, String includePattern) {
		return ExcelReportWriter.findExportDirectory(new File(CUtils.getCurrentLocation()), excludePattern, includePattern);
	}

	public static String generateHtml(String xml, String xsltPath, File baseFolder) {
		return ExcelReportWriter.generateHtml(xml, xsltPath, baseFolder);
	}
}
