package acme;

/**
 * The controller of a self-service campaign session (SelfServiceSessionFactory).
 */
public class SelfServiceSessionController extends SessionControl {

	public SelfServiceSessionController(SelfServiceSessionFactory factory) {
		super(factory);
	}
}
