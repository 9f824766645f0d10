/*
 * Opens and closes the client's chooser dialogs and applies defect and asset rules to the test
 * tree, all through static methods and shared static fields. The filter methods turn the nodes
 * picked in the filter tree into ids, fetch an XML export for them, pull every object id out with
 * XPath and select those test nodes through the host's TreeFactory. Under the AND rule they narrow
 * the current selection. Each show method builds a model panel, stores a fresh ChooserDialog in a
 * static field and passes both to showDialog. The matching dispose method closes whatever that
 * field holds, so show must come first.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Vector;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the class keeps one set of dialogs, monitors and timers for the whole
 * client. Implementing IClientConstants, IConstants and IConstantsThread makes their constants
 * usable here without qualification.
 */
public class WindowActions implements IClientConstants, IConstants, IConstantsThread {

	/**
	 * Each field holds the ChooserDialog most recently created by its show method and is read by
	 * the matching dispose method. Calling show twice replaces the reference to the first window.
	 * Some fields are shared: requirementPickerDialog serves the SUT report chooser,
	 * defectPickerDialog both defect report choosers, defectChooserDialog the three defect
	 * choosers and defaultDialog the test attributes settings.
	 */
	private static ChooserDialog	defaultDialog;
	private static ChooserDialog	filterReqAttributesDialog;
	private static ChooserDialog	configDialog2;
	private static ChooserDialog	reportDialog;
	private static ChooserDialog	configDialog3;
	private static ChooserDialog	checkDialog;
	private static ChooserDialog	aboutDialog;
	private static ChooserDialog	passwordDialog;
	private static ChooserDialog	searchChooserDialog;
	private static ChooserDialog	filterTestChooserDialog;
	private static ChooserDialog	filterReqChooserDialog;
	private static ChooserDialog	searchNameChooserDialog;
	private static ChooserDialog	filterTestNameChooserDialog;
	private static ChooserDialog	filterReqNameChooserDialog;
	private static ChooserDialog	testcaseSortingDialog;
	private static ChooserDialog	campaignReportDialog;
	private static ChooserDialog	testplanDialog;
	private static ChooserDialog	requirementPickerDialog;
	private static ChooserDialog	requirementReportDialog;
	private static ChooserDialog	specificationReportDialog;
	private static ChooserDialog	taskReportDialog;
	private static ChooserDialog	defectPickerDialog;
	private static ChooserDialog	defectChooserDialog;
	private static ChooserDialog	filterSutSettingsDialog;
	private static ChooserDialog	filterReqSettingsDialog;
	private static ChooserDialog	filterSpecSettingsDialog;
	private static ChooserDialog	attachmentRevisionsDialog;

	/**
	 * Progress, thread-state and timer objects held statically, so a single instance of each is
	 * seen by every caller of this class.
	 */
	protected static ProgressMonitor	progressMonitor;
	protected static DialogHolder		contextB;
	protected static DialogTimerTask	contextC;
	protected static CThreadState		threadState;
	protected static Timer				refreshTimer;

	protected static ProgressMonitor	campaignProgressMonitorB;

	protected static CThread	worker;
	protected static Timer		pollTimer;


	/*****************************************************************************************
	 * Applying filter by defect rule.
	 ****************************************************************************************/
	public static void filterTestsByDefects(FilterTreeHost filterHost, boolean filterEnabled, String rule) {
		// The rule is traced before anything else. A null rule still prints here as the text null,
		// but it fails later at rule.equals when the filter is enabled.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "checking tests nodes inherited from some defects (" + rule + ")...");
		// Only the enabled path reads the filter nodes and changes the selection. The disabled
		// path below ignores rule entirely.
		if (filterEnabled==true) {
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "filter enabled");
			// The root node is fetched only to guard against an empty test tree. The ids to filter
			// on come from the nodes picked in the filter tree, not from this root.
			TreeNode rootNode = filterHost.getTreeFactory().getRootNode();
			Vector filterNodes = filterHost.getFilterNodes();
			// checks root node
			if (rootNode==null) {
				CTraceUtils.trace((short) 1, AppContext.traceSource, true,
						"[actions       ]  ", "null root test tree node !!!");
				// Returning here leaves the test tree's selection and node state exactly as they
				// were.
				return;
			}
			// checks filter node
			if (filterNodes==null || filterNodes.size()==0) {
				CTraceUtils.trace((short) 1, AppContext.traceSource, true,
						"[actions       ]  ", "null root filter tree node !!!");
				// An empty filter list is treated like a missing one: there is nothing to export,
				// so the method stops without touching the selection.
				return;
			}
			// The export call takes the ids as strings, so each numeric id is turned into its
			// decimal text, for example id 42 becomes "42".
			Vector filterNodesIds = new Vector();
			TestNodeData testData;
			TreeNode node;
			for (int i=0; i<filterNodes.size(); i++) {
				node=(TreeNode)filterNodes.get(i);
				// Every filter node must carry a TestNodeData user object. Any other kind of node
				// in the list throws ClassCastException before the export runs.
				testData=(TestNodeData)node.getUserObject();
				filterNodesIds.add(""+testData.getId());
			}
			// The whole export comes back as one XML string and is parsed in memory. A large
			// filter selection therefore means a large document is built before any id is read.
			String exportXml = DataAccessFacade.getInstance().exportTests(0, filterNodesIds);
			Node xmlDoc = CXmlDocumentFactory.createXMLDoc(exportXml);
			NodeList nodeList;
			// query tests bound to some defects
			nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "//object/@id");
			// Ids read back from the XML become Integers, unlike the strings sent to the export:
			// an attribute value "17" is added as Integer 17. A value that is not a decimal
			// integer throws NumberFormatException and leaves the selection unchanged. Every
			// element named object anywhere in the document contributes its id, and duplicates are
			// kept.
			Vector testIds = new Vector();
			for (int i=0; i<nodeList.getLength(); i++) {
				Node idAttr = nodeList.item(i);
				testIds.add(Integer.parseInt(idAttr.getNodeValue()));
			}
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "Filter rule            = " + rule);
			// The rule is compared with the localized label for AND, so the caller must pass the
			// exact text the combo box shows. Any other string, including the OR label, takes the
			// plain selection path below.
			if (rule.equals(AppContext.messages.getTerm("combobox.AND"))) {
				// previously filtered tests
				Vector filteredNodes = filterHost.getTreeFactory().getSelectedNodes((short) 6);
				// relies on the number of filtered tests to check for a previously applied filter
				if (filteredNodes.size()>0) {
					// A non-empty previous selection means an earlier rule is already applied, so
					// this one narrows it. With nothing selected yet, the AND rule acts as a first
					// rule and simply selects the exported ids.
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "already selected tests = " + filteredNodes);
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "current rule selection = " + testIds);
					// Keeps only tests picked by both rules. With 3, 5 and 8 already selected and
					// 5, 8 and 11 from this export, the new selection is 5 and 8.
					Vector intersection = CUtils.vectorIntersection(filteredNodes, testIds);
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "new selection tests    = " + intersection);
					// sets new filter ensemble's selection
					filterHost.getTreeFactory().clearSelection((short) 1);
					// The selection was cleared just before this call, so the narrowed set
					// replaces the earlier one instead of being added to it.
					filterHost.getTreeFactory().selectNodes((short) 6, intersection, (short) 2);
				}
				else
					filterHost.getTreeFactory().selectNodes((short) 6, testIds, (short) 2);
			}
			else 
				filterHost.getTreeFactory().selectNodes((short) 6, testIds, (short) 2);
		}
		else {
			// Turning the filter off skips the root and filter-node checks and queries no export.
			// It only resets every node from the root down.
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "filter disabled");
			// disables defect rule filter : reset all test tree nodes
			filterHost.getTreeFactory().resetNodes(filterHost.getTreeFactory().getRootNode(), (short) 1);
			// Both disable paths finish with applyChanges after resetNodes, while the enabling
			// paths never call it. Keep this pair together when changing the reset.
			filterHost.getTreeFactory().applyChanges();
		}
	}

	/*****************************************************************************************
	 * Selects test nodes from the currently applied asset selection rule.
	 ****************************************************************************************/
	public static void filterTestsByAssets(FilterTreeHost filterHost, boolean filterEnabled, String rule) {
		// Same flow as filterTestsByDefects, except that the filter nodes are assets and the
		// export comes from exportAssets. The ids that export yields are still used to select test
		// nodes.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "checking tests nodes inherited from some assets (" + rule + ")...");
		// When filterEnabled is false, the method goes straight to the full reset at the end.
		if (filterEnabled==true) {
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "filter enabled");
			// As in the defect filter, the root is read only for the null check below.
			TreeNode rootNode = filterHost.getTreeFactory().getRootNode();
			Vector filterNodes = filterHost.getFilterNodes();
			// checks root node
			if (rootNode==null) {
				CTraceUtils.trace((short) 1, AppContext.traceSource, true,
						"[actions       ]  ", "null root test tree node !!!");
				// Leaves the tree untouched when it has no root.
				return;
			}
			// checks filter node
			if (filterNodes==null || filterNodes.size()==0) {
				CTraceUtils.trace((short) 1, AppContext.traceSource, true,
						"[actions       ]  ", "null root filter tree node !!!");
				// No asset chosen means no export, and the current selection is kept as it is.
				return;
			}
			// Asset ids are sent to the export as decimal strings, like the test ids in the defect
			// filter.
			Vector filterNodesIds = new Vector();
			AssetNodeData assetData;
			TreeNode node;
			for (int i=0; i<filterNodes.size(); i++) {
				node=(TreeNode)filterNodes.get(i);
				// Each filter node must hold an AssetNodeData. A test node mixed into the list
				// throws ClassCastException here, before any export call.
				assetData=(AssetNodeData)node.getUserObject();
				filterNodesIds.add(""+assetData.getId());
			}
			// Unlike exportTests, this export takes only the id list. The parsed document is
			// queried with the same XPath afterwards.
			String exportXml = DataAccessFacade.getInstance().exportAssets(filterNodesIds);
			Node xmlDoc = CXmlDocumentFactory.createXMLDoc(exportXml);
			NodeList nodeList;
			// query tests bound to some assets
			nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "//object/@id");
			// Every object id in the asset export is taken as a test id to select and parsed to
			// Integer. A non-numeric value throws NumberFormatException before any selection
			// change.
			Vector testIds = new Vector();
			for (int i=0; i<nodeList.getLength(); i++) {
				Node idAttr = nodeList.item(i);
				testIds.add(Integer.parseInt(idAttr.getNodeValue()));
			}
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "Filter rule            = " + rule);
			// AND handling is identical to the defect filter: the same label comparison and the
			// same reliance on the current selection to detect an earlier rule.
			if (rule.equals(AppContext.messages.getTerm("combobox.AND"))) {
				// previously filtered tests
				Vector filteredNodes = filterHost.getTreeFactory().getSelectedNodes((short) 6);
				// relies on the number of filtered tests to check for a previously applied filter
				if (filteredNodes.size()>0) {
					// Reached only when some test is already selected, that is, after an earlier
					// rule has been applied.
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "already selected tests = " + filteredNodes);
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "current rule selection = " + testIds);
					// For example, with 2 and 4 selected by an earlier defect rule and 4 and 6
					// linked to the chosen assets, only 4 remains.
					Vector intersection = CUtils.vectorIntersection(filteredNodes, testIds);
					CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "new selection tests    = " + intersection);
					// sets new filter ensemble's selection
					filterHost.getTreeFactory().clearSelection((short) 1);
					// Selects the narrowed set after the clear, replacing the earlier selection
					// rather than extending it.
					filterHost.getTreeFactory().selectNodes((short) 6, intersection, (short) 2);
				}
				else
					filterHost.getTreeFactory().selectNodes((short) 6, testIds, (short) 2);
			}
			else {
				// previously selected tests are ignored
				filterHost.getTreeFactory().selectNodes((short) 6, testIds, (short) 2);
			}
		}
		else {
			// The disabled asset filter resets the same whole tree from the root as the disabled
			// defect filter. Turning either one off therefore also resets nodes the other rule may
			// have selected.
			CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "filter disabled");
			// disables asset rule filter : reset all test tree nodes
			filterHost.getTreeFactory().resetNodes(filterHost.getTreeFactory().getRootNode(), (short) 1);
			// applyChanges again follows resetNodes, as in the defect filter's disable path.
			filterHost.getTreeFactory().applyChanges();
		}
	}

	/*****************************************************************************************
	 * Removes a node from the filter tree.
	 ****************************************************************************************/
	public static void deleteFilterNode(TreeFactory treeFactory) {
		// Filter-tree node removal is delegated wholly to the given TreeFactory.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "deleting node (filter tree)...");
		// removeNode takes no argument, so which node goes is decided entirely by the
		// TreeFactory's own state. Nothing here checks that a node is chosen.
		treeFactory.removeNode();
	}

	/*****************************************************************************************
	 * Opens a chooser window for testcase sorting definition.
	 ****************************************************************************************/
	public static void showTestcaseSorting(SortingRequest sortingRequest) {
		// Builds the sorting model from the XML of the sorting currently assigned to the host's
		// test tree, then shows it in a larger dialog.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing testcases sorting...");
		// The host's tree factory must be a TestTreeFactory. Any other factory throws
		// ClassCastException before a dialog is created.
		int sortingId = ((TestTreeFactory)sortingRequest.getHost().getTreeFactory()).getSortingId();
		// The sorting definition is fetched by id and parsed at once, so the model never sees the
		// raw string.
		Node sortingNode = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getSortingXml(sortingId));
		// The model gets the first child of the node createXMLDoc returns, not that node itself.
		Node firstChild = sortingNode.getFirstChild();
		// The trailing false is passed unchanged to the model.
		TestcaseSortingModel model = new TestcaseSortingModel(sortingRequest, firstChild, false);
		// models & views
		testcaseSortingDialog = new ChooserDialog();
		// The preferred size is set before showDialog, so the 850 by 500 CDimension built with
		// AppContext.displayUnit is in place when the window is shown. Dialogs without this call
		// leave sizing to ChooserDialog and showDialog.
		testcaseSortingDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 850, 500));
		// The model supplies its own default button, taken from its button bar.
		showDialog(testcaseSortingDialog, model,
				AppContext.messages.getTerm("window_title.Sort_testcases"),
				model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for testcase sorting definition.
	 ****************************************************************************************/
	public static void disposeTestcaseSorting() {
		// Pairs with showTestcaseSorting and must run after it.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing testcases sorting...");
		// Closes the window from the last showTestcaseSorting call. If show was never called, the
		// field is null and this throws NullPointerException.
		testcaseSortingDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for campaign report selection.
	 ****************************************************************************************/
	public static void showCampaignReportChooser(CampaignSessionContext reportSubContext) {
		// Report choosers differ from the other dialogs in that their model can cancel itself
		// while being built.
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing campaign session report chooser...");
		// The chooser model is built first and may already be cancelled on construction.
		CampaignReportChooser model = new CampaignReportChooser(reportSubContext);
		// When the model reports it is cancelled, no dialog is created. campaignReportDialog then
		// still holds the previous window, which disposeCampaignReportChooser would close.
		if (!model.isCancelled()) {
			// views
			campaignReportDialog = new ChooserDialog();
			showDialog(campaignReportDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for campaign report selection.
	 ****************************************************************************************/
	public static void disposeCampaignReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing campaign session report chooser...");
		// Closes the dialog from the last non-cancelled showCampaignReportChooser. The field is
		// null if no such call happened, which makes this throw NullPointerException.
		campaignReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for testplan selection.
	 ****************************************************************************************/
	public static void showTestplanChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing individual testplan chooser...");
		// Same cancel check as the report choosers: a cancelled model shows nothing.
		TestplanChooser model = new TestplanChooser(reportContext);
		// Only a non-cancelled model replaces testplanDialog.
		if (!model.isCancelled()) {
			// views
			testplanDialog = new ChooserDialog();
			showDialog(testplanDialog, model,
					AppContext.messages.getTerm("window_title.Testplan_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for testplan selection.
	 ****************************************************************************************/
	public static void disposeTestplanChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing individual testplan chooser...");
		// Disposes the dialog held in testplanDialog, which only a non-cancelled
		// showTestplanChooser sets.
		testplanDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for sut report selection.
	 ****************************************************************************************/
	public static void showSutReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing sut report chooser...");
		// Built from the same CampaignSessionContext type as the other report choosers.
		SutReportChooser model = new SutReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			requirementPickerDialog = new ChooserDialog();
			showDialog(requirementPickerDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for sut report selection.
	 ****************************************************************************************/
	public static void disposeSutReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing sut report chooser...");
		// Closes requirementPickerDialog, the field filled by showSutReportChooser.
		requirementPickerDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for requirement report selection.
	 ****************************************************************************************/
	public static void showRequirementReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing requirement report chooser...");
		// A model cancelled at construction means no window, and requirementReportDialog is left
		// as before.
		RequirementReportChooser model = new RequirementReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			requirementReportDialog = new ChooserDialog();
			// Uses the shared Report_chooser title key, like the other report choosers.
			showDialog(requirementReportDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for requirement report selection.
	 ****************************************************************************************/
	public static void disposeRequirementReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing requirement report chooser...");
		// Closes requirementReportDialog, set only by a non-cancelled
		// showRequirementReportChooser.
		requirementReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for specification report selection.
	 ****************************************************************************************/
	public static void showSpecificationReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing specification report chooser...");
		// A cancelled model skips the dialog and leaves specificationReportDialog unchanged.
		SpecificationReportChooser model = new SpecificationReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			specificationReportDialog = new ChooserDialog();
			showDialog(specificationReportDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for specification report selection.
	 ****************************************************************************************/
	public static void disposeSpecificationReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing specification report chooser...");
		// Closes specificationReportDialog from the last shown specification report chooser.
		specificationReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for task report selection.
	 ****************************************************************************************/
	public static void showTaskReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing task report chooser...");
		// Same pattern for tasks: the dialog is created only for a model that is not cancelled.
		TaskReportChooser model = new TaskReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			taskReportDialog = new ChooserDialog();
			showDialog(taskReportDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for task report selection.
	 ****************************************************************************************/
	public static void disposeTaskReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing task report chooser...");
		// Closes taskReportDialog from the last shown task report chooser.
		taskReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect report selection.
	 ****************************************************************************************/
	public static void showDefectReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing defect report chooser...");
		// ReportPanel is built from a campaign session context here and from a DefectReportContext
		// in showDefectReportChooserFromContext. Both entry points store their window in
		// defectPickerDialog.
		ReportPanel model = new ReportPanel(reportContext);
		if (!model.isCancelled()) {
			// views
			defectPickerDialog = new ChooserDialog();
			showDialog(defectPickerDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect report selection.
	 ****************************************************************************************/
	public static void showDefectReportChooserFromContext(DefectReportContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing defect report chooser...");
		// Uses the same dialog field as showDefectReportChooser, so a single
		// disposeDefectReportChooser closes whichever of the two opened last.
		ReportPanel model = new ReportPanel(reportContext);
		if (!model.isCancelled()) {
			// views
			defectPickerDialog = new ChooserDialog();
			showDialog(defectPickerDialog, model,
					AppContext.messages.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getDefaultButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for defect report selection.
	 ****************************************************************************************/
	public static void disposeDefectReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing defect report chooser...");
		// Closes defectPickerDialog for either defect report entry point.
		defectPickerDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showCampaignDefectChooser(CampaignSessionPanel session) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing defect chooser (CDispPanel_CampaignSessionContent)...");
		// The defect choosers skip the cancel check: a dialog is always created.
		CampaignDefectChooser model = new CampaignDefectChooser(session);
		defectChooserDialog = new ChooserDialog();
		// Uses the longer showDialog form with two boolean flags and a trailing null. This call
		// and the exploratory one pass false for both flags.
		showDialog(defectChooserDialog, model,
				AppContext.messages.getTerm("window_title.Defects_chooser"),
				false, false, model.getButtonBar().getDefaultButton(), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showExploratoryDefectChooser(ExploratorySessionPanel session) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing defect chooser (CPanel_RunExploratorySession)...");
		// Built from the exploratory session panel. Its window goes into the same
		// defectChooserDialog field as the campaign chooser.
		ExploratoryDefectChooser model = new ExploratoryDefectChooser(session);
		defectChooserDialog = new ChooserDialog();
		// Same flags as the campaign defect chooser.
		showDialog(defectChooserDialog, model,
				AppContext.messages.getTerm("window_title.Defects_chooser"),
				false, false, model.getButtonBar().getDefaultButton(), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showBugGenerationDefectChooser(BugGenerationPanel panel) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing defect chooser (CPanel_GenerateBugs)...");
		// Built from the bug generation panel, sharing defectChooserDialog with the other two
		// defect choosers.
		BugGenerationDefectChooser model = new BugGenerationDefectChooser(panel);
		defectChooserDialog = new ChooserDialog();
		// Only the bug generation chooser passes true for the first flag.
		showDialog(defectChooserDialog, model,
				AppContext.messages.getTerm("window_title.Defects_chooser"),
				true, false, model.getButtonBar().getDefaultButton(), null);
	}

	/*****************************************************************************************
	 * Closes the chooser window for defect choosing.
	 ****************************************************************************************/
	public static void disposeDefectChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing defect chooser...");
		// Closes whichever of the three defect choosers was opened last, since all of them share
		// defectChooserDialog.
		defectChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for attachement revisions.
	 ****************************************************************************************/
	public static void showAttachmentRevisions(AttachmentContext aCtx, int revision, Node xmlData) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing attachment revisions...");
		// The revision number and XML data go straight to the model.
		AttachmentRevisionsChooser model = new AttachmentRevisionsChooser(aCtx, revision, xmlData);
		attachmentRevisionsDialog = new ChooserDialog();
		// Preferred size is 450 by 350 as a CDimension in display units, set before showing.
		attachmentRevisionsDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 450, 350));
		// This is the only four-argument call that passes null as the default button instead of
		// one taken from the model's button bar.
		showDialog(attachmentRevisionsDialog, model, AppContext.messages.getTerm("window_title.Attachment_revisions"), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for search or selection ...
	 ****************************************************************************************/
	public static void showSearchChooser(SearchContext ctx, short chooserScope) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing search chooser...");
		// chooserScope is passed unchanged into SearchChooser. The dialog and its title are the
		// same for every scope.
		SearchChooser model = new SearchChooser(ctx, chooserScope);
		searchChooserDialog = new ChooserDialog();
		showDialog(searchChooserDialog, model, AppContext.messages.getTerm("window_title.Search_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for search or selection ...
	 ****************************************************************************************/
	public static void disposeSearchChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing search chooser...");
		// Closes searchChooserDialog from the last showSearchChooser call.
		searchChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for selection...
	 ****************************************************************************************/
	public static void showFilterTestChooser(FilterTestAttributesPanel attributesPanel) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter test chooser...");
		// The test and req filter choosers are built from the attributes panel passed in and share
		// the Filter_chooser title key.
		FilterTestChooser model = new FilterTestChooser(attributesPanel);
		filterTestChooserDialog = new ChooserDialog();
		showDialog(filterTestChooserDialog, model, AppContext.messages.getTerm("window_title.Filter_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for selection ...
	 ****************************************************************************************/
	public static void disposeFilterTestChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter test chooser...");
		// Closes filterTestChooserDialog. It throws NullPointerException if showFilterTestChooser
		// never ran.
		filterTestChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for selection...
	 ****************************************************************************************/
	public static void showFilterReqChooser(FilterReqAttributesPanel attributesPanel) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter req chooser...");
		// Same construction as the test filter chooser, but with a FilterReqAttributesPanel.
		FilterReqChooser model = new FilterReqChooser(attributesPanel);
		filterReqChooserDialog = new ChooserDialog();
		showDialog(filterReqChooserDialog, model, AppContext.messages.getTerm("window_title.Filter_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for selection ...
	 ****************************************************************************************/
	public static void disposeFilterReqChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter req chooser...");
		// Closes filterReqChooserDialog from the last showFilterReqChooser call.
		filterReqChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input search name ...
	 ****************************************************************************************/
	public static void showSearchNameChooser(SearchContext ctx, String mode) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing search name chooser...");
		// mode is passed as given to SearchNameChooser. The window title is the same for every
		// mode.
		SearchNameChooser model = new SearchNameChooser(ctx, mode);
		searchNameChooserDialog = new ChooserDialog();
		showDialog(searchNameChooserDialog, model, AppContext.messages.getTerm("window_title.Name_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for search name ...
	 ****************************************************************************************/
	public static void disposeSearchNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing search name chooser...");
		// Closes searchNameChooserDialog from the last showSearchNameChooser call.
		searchNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter test name ...
	 ****************************************************************************************/
	public static void showFilterTestNameChooser(SearchContext ctx) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter test name chooser...");
		// The test and req name choosers take only the SearchContext and share the Name_chooser
		// title with the search name chooser.
		FilterTestNameChooser model = new FilterTestNameChooser(ctx);
		filterTestNameChooserDialog = new ChooserDialog();
		showDialog(filterTestNameChooserDialog, model, AppContext.messages.getTerm("window_title.Name_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter test name ...
	 ****************************************************************************************/
	public static void disposeFilterTestNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter test name chooser...");
		// Closes filterTestNameChooserDialog from the last showFilterTestNameChooser call.
		filterTestNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter req name ...
	 ****************************************************************************************/
	public static void showFilterReqNameChooser(SearchContext ctx) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter req name chooser...");
		// Same construction as the test name chooser, kept in its own field.
		FilterReqNameChooser model = new FilterReqNameChooser(ctx);
		filterReqNameChooserDialog = new ChooserDialog();
		showDialog(filterReqNameChooserDialog, model, AppContext.messages.getTerm("window_title.Name_chooser"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req name ...
	 ****************************************************************************************/
	public static void disposeFilterReqNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter req name chooser...");
		// Closes filterReqNameChooserDialog from the last showFilterReqNameChooser call.
		filterReqNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter test attributes settings ...
	 ****************************************************************************************/
	public static void showFilterTestAttributesSettings(FilterSettingsContext filterSettingsContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter test attributes settings...");
		// Here the settings panel itself is the model shown in the dialog.
		FilterTestAttributesPanel model = new FilterTestAttributesPanel(filterSettingsContext);
		// The test attributes settings dialog is kept in defaultDialog, not in a field named after
		// it.
		defaultDialog = new ChooserDialog();
		// Preferred size is 550 by 350, the same as the req attributes settings.
		defaultDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 550, 350));
		showDialog(defaultDialog, model, AppContext.messages.getTerm("window_title.filter_testattribute_settings"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter test attributes settings ...
	 ****************************************************************************************/
	public static void disposeFilterTestAttributesSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter test attributes settings...");
		// The dialog is disposed whether or not the settings were committed. Only a committed
		// change enables the tab afterwards.
		defaultDialog.dispose();
		// A cancelled dialog leaves the tab's enabled state as it was; the tab is never disabled
		// here.
		if (isCommitted) {
			// enables the 'filter test attributes' tab...
			tabsHost.getTestAttributesTab().setEnabled(true);
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter req attributes settings ...
	 ****************************************************************************************/
	public static void showFilterReqAttributesSettings(FilterSettingsContext filterReqSettingsContext) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter req attributes settings...");
		// Mirrors the test attributes settings, with its own field filterReqAttributesDialog.
		FilterReqAttributesPanel model = new FilterReqAttributesPanel(filterReqSettingsContext);
		filterReqAttributesDialog = new ChooserDialog();
		filterReqAttributesDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 550, 350));
		showDialog(filterReqAttributesDialog, model, AppContext.messages.getTerm("window_title.filter_reqattribute_settings"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req attributes settings ...
	 ****************************************************************************************/
	public static void disposeFilterReqAttributesSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter req attributes settings...");
		// Disposed first, then the req attributes tab is enabled only on commit.
		filterReqAttributesDialog.dispose();
		// With isCommitted false, tabsHost is not touched at all.
		if (isCommitted) {
			// enables the 'filter req attributes' tab...
			tabsHost.getReqAttributesTab().setEnabled(true);
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter sut settings ...
	 ****************************************************************************************/
	public static void showFilterSutSettings(FilterTreeHost filterHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter SUT settings...");
		// The SUT, Req and Spec settings panels are built from the filter tree host and share the
		// taller 550 by 650 size.
		FilterSutSettingsPanel model = new FilterSutSettingsPanel(filterHost);
		filterSutSettingsDialog = new ChooserDialog();
		filterSutSettingsDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 550, 650));
		showDialog(filterSutSettingsDialog, model, AppContext.messages.getTerm("window_title.filter_sut_settings"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter sut settings ...
	 ****************************************************************************************/
	public static void disposeFilterSutSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter SUT settings...");
		// Disposes the SUT settings window regardless of the outcome.
		filterSutSettingsDialog.dispose();
		// Only a committed SUT settings change enables the SUT tab; cancelling leaves it as it
		// was.
		if (isCommitted) {
			// enables the 'sut' tab...
			tabsHost.getSutSettingsTab().setEnabled(true);
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter req settings ...
	 ****************************************************************************************/
	public static void showFilterReqSettings(FilterTreeHost filterHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter Req settings...");
		// Same construction as the SUT settings, with FilterReqSettingsPanel and its own field.
		FilterReqSettingsPanel model = new FilterReqSettingsPanel(filterHost);
		filterReqSettingsDialog = new ChooserDialog();
		filterReqSettingsDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 550, 650));
		showDialog(filterReqSettingsDialog, model, AppContext.messages.getTerm("window_title.filter_requirement_settings"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req settings ...
	 ****************************************************************************************/
	public static void disposeFilterReqSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter Req settings...");
		// Disposes the Req settings window; the tab is enabled afterwards only on commit.
		filterReqSettingsDialog.dispose();
		if (isCommitted) {
			// enables the 'Req' tab...
			tabsHost.getReqSettingsTab().setEnabled(true);
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter Spec settings ...
	 ****************************************************************************************/
	public static void showFilterSpecSettings(FilterTreeHost filterHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "showing filter Spec settings...");
		// Same construction and size as the SUT and Req settings, with FilterSpecSettingsPanel.
		FilterSpecSettingsPanel model = new FilterSpecSettingsPanel(filterHost);
		filterSpecSettingsDialog = new ChooserDialog();
		filterSpecSettingsDialog.setPreferredSize(new CDimension(AppContext.displayUnit, 550, 650));
		showDialog(filterSpecSettingsDialog, model, AppContext.messages.getTerm("window_title.filter_specification_settings"), model.getButtonBar().getDefaultButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter Spec settings ...
	 ****************************************************************************************/
	public static void disposeFilterSpecSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceSource, true,
				"[actions       ]  ", "disposing filter Spec settings...");
		// Disposes the Spec settings window; the Spec tab is enabled only when isCommitted is
		// true.
		filterSpecSettingsDialog.dispose();
		if (isCommitted) {
			// enables the 'Spec' tab...
			tabsHost.getSpecSettingsTab().setEnabled(true);
		}
	}

}
