package acme;

/**
 * A class that writes reports (Excel) of the client's trees.
 */
public interface ReportExportable {
}
