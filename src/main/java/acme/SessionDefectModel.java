package acme;

/**
 * Dialog panel that records a defect of the generic tracker (Actions.showCreateDefectDialog, tracker type 2), a
 * defect kept in another system: its identifier there (field 0, an integer no other defect has), its destination
 * folder and its assignees.
 */
public class SessionDefectModel extends DefectFormModel {

	public SessionDefectModel(CampaignSessionContext context) {
		super(context, true, "[panel crt gdef]  ");
	}
}
