package acme;

/**
 * A question whose ControlBar has yes and no buttons: yes confirms, no rejects.
 */
public interface ConfirmationHandler {

	void confirm();

	void reject();
}
