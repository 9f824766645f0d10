package acme;

/**
 * The application settings screen, as its ControlBar sees it: cancel and submit. (The screen itself, which
 * ApplicationLoader and Actions build with new ProcessHandler(ApplicationLoader.class) and drive with show(),
 * initialize(), applySettings(), getFrame() and getDialog(), comes with them.)
 */
public interface ProcessHandler {

	void cancel();

	void submit();
}
