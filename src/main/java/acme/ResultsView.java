package acme;

/**
 * A view of test results whose table cells hold result counts (CResultNumber), painted by ResultCellRenderer.
 */
public interface ResultsView {
}
