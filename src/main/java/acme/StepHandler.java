package acme;

/**
 * The user preferences screen, as its ControlBar sees it: cancel and submit. (The screen itself, which
 * ApplicationLoader and Actions build with new StepHandler(ApplicationLoader.class) and drive with
 * initialize() and getFrame(), comes with them.)
 */
public interface StepHandler {

	void cancel();

	void submit();
}
