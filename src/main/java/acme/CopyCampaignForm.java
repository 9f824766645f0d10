package acme;

/**
 * Dialog form that copies a campaign (its row and its tests, in their order) into the folder chosen.
 */
public class CopyCampaignForm extends CopyItemForm {

	public CopyCampaignForm(CampaignDeleteTarget contextA) {
		super(contextA, "[form copy camp]  ", (short) 8, (short) 8, "table_camp", "campaign_id", "campaign_name");
	}

	/** @return the copy's id, -1 when the database refused a row */
	static int copyCampaign(int id, int folderId, String name) {
		int copyId = writer().newId("table_camp", "campaign_id", 1);
		if ((writer().copyRows("table_camp", "campaign_id=?", id, values("campaign_id", copyId, "folder_id", folderId, "campaign_name", name)) != 1)
				|| (writer().copyRows("table_camp_test", "campaign_id=?", id, values("campaign_id", copyId)) < 0)) {
			return -1;
		}
		return copyId;
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyCampaign(id, folderId, name);
	}

	@Override
	protected void close() {
		Actions.disposeCopyCampaignDialog();
	}
}
