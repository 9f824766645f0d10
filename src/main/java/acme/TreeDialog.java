package acme;

/**
 * The window or dialog that holds a SUT tree panel of a dialog (TreeDialogPanel).
 */
public interface TreeDialog {
}
