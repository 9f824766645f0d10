package acme;

/**
 * A bug-tracking connector (its engine, DataAccessFacade.getEngine) whose new-bug page names a project by an id
 * the connector derives from the project's (tracker type 14, as Mantis' resolveRootProjectId for type 11).
 */
public interface CampaignIdResolver {

	/** @return the id the tracker's pages name the project of the id by */
	int toTrackerProjectId(int projectId);
}
