package acme;

/**
 * A form (a panel that is no CampaignSessionContext) that answers the cancel and submit buttons of its
 * ControlBar.
 */
public interface FormHandler {

	void cancel();

	void submit();
}
