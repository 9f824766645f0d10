package acme;

/**
 * The constants of the actions (Actions): the kinds of defect statistics kept for each tracked project
 * (1 by status, 2 by severity, 3 by priority; the model types of the defect statistics).
 */
public interface ActionConstants {

	short[] STAT_TYPES = { 1, 2, 3 };
}
