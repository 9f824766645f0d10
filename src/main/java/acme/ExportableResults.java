package acme;

/**
 * A results panel whose table can be written into an Excel file (in the folder given).
 */
public interface ExportableResults {

	void exportToExcel(String directory);
}
