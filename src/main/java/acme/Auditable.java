package acme;

/**
 * The values that the defect tree counts its defects by: statuses (new, assigned, acknowledged, resolved,
 * closed), severities and priorities (low to blocking).
 */
public interface Auditable {

	Short[] DEFECT_STATUSES = { 10, 20, 30, 40, 50 };
	Short[] DEFECT_SEVERITIES = { 10, 20, 30, 40, 50 };
	Short[] DEFECT_PRIORITIES = { 10, 20, 30, 40, 50 };
}
