package acme;

import java.util.Vector;

/**
 * Gives the report files of a folder.
 */
public interface ReportFileProvider {

	Vector getReportFiles(String dirName);
}
