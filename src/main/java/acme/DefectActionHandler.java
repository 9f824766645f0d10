package acme;

/**
 * What handles the actions on defects (the type of Actions' defectActionHandler and actionHandler fields; no member
 * of it is called).
 */
public interface DefectActionHandler {
}
