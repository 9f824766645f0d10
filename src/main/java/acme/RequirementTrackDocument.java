package acme;

/**
 * The item of a dashboard track on a SUT of the SUT tree (type 11): its context panel (ExecutableSpecification), whose charts the track shows.
 */
public class RequirementTrackDocument extends ExecutableSpecification implements TrackDocument {

	public RequirementTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
