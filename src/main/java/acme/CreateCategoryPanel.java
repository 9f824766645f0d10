package acme;

/**
 * Dialog panel that creates a test category (table_category) at the root of the test tree: its name and the
 * launcher (jar) that runs its tests, whose class is the launcher's CLauncherImpl; the teams checked in the user
 * groups' tree (ListSelectionPanel) get access to it.
 */
public class CreateCategoryPanel extends ItemDialogPanel {

	private final short treeType;
	private final ListSelectionPanel groupsPanel;

	public CreateCategoryPanel(GlobalReportData node, short whichAction) {
		super(node, "[panel crt cat ]  ");
		treeType = whichAction;
		form.addText("label.Name", "", false);
		form.addText("label.Launcher", "", false);
		groupsPanel = teamsTab();
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		String launcher = form.getValue(1);
		if (!checkName(name) || !isFree("table_category", "category_name=?", name)) {
			return false;
		}
		if (!launcher.endsWith(".jar")) {
			return missingSelection("element.launcher");
		}
		int id = writer().newId("table_category", "category_id", 1);
		String launcherClass = "com.zenrano.xlauncher." + launcher.substring(0, launcher.length() - 4) + ".CLauncherImpl";
		if (writer().insert("table_category", "category_id, category_name, category_jarName, launcher_class, category_envDesc", id, name, launcher,
				launcherClass, "") != 1) {
			return failed();
		}
		if (!giveTeams(groupsPanel, "table_usergroup_category", "category_id", id)) {
			return failed();
		}
		writeEvent((short) 2, id, EVENT_CREATED, name);
		refreshTree(treeType);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateCategory();
	}
}
