package acme;

/**
 * Dialog panel that creates a requirement of the integrated requirement module (table_req_int, its data of
 * the current revision): the folder chosen in the requirement tree, its risk factors (usage, complexity,
 * maturity, impact: 1 low ... 4 very high) and its name, which no requirement of the folder has already.
 */
public class CreateRequirementPanel extends ItemDialogPanel {

	static final String[] RISK_LEVELS = { "1", "2", "3", "4" };
	static final String[] RISK_TERMS = { "label.Low", "label.Medium", "label.High", "label.Very_high" };

	private final ItemTreeTab folderTree;
	private final ItemForm risk = new ItemForm();

	public CreateRequirementPanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt req ]  ");
		folderTree = addTreeTab("label.Destination_folder", (short) 4);
		risk.addSlider("label.Risk_usage", "1", RISK_LEVELS, RISK_TERMS);
		risk.addSlider("label.Risk_complexity", "1", RISK_LEVELS, RISK_TERMS);
		risk.addSlider("label.Risk_maturity", "1", RISK_LEVELS, RISK_TERMS);
		risk.addSlider("label.Risk_impact", "1", RISK_LEVELS, RISK_TERMS);
		tabs.addTab("label.Risk", risk);
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, folderTree, "table_req_int", "requirement_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_req_int", "requirement_id", 1);
		if (!insertVersioned("req_int", "requirement_id", id, "folder_id, requirement_name", new Object[] { folderId, name },
				"risk_usage, risk_complexity, risk_maturity, risk_impact", Integer.valueOf(risk.getValue(0)), Integer.valueOf(risk.getValue(1)),
				Integer.valueOf(risk.getValue(2)), Integer.valueOf(risk.getValue(3)))) {
			return failed();
		}
		writeEvent((short) 4, id, EVENT_CREATED, name);
		refreshTree((short) 4);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateRequirementDialog();
	}
}
