package acme;

/**
 * Dialog panel that creates a session of the campaign the dialog is opened from (table_sess, initialized: run status
 * 1, run by the user logged in) on the SUT chosen in the SUT tree; no session of the campaign has its name already.
 * A campaign without tests has no session: the panel then has no core and no dialog is shown.
 */
public class CreateCampaignSessionPanel extends ItemDialogPanel {

	private ItemTreeTab sutTree;

	public CreateCampaignSessionPanel(CampaignDeleteTarget scheduleContext) {
		super(scheduleContext, "[panel crt sess]  ");
		FactNodeData campaign = campaignWithTests();
		if (campaign == null) {
			return;
		}
		form.addText("label.Name", campaign.getName(), false);
		tabs.addTab("label.Details", form);
		sutTree = addTreeTab("element.Sut", (short) 2);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int campaignId = nodeData().getId();
		if (!checkName(name) || !isFree("table_sess", "campaign_id=? AND campaign_session_name=?", campaignId, name)) {
			return false;
		}
		FactNodeData sut = sutTree.getSelectedData();
		if ((sut == null) || (sut.getType() != 11)) {
			return missingSelection("element.sut");
		}
		int id = writer().newId("table_sess", "campaign_session_id", 1);
		if (writer().insert("table_sess", "campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id", id,
				campaignId, name, 1, AppContext.currentUserId, sut.getId()) != 1) {
			return failed();
		}
		writeEvent((short) 9, id, EVENT_CREATED, name);
		refreshTree((short) 8);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateCampaignSessionDialog();
	}
}
