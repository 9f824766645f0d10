package acme;

/**
 * A class that works on the attributes of a defect (its reporter, assignees, copies: EmailBuilderThread).
 */
public interface DefectAttributes {
}
