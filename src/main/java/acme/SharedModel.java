package acme;

/**
 * The model the actions share with a view (Actions.sharedModel): none is set by the client yet.
 */
public class SharedModel {
}
