package acme;

/**
 * Constants of the campaign side of the API, implemented by the bug-tracking engines and the server
 * helpers; the codes of a defect's values (TextEncoder names them).
 */
public interface ApiCampaignOperations {

	// --- we: defects in the client ---
	/** the codes of a defect's status, priority and severity (its type): those the defect tree counts by */
	Short[] statusCodes = Auditable.DEFECT_STATUSES;
	Short[] priorityCodes = Auditable.DEFECT_PRIORITIES;
	Short[] typeCodes = Auditable.DEFECT_SEVERITIES;
}
