package acme;

/**
 * An item whose report the report panel makes (ReportPanel, ReportTransformer): the root of a tree or a folder.
 */
public interface ReportSource {
}
