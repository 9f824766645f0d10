package acme;

/**
 * Constants of the campaign side of the API, implemented by the bug-tracking engines and the server
 * helpers (none of its constants is read by the classes built yet).
 */
public interface ApiCampaignOperations {
}
