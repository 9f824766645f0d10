package acme;

/**
 * The owner of a table whose cells hold percentages (CPercentageNumber), painted by PercentageCellRenderer.
 */
public interface PercentageTableOwner {
}
