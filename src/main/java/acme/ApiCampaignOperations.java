package acme;

/**
 * Constants of the campaign side of the API, implemented by the bug-tracking engines and the server
 * helpers; the codes of a defect's values (TextEncoder names them).
 */
public interface ApiCampaignOperations {

	// --- we: defects in the client ---
	/** the codes of a defect's status (new, in progress, resolved, closed), priority (high, normal, low) and severity,
	 *  its type (blocking, major, minor, trivial, feature): the common codes the connectors map their values to */
	Short[] statusCodes = { 10, 20, 40, 50 };
	Short[] priorityCodes = { 10, 20, 30 };
	Short[] typeCodes = { 10, 20, 30, 40, 50 };
}
