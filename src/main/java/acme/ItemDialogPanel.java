package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The base of the dialogs that create, edit and copy the client's items: the panel the dialog is opened from
 * (its tree node is the parent, or the item edited or copied), a form of the item's fields (tab 0 of the tabs
 * when the dialog has several), the button bar (cancel, submit), the checks of a name, the rows written
 * through DataAccessFacade.itemWriter(), the event recorded, the tree shown anew, and the dialog closed through
 * its Actions dispose method.
 */
public abstract class ItemDialogPanel extends CampaignSessionContext {

	/** the event types recorded (table_event.event_type; 110 is a deletion) */
	static final String EVENT_CREATED = "100";
	static final String EVENT_MODIFIED = "101";
	static final String EVENT_COPIED = "102";

	/** the panel the dialog is opened from (none for a dialog opened from no panel) */
	protected final CampaignSessionContext context;
	protected final ControlBar buttonBar;
	protected final ItemForm form = new ItemForm();
	protected final ItemTabs tabs = new ItemTabs();
	private final String header;

	/**
	 * @param header the trace header ("[panel crt sut ]  ")
	 */
	protected ItemDialogPanel(CampaignSessionContext context, String header) {
		super((context == null) ? null : context.getTreeTableNode());
		this.context = context;
		this.header = header;
		buttonBar = new ControlBar(1L + 2L, this);
	}

	/** puts the tabs (the form alone when no tab was added) above the buttons */
	protected void layoutPanel() {
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add((tabs.getTabCount() == 0) ? form.getPanel() : tabs, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** closes the dialog (the Actions dispose method of the dialog) */
	protected abstract void close();

	/**
	 * Checks the values and writes the rows.
	 * @return false when the dialog stays open (a value refused, an error shown)
	 */
	protected abstract boolean save();

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, header, "disposing all internal components of " + getClass().getSimpleName() + "...");
		form.getPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, header, "cancel pressed");
		cleanup();
		close();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, header, "submit pressed");
		if (save()) {
			cleanup();
			close();
		}
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	public ControlBar getButtonPanel() {
		return buttonBar;
	}

	public ItemTabs getTabs() {
		return tabs;
	}

	public ItemForm getForm() {
		return form;
	}

	public ItemForm getFieldPanel() {
		return form;
	}

	// --- the rules and helpers of the subclasses ---

	static DataAccessFacade.ItemWriter writer() {
		return DataAccessFacade.itemWriter();
	}

	/** @return the data of the node of the panel the dialog is opened from, null when there is none */
	protected FactNodeData nodeData() {
		return ((context == null) || (context.getTreeTableNode() == null)) ? null : (FactNodeData) context.getTreeTableNode().getUserObject();
	}

	protected void showError(String titleKey, String contentKey, String resolutionKey) {
		CUtils.showErrorMessage(core, AppContext.terms.getTerm(titleKey), AppContext.terms.getTerm(contentKey), AppContext.terms.getTerm(resolutionKey), 0);
	}

	/** @return false, after telling that a selection is missing (the item is given by its term's key) */
	protected boolean missingSelection(String elementKey) {
		String element = AppContext.terms.getTerm(elementKey);
		CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content._Missing_selection", element),
				AppContext.terms.getTerm("error.resolution._Select_item", element), 0);
		return false;
	}

	/** @return false when the name is empty (the error told) */
	protected boolean checkName(String name) {
		if (name.length() == 0) {
			showError("error.title.Invalid_name", "error.content.Empty_name", "error.resolution.Set_valid_name");
			return false;
		}
		return true;
	}

	/**
	 * @return false when a row of the table (an item of the same name beside the new one) matches the condition
	 * (the error told)
	 */
	protected boolean isFree(String table, String condition, Object... values) {
		if (writer().count(table, condition, values) > 0) {
			showError("error.title.Invalid_name", "error.content.Item_already_exists", "error.resolution.Set_valid_name");
			return false;
		}
		return true;
	}

	/** @return the folder of the node (a folder of the tree), -1 when the node is no folder (the error told) */
	protected int folderOf(FactNodeData data) {
		if ((data == null) || (data.getType() != 3)) {
			missingSelection("element.folder");
			return -1;
		}
		return data.getId();
	}

	/**
	 * The checks of an item created in the folder the dialog is opened from: a name, a folder, no item of the
	 * name in the folder.
	 * @return the folder, -1 when a value is refused (the error told)
	 */
	protected int checkedFolder(String name, String table, String nameColumn) {
		if (!checkName(name)) {
			return -1;
		}
		int folderId = folderOf(nodeData());
		return ((folderId < 0) || !isFree(table, "folder_id=? AND " + nameColumn + "=?", folderId, name)) ? -1 : folderId;
	}

	/**
	 * Adds a tab of the tree of the type in which to choose a node (the destination folder of the item), the
	 * node of the panel the dialog is opened from chosen at first.
	 */
	protected ItemTreeTab addTreeTab(String titleKey, short treeType) {
		ItemForm treeForm = new ItemForm();
		ItemTreeTab tree = addTree(treeForm, titleKey, treeType, (nodeData() == null) ? null : nodeData().getUniqueId());
		tabs.addTab(titleKey, treeForm);
		return tree;
	}

	/** adds to the form the tree of the type in which to choose a node, the node of the key (if it is in the tree) chosen at first */
	protected static ItemTreeTab addTree(ItemForm target, String titleKey, short treeType, String selectedKey) {
		ItemTreeTab tree = new ItemTreeTab(treeType, null);
		target.addComponent(titleKey, tree.getPanel());
		if ((selectedKey != null) && (tree.getTreeFactory().getNodeById(selectedKey) != null)) {
			tree.getTreeFactory().selectNode(selectedKey);
		}
		return tree;
	}

	/**
	 * The checks of an item created in the folder chosen in the tree: a name, a folder, no item of the name in
	 * the folder.
	 * @return the folder, -1 when a value is refused (the error told)
	 */
	protected int checkedFolder(String name, ItemTreeTab tree, String table, String nameColumn) {
		if (!checkName(name)) {
			return -1;
		}
		int folderId = folderOf(tree.getSelectedData());
		return ((folderId < 0) || !isFree(table, "folder_id=? AND " + nameColumn + "=?", folderId, name)) ? -1 : folderId;
	}

	/** @return false, after telling that the database refused the rows */
	protected boolean failed() {
		CTraceUtils.trace((short) 1, AppContext.traceLevel, true, header, "the database refused the change of " + getClass().getSimpleName());
		showError("error.title.Database_error", "error.content.Database_refused_change", "error.resolution.Check_database");
		return false;
	}

	/**
	 * @return the teams' tab of the form: the user groups' tree (a copy of the user tree), in which the teams that
	 * get access to the item are checked (its owner, a session's details window, is none here: the panel reads it nowhere)
	 */
	protected ListSelectionPanel teamsTab() {
		AppTreeNode root = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		ListSelectionPanel teams = new ListSelectionPanel(null, root, nodes, names);
		form.addComponent("label.User_groups", teams.getPanel());
		return teams;
	}

	/** @return whether the teams checked in the tab got access to the item (a row each in the table) */
	protected boolean giveTeams(TreeContainer teams, String table, String column, int id) {
		for (Object groupId : teams.getTreeFactory().getCheckedNodeIds((short) 33)) {
			if (writer().insert(table, "usergroup_id, " + column, groupId, id) != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the campaign of the panel the dialog is opened from when it has tests, else null (the error told):
	 * a session or a schedule of a campaign without tests would run nothing
	 */
	protected FactNodeData campaignWithTests() {
		FactNodeData campaign = nodeData();
		if ((campaign == null) || (campaign.getType() != 8)) {
			missingSelection("element.campaign");
			return null;
		}
		if (writer().count("table_test_camp", "campaign_id=?", campaign.getId()) == 0) {
			showError("error.title.Empty_campaign", "error.content.Campaign_without_tests", "error.resolution.Add_tests_to_campaign");
			return null;
		}
		return campaign;
	}

	/**
	 * @return the date (and time) of the text in the pattern (yyyy-MM-dd, yyyy-MM-dd HH:mm:ss), null when it is
	 * none (the error told)
	 */
	protected String checkDate(String text, String pattern) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
		format.setLenient(false);
		java.text.ParsePosition position = new java.text.ParsePosition(0);
		java.util.Date date = format.parse(text, position);
		if ((date == null) || (position.getIndex() != text.length())) {
			showError("error.title.Invalid_date", "error.content.Invalid_date", "error.resolution.Set_valid_date");
			return null;
		}
		return format.format(date);
	}

	/**
	 * @return the first and the last day (yyyy-MM-dd) of a period, null when one is no date or the last is before
	 * the first (the error told)
	 */
	protected String[] checkPeriod(String startText, String stopText) {
		String start = checkDate(startText, "yyyy-MM-dd");
		String stop = (start == null) ? null : checkDate(stopText, "yyyy-MM-dd");
		if (stop == null) {
			return null;
		}
		if (stop.compareTo(start) < 0) {
			showError("error.title.Invalid_date", "error.content.Stop_before_start", "error.resolution.Set_valid_date");
			return null;
		}
		return new String[] { start, stop };
	}

	/** records the event on the item (object type: its node type) by the user logged in */
	protected static void writeEvent(short objectType, int id, String eventType, String details) {
		DataAccessFacade.eventWriter().addEvent("" + objectType, "" + id, CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance()),
				"" + AppContext.currentUserId, eventType, details);
	}

	/**
	 * Inserts an item whose values are kept by revision: its row, its data row (data id: the item's id) with the
	 * data columns, and the data row's tag of the current revision.
	 * @return false when the database refused a row
	 */
	protected static boolean insertVersioned(String item, String idColumn, int id, String columns, Object[] values, String dataColumns, Object... dataValues) {
		Object[] row = new Object[values.length + 1];
		row[0] = id;
		System.arraycopy(values, 0, row, 1, values.length);
		Object[] dataRow = new Object[dataValues.length + 2];
		dataRow[0] = id;
		dataRow[1] = id;
		System.arraycopy(dataValues, 0, dataRow, 2, dataValues.length);
		return (writer().insert("table_" + item, idColumn + ", " + columns, row) == 1)
				&& (writer().insert("table_" + item + "_data", idColumn + ", data_id" + ((dataColumns.length() > 0) ? ", " + dataColumns : ""), dataRow) == 1)
				&& (writer().insert("table_" + item + "_data_tag", "data_id, tag_id", id, AppContext.currentRevision) == 1);
	}

	/** @return the values of the columns, by name: a name, its value, the next name... */
	protected static java.util.LinkedHashMap<String, Object> values(Object... namesAndValues) {
		java.util.LinkedHashMap<String, Object> values = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return values;
	}

	/**
	 * Copies an item kept by revision to the folder with the name: its row and its data row (the data id the
	 * copy's id), tagged with the current revision.
	 * @return the copy's id, -1 when the database refused a row
	 */
	protected static int copyVersioned(String item, String idColumn, int id, String nameColumn, String name, int folderId) {
		String table = "table_" + item;
		int copyId = writer().newId(table, idColumn, 1);
		if (writer().copyRows(table, idColumn + "=?", id, values(idColumn, copyId, "folder_id", folderId, nameColumn, name)) != 1) {
			return -1;
		}
		Object dataId = writer().select("SELECT MAX(data_id) FROM " + table + "_data WHERE " + idColumn + "=?", id).get(0)[0];
		int copied = (dataId == null) ? writer().insert(table + "_data", idColumn + ", data_id", copyId, copyId)
				: writer().copyRows(table + "_data", "data_id=?", dataId, values(idColumn, copyId, "data_id", copyId));
		return ((copied == 1) && (writer().insert(table + "_data_tag", "data_id, tag_id", copyId, AppContext.currentRevision) == 1)) ? copyId : -1;
	}

	/** loads the tree of the type (1 users ... 12 assets) anew in the main window, which shows it */
	protected static void refreshTree(short treeType) {
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree(treeType);
		}
	}
}
