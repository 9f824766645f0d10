package acme;

/**
 * The view the actions share with a model (Actions.sharedView): none is set by the client yet.
 */
public class SharedView {
}
