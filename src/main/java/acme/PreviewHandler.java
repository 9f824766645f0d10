package acme;

/**
 * A panel whose ControlBar has a preview button.
 */
public interface PreviewHandler {

	void preview();
}
