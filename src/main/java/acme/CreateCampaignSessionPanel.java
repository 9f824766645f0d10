package acme;

import java.util.Hashtable;

/**
 * Dialog panel that creates a session of the campaign the dialog is opened from (table_sess, initialized: run status
 * 1, run by the user logged in) on the SUT chosen in the SUT tree (TreeDialogPanel, this dialog its owner); no session of
 * the campaign has its name already.
 * A campaign without tests has no session: the panel then has no core and no dialog is shown.
 */
public class CreateCampaignSessionPanel extends ItemDialogPanel implements TreeDialog {

	private TreeDialogPanel sutTree;

	public CreateCampaignSessionPanel(CampaignDeleteTarget scheduleContext) {
		super(scheduleContext, "[panel crt sess]  ");
		FactNodeData campaign = campaignWithTests();
		if (campaign == null) {
			return;
		}
		form.addText("label.Name", campaign.getName(), false);
		tabs.addTab("label.Details", form);
		AppTreeNode root = FactTreeBase.copyTree((short) 2, AppContext.sutTreeRoot);
		Hashtable nodesById = new Hashtable();
		Hashtable nodesByName = new Hashtable();
		FactTreeBase.indexNodes(root, nodesById, nodesByName);
		sutTree = new TreeDialogPanel(this, root, nodesById, nodesByName);
		ItemForm sutForm = new ItemForm();
		sutForm.addComponent("element.Sut", sutTree.getPanel());
		tabs.addTab("element.Sut", sutForm);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int campaignId = nodeData().getId();
		if (!checkName(name) || !isFree("table_sess", "campaign_id=? AND campaign_session_name=?", campaignId, name)) {
			return false;
		}
		AppTreeNode sutNode = sutTree.getTreeFactory().getSelectedNode();
		FactNodeData sut = (sutNode == null) ? null : (FactNodeData) sutNode.getUserObject();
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
