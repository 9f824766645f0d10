package acme;

/**
 * The controller of a campaign session run on its agents as set up (StandardSessionFactory).
 */
public class StandardSessionController extends SessionControl {

	public StandardSessionController(StandardSessionFactory factory) {
		super(factory);
	}
}
