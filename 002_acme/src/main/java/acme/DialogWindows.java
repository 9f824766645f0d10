/*
 * Creates and closes the application's editor, filter, search, log and signing dialogs through
 * pairs of static show and dispose methods. Each show method builds the content panel or editor,
 * sometimes after parsing XML fetched from DataAccessFacade into DOM documents. It then stores a
 * fresh ActionDialog in a static field, optionally sets its preferred size, and hands both to
 * showDialog with a title from AppContext.terms. The matching dispose method later disposes
 * whatever dialog that field holds, so show must run first, and a second show of the same kind
 * replaces the reference to the earlier dialog. Some fields are shared: test and requirement
 * expression editors use one, and the add and edit variants of steps and of parameters share
 * another. Every action writes a trace line at level 3, or at level 2 when the selected tree node
 * has an unexpected type.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

// Static actions that open and dispose the application's dialog windows.
public class DialogWindows implements WindowActions, IConstants, IConstantsThread
{

	/**
	 * Each field holds the most recent ActionDialog of one kind; a show method overwrites it with
	 * a new instance, and the matching dispose method closes only that latest instance, throwing
	 * NullPointerException if no show has run yet.
	 */
	private static ActionDialog aboutDialogCache,
	configDialog2,
	reportDialog,
	configDialog3,
	checkDialog,
	passwordDialog,
	helpDialog,
	extraDialog,
	previewDialog,
	requirementPickerDialog,
	defectPickerDialog,
	deleteLinkDialog,
	deleteTemplateDialog,
	deleteSessionDialog,
	deleteFolderDialog2,
	deleteDiskDialog,
	filterSutSettingsDialog,
	filterReqSettingsDialog,
	filterSpecSettingsDialog,
	defectFilterDialog,
	assetFilterDialog,
	requirementSearchDialog,
	specificationSearchDialog,
	taskSearchDialog,
	testSearchDialog,
	defectSearchDialog,
	auditLogDialog,
	deleteRuleDialog,
	auditLogExtraDialog,
	checkSignatureDialog,
	columnsPickerDialog,
	columnsFilterDialog,
	categoryDialog;

	/**
	 * Progress state is grouped in three sets: a first monitor with its task, worker, thread state
	 * and timer; a second monitor with its own thread, state and timer; and a third monitor with a
	 * job. Being protected and static, one copy is shared by every caller and by subclasses and
	 * same-package code.
	 */
	protected static ProgressMonitor progressMonitor;
	protected static ProgressTask progressTask;
	protected static ProgressWorker progressWorker;
	protected static CThreadState progressThreadState;
	protected static Timer progressTimer;
	protected static ProgressMonitor secondProgressMonitor;
	protected static CThread secondThread;
	protected static CThreadState secondThreadState;
	protected static Timer secondTimer;
	protected static ProgressMonitor thirdProgressMonitor;
	protected static ProgressJob progressJob;

	/**
	 * Opens the defect filter settings for the given filter context at a preferred 550 by 650
	 * size, with focus on the component the controller's form reports; disposeDefectFilter closes
	 * it.
	 */
	public static void showDefectFilter(FilterContext fcDefect)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing filter Defect settings...");
		DefectFilterController defectFilter = new DefectFilterController(fcDefect);
		defectFilterDialog = new ActionDialog();

		defectFilterDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 550, 650));
		showDialog(defectFilterDialog, defectFilter, AppContext.terms.getTerm("window_title.filter_defect_settings"), defectFilter.getForm().getFocusComponent());
	}

	/**
	 * Disposes the dialog stored by the latest showDefectFilter. When enableTree is true the
	 * defect filter control of filterManager is re-enabled; when false that control is left as it
	 * is.
	 */
	public static void disposeDefectFilter(boolean enableTree, FilterTabsHost filterManager)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing filter Defect settings...");

		defectFilterDialog.dispose();

		if (enableTree) {
			filterManager.getDefectFilterControl().setEnabled(true);
		}
	}

	/**
	 * Same flow as showDefectFilter but with an AssetFilterController and its own field, so the
	 * asset and defect filter dialogs can be closed independently.
	 */
	public static void showAssetFilter(FilterContext fcAsset)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing filter Asset settings...");
		AssetFilterController assetFilter = new AssetFilterController(fcAsset);
		assetFilterDialog = new ActionDialog();

		assetFilterDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 550, 650));
		showDialog(assetFilterDialog, assetFilter, AppContext.terms.getTerm("window_title.filter_asset_settings"), assetFilter.getForm().getFocusComponent());
	}

	/**
	 * Disposes the dialog from the latest showAssetFilter and, only when enableTree is true,
	 * re-enables the asset filter control on filterManager.
	 */
	public static void disposeAssetFilter(boolean enableTree, FilterTabsHost filterManager)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing filter Asset settings...");

		assetFilterDialog.dispose();

		if (enableTree) {
			filterManager.getAssetFilterControl().setEnabled(true);
		}
	}

	/**
	 * Stores its dialog in aboutDialogCache, the same field used by the requirement expression
	 * editors and showEditTestExpression, so opening any of them replaces the reference that the
	 * others' dispose methods will close.
	 */
	public static void showAddTestExpression(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing add test expression...");
		TestExpressionEditor modifySpecDialog = new TestExpressionEditor(tree);
		aboutDialogCache = new ActionDialog();
		showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
	}

	/**
	 * Disposes whatever aboutDialogCache holds, which is the dialog of whichever test or
	 * requirement expression action ran last.
	 */
	public static void disposeAddTestExpression()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing add test expression...");
		aboutDialogCache.dispose();
	}

	public static void showAddReqExpression(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing add req expression...");
		RequirementExpressionEditor modifySpecDialog = new RequirementExpressionEditor(tree);
		aboutDialogCache = new ActionDialog();
		showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
	}

	/**
	 * Equivalent to disposeAddTestExpression apart from the trace text, since both close
	 * aboutDialogCache.
	 */
	public static void disposeAddReqExpression()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing add req expression...");
		aboutDialogCache.dispose();
	}

	public static void showAddStep(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing add step...");

		StepEditor stepEditor = null;

		// The rich-text editor is chosen only when the setting is on and enabledFeatures has a
		// non-null entry for RICH_TEXT_ON_TESTCASE_PROCEDURE. For example, the setting on but the
		// feature entry absent gives PlainStepEditor.
		if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.enabledFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			stepEditor = new RichTextStepEditor(tree);
		}
		else
		{
			stepEditor = new PlainStepEditor(tree);
		}

		// reportDialog is shared with showEditStep, and disposeAddStep closes whichever of the two
		// opened last.
		reportDialog = new ActionDialog();
		showDialog(reportDialog, stepEditor, AppContext.terms.getTerm("window_title.Step_editing"), stepEditor.getForm().getFocusComponent());
	}

	public static void showAddParameter(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing add parameter...");

		StepEditor stepEditor = null;

		// Uses the same two-condition rule to pick the parameter editor. The result is held as
		// StepEditor, so the dialog code below is identical for both variants.
		if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.enabledFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			stepEditor = new RichTextParameterEditor(tree);
		}
		else
		{
			stepEditor = new PlainParameterEditor(tree);
		}

		// configDialog3 is shared with showEditParameter and is closed by disposeAddParameter.
		configDialog3 = new ActionDialog();
		showDialog(configDialog3, stepEditor, AppContext.terms.getTerm("window_title.Parameter_editing"), stepEditor.getForm().getFocusComponent());
	}

	public static void showAddCheck(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing add check...");

		StepEditor checkEditor = null;
		// Uses the same rich-text rule as steps and parameters, choosing between the rich-text and
		// the plain check editor.
		if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.enabledFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			checkEditor = new RichTextCheckEditor(tree);
		}
		else
		{
			checkEditor = new PlainCheckEditor(tree);
		}

		checkDialog = new ActionDialog();
		showDialog(checkDialog, checkEditor, AppContext.terms.getTerm("window_title.Check_editing"), checkEditor.getForm().getFocusComponent());
	}

	/**
	 * Builds three label vectors (status, priority, type) from ApiScheduleOperations code arrays,
	 * with each code's short value mapped through HtmlFormatter. Position i in a vector therefore
	 * matches code i in its array, and an empty code array gives an empty vector.
	 */
	public static void searchRequirements(GlobalReportData oGlobalReportData)
	{
		// Render search requirement panel in window

		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "search requirements...");
		Vector oRequirementLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.statusCodes.length; iLabelIndex++)
		{
			oRequirementLabels.add(HtmlFormatter.getStatusLabel(ApiScheduleOperations.statusCodes[iLabelIndex].shortValue()));
		}
		Vector objc = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.priorityCodes.length; iLabelIndex++)
		{
			objc.add(HtmlFormatter.getPriorityLabel(ApiScheduleOperations.priorityCodes[iLabelIndex].shortValue()));
		}
		Vector objd = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.typeCodes.length; iLabelIndex++)
		{
			objd.add(HtmlFormatter.getTypeLabel(ApiScheduleOperations.typeCodes[iLabelIndex].shortValue()));
		}
		// The query result string is parsed into a DOM document, and only its first child reaches
		// the panel; getFirstChild returns null when the document has no children.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 4, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		RequirementSearchPanel panel = new RequirementSearchPanel(oGlobalReportData, oRequirementLabels, objc, objd, nodeRequirementSets);
		requirementSearchDialog = new ActionDialog();
		// 1280 by 780 is the preferred size used for every search and log window in this class.
		requirementSearchDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		// Uses the three-argument showDialog with no focus component, and builds the title from
		// window_title._Search combined with the element key.
		showDialog(requirementSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.requirements"));
	}

	/**
	 * Same flow as searchRequirements, but with only status and type label vectors, taken from
	 * SpecificationAttributes through SpecificationFormatter, and a different query code.
	 */
	public static void searchSpecifications(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "search specifications...");
		Vector oSpecificationLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < SpecificationAttributes.statusCodes.length; iLabelIndex++)
		{
			oSpecificationLabels.add(SpecificationFormatter.getStatusLabel(SpecificationAttributes.statusCodes[iLabelIndex].shortValue()));
		}
		Vector objc = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < SpecificationAttributes.typeCodes.length; iLabelIndex++)
		{
			objc.add(SpecificationFormatter.getTypeLabel(SpecificationAttributes.typeCodes[iLabelIndex].shortValue()));
		}
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 5, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		SpecificationSearchPanel panel = new SpecificationSearchPanel(oGlobalReportData, oSpecificationLabels, objc, nodeSpecificationSets);
		specificationSearchDialog = new ActionDialog();
		specificationSearchDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		showDialog(specificationSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.specifications"));
	}

	public static void searchTasks(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "search tasks...");
		// Tasks need no label vectors: only the single queried XML tree is passed to
		// TaskSearchPanel.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 27, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		TaskSearchPanel panel = new TaskSearchPanel(oGlobalReportData, nodeRequirementSets);
		taskSearchDialog = new ActionDialog();
		taskSearchDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		showDialog(taskSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.tasks"));
	}

	public static void searchTests(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "search tests...");
		// Status and type labels come from TestSearchFields code arrays through TestFieldLabels,
		// keeping the same index-to-code order as the other searches.
		Vector oRequirementLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < TestSearchFields.statusCodes.length; iLabelIndex++)
		{
			oRequirementLabels.add(TestFieldLabels.getStatusLabel(TestSearchFields.statusCodes[iLabelIndex].shortValue()));
		}
		Vector projectltl = new Vector();
		// The middle vector is filled with the values of AppContext.testLabelTable, visited
		// through its key enumeration, so its order is whatever keys() yields rather than the
		// order of a code array.
		for (Enumeration s = AppContext.testLabelTable.keys();s.hasMoreElements();)
			projectltl.add(AppContext.testLabelTable.get(s.nextElement()));

		Vector objd = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < TestSearchFields.typeCodes.length; iLabelIndex++)
		{
			objd.add(TestFieldLabels.getTypeLabel(TestSearchFields.typeCodes[iLabelIndex].shortValue()));
		}
		// Two separate queries feed this panel; each result is parsed into its own document, and
		// its first child is taken.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 6, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 7, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		TestSearchPanel panel = new TestSearchPanel(oGlobalReportData, oRequirementLabels, projectltl, objd, nodeRequirementSets, nodeSpecificationSets);
		testSearchDialog = new ActionDialog();
		testSearchDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		showDialog(testSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.tests"));
	}

	public static void searchDefects(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "search defects...");
		// Fetches four XML trees through dedicated DataAccessFacade getters (targets, target sets,
		// requirement sets, tasks) and a fifth by query code. The argument order to
		// DefectSearchPanel below must match its constructor.
		Document docTargets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getTargetsXml());
		Node nodeTargets = docTargets.getFirstChild();
		Document docTargetSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getTargetSetsXml());
		Node nodeTargetSets = docTargetSets.getFirstChild();
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getRequirementSetsXml());
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		Document docTasks = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getTasksXml());
		Node nodeTasks = docTasks.getFirstChild();
		Vector oProjectLabels = new Vector();
		// Status, priority and type labels come from ApiCampaignOperations codes through
		// TextEncoder, index for index.
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.statusCodes.length; iLabelIndex++)
		{
			oProjectLabels.add(TextEncoder.getStatusLabel(ApiCampaignOperations.statusCodes[iLabelIndex].shortValue()));
		}
		Vector projectltl = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.priorityCodes.length; iLabelIndex++)
		{
			projectltl.add(TextEncoder.getPriorityLabel(ApiCampaignOperations.priorityCodes[iLabelIndex].shortValue()));
		}
		Vector objd = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.typeCodes.length; iLabelIndex++)
		{
			objd.add(TextEncoder.getTypeLabel(ApiCampaignOperations.typeCodes[iLabelIndex].shortValue()));
		}
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 10, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		DefectSearchPanel panel = new DefectSearchPanel(oGlobalReportData, nodeTargets, nodeTargetSets, nodeRequirementSets, nodeTasks, oProjectLabels, projectltl, objd, nodeSpecificationSets);
		defectSearchDialog = new ActionDialog();
		defectSearchDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		// Unlike the other searches, this uses the showDialog form with two false flags.
		showDialog(defectSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.defects"), false, false);
	}

	public static void showOptionalColumns(ColumnProvider cpInstance, Vector columnGroupElements, Vector columnElement, Vector columnElement2, Vector columnElement3, Vector columnElement4, Vector analysisElement, Vector columnCampaign, Vector columnDefect, Vector optionalColumnHelper, Vector optionalColumnEntry, Vector optionalColumnReq, Vector optionalColumnAsset, Vector optionalColumnSchedule, Vector schedColHelper, Vector schedColEntry, Vector optionalColumnSpecification, Vector specColHelper)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "show add/remove optional columns...");
		// All eighteen vectors pass unchanged, in this order, to ColumnsPickerPanel; this class
		// only owns the dialog that holds the panel.
		ColumnsPickerPanel panel = new ColumnsPickerPanel(cpInstance, columnGroupElements, columnElement, columnElement2,
			columnElement3, columnElement4, analysisElement, columnCampaign, columnDefect, optionalColumnHelper,
			optionalColumnEntry, optionalColumnReq, optionalColumnAsset, optionalColumnSchedule, schedColHelper,
			schedColEntry, optionalColumnSpecification, specColHelper);
		columnsPickerDialog = new ActionDialog();
		showDialog(columnsPickerDialog, panel, AppContext.terms.getTerm("window_title.Columns_picker"), true, false);
	}

	public static void disposeOptionalColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing add/remove optional columns...");
		// Disposes the picker stored by the latest showOptionalColumns.
		columnsPickerDialog.dispose();
	}

	public static void filterColumns(ResultsRefreshable tsBesideTree, Vector vElements, Vector columnTypeFilter, Vector columnSchedFilter)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "filter columns...");
		// filterColumns and filterMapColumns share a title and trace text but store their dialogs
		// in different fields, so each must be closed by its own dispose method.
		ColumnsFilterPanel panel = new ColumnsFilterPanel(tsBesideTree, vElements, columnTypeFilter, columnSchedFilter);
		columnsFilterDialog = new ActionDialog();
		showDialog(columnsFilterDialog, panel, AppContext.terms.getTerm("window_title.Columns_filter"), true, false);
	}

	public static void disposeFilterColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing filter columns...");
		// Closes only the dialog from filterColumns; a dialog from filterMapColumns is held
		// separately in categoryDialog.
		columnsFilterDialog.dispose();
	}

	public static void filterMapColumns(ColumnMapSource tsBesideTree, LinkedHashMap colTypes, short context, short context2)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "filter columns...");
		// The column type map and both context values pass straight through to
		// MapColumnsFilterPanel.
		MapColumnsFilterPanel panel = new MapColumnsFilterPanel(tsBesideTree, colTypes, context, context2);
		categoryDialog = new ActionDialog();
		showDialog(categoryDialog, panel, AppContext.terms.getTerm("window_title.Columns_filter"), true, false);
	}

	public static void disposeFilterMapColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing filter columns...");
		// Closes the dialog from the latest filterMapColumns.
		categoryDialog.dispose();
	}

	public static void showAuditLog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing audit log...");
		// The audit log is fetched and parsed each time this method runs, so every opening shows
		// the log as it is at that moment.
		Document docAuditLog = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getAuditLogXml());
		Node nodeAuditLog = docAuditLog.getFirstChild();
		AuditLogPanel panel = new AuditLogPanel(nodeAuditLog);
		auditLogDialog = new ActionDialog();
		auditLogDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		showDialog(auditLogDialog, panel, AppContext.terms.getTerm("window_title.Audit_log"), false, false);
	}

	public static void showSignatureLog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing signature log...");
		// Same flow as showAuditLog but with signature log XML, storing the dialog in the field
		// named deleteRuleDialog.
		Document docSignatureLog = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getSignatureLogXml());
		Node nodeSignatureLog = docSignatureLog.getFirstChild();
		SignatureLogPanel panel = new SignatureLogPanel(nodeSignatureLog);
		deleteRuleDialog = new ActionDialog();
		deleteRuleDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 1280, 780));
		showDialog(deleteRuleDialog, panel, AppContext.terms.getTerm("window_title.Signature_log"), false, false);
	}

	public static void showSignatureDialog(SigningSource signingSource)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing signature dialog...");
		SigningPanel signingPanel = new SigningPanel(signingSource);
		auditLogExtraDialog = new ActionDialog();
		// Opens the signing panel at a preferred 650 by 290 size; disposeSignatureDialog closes it
		// through auditLogExtraDialog.
		auditLogExtraDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 650, 290));
		showDialog(auditLogExtraDialog, signingPanel, AppContext.terms.getTerm("window_title.Digital_signing"), false, false);
	}

	public static void disposeSignatureDialog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing signature dialog...");
		auditLogExtraDialog.dispose();
	}

	public static void showCheckSignatureDialog(SigningSource signingSource)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing check signature dialog...");
		CheckSigningPanel signingPanel = new CheckSigningPanel(signingSource);
		checkSignatureDialog = new ActionDialog();
		// Shares the Digital_signing title with showSignatureDialog but uses a smaller 470 by 190
		// size and its own field, so the two signing dialogs are disposed separately.
		checkSignatureDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 470, 190));
		showDialog(checkSignatureDialog, signingPanel, AppContext.terms.getTerm("window_title.Digital_signing"), false, false);
	}

	public static void disposeCheckSignatureDialog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing check signature dialog...");
		checkSignatureDialog.dispose();
	}

	public static void showEditOperator(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing edit operator...");

		// Requires a selected node, because the result is dereferenced directly; the cast below
		// throws ClassCastException if the node's user object is not an IdFormatter.
		TreeNode selNode = tree.getSelectedNode();

		// Only type 14 opens the operator editor, which receives the selected node. Any other type
		// logs at level 2 and opens nothing, leaving configDialog2 unchanged, so a later
		// disposeEditOperator would close an older dialog or fail on null.
		if (((IdFormatter) selNode.getUserObject()).getType() == 14)
		{
			OperatorEditor modifySpecDialog = new OperatorEditor(tree, selNode);
			configDialog2 = new ActionDialog();
			showDialog(configDialog2, modifySpecDialog, AppContext.terms.getTerm("window_title.Operator_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceConfig, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeEditOperator()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing edit operator...");
		configDialog2.dispose();
	}

	public static void showEditPassword(String layoutData, String campaignSchedule)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing editor password...");
		// Render edit password panel in window
		PasswordEditorPanel passwordPanel = new PasswordEditorPanel(layoutData, campaignSchedule);
		passwordDialog = new ActionDialog();
		// Prevent the dialog from closing by itself when the window is closed
		passwordDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Preferred size 515 by 150; with close events ignored, disposeEditPassword is what
		// removes this dialog.
		passwordDialog.setPreferredSize(new CDimension(AppContext.dimensionContext, 515, 150));
		// Uses the longest showDialog form: two true flags, the form's focus component, and button
		// index 1 of the panel's button bar, unwrapped by asButton.
		showDialog(passwordDialog, passwordPanel, AppContext.terms.getTerm("window_title.Edit_password"), true, true, passwordPanel.getForm().getFocusComponent(), passwordPanel.getButtonBar().getButton(1).asButton());
	}

	public static void disposeEditPassword()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing edit password...");
		// Since the window's close control does nothing for this dialog, this call is how it is
		// closed.
		passwordDialog.dispose();
	}

	public static void showEditTestExpression(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing edit test expression...");

		// The selected node's user object must be an ExpressionNodeData, otherwise the cast throws
		// ClassCastException.
		ExpressionNodeData nodeData = (ExpressionNodeData) tree.getSelectedNode().getUserObject();

		// Only type 15 opens the editor, preloaded with the node's current expression. Other types
		// log at level 2 and leave aboutDialogCache as it was.
		if (nodeData.getType() == 15)
		{
			TestExpressionEditor modifySpecDialog = new TestExpressionEditor(tree, nodeData.getExpression());
			aboutDialogCache = new ActionDialog();
			showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceConfig, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void showEditReqExpression(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing edit req expression...");

		ExpressionNodeData nodeData = (ExpressionNodeData) tree.getSelectedNode().getUserObject();

		// Same type 15 check as the test expression variant, but with a
		// RequirementExpressionEditor that also writes into the shared aboutDialogCache.
		if (nodeData.getType() == 15)
		{
			RequirementExpressionEditor modifySpecDialog = new RequirementExpressionEditor(tree, nodeData.getExpression());
			aboutDialogCache = new ActionDialog();
			showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceConfig, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void showEditStep(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing edit step...");

		// The selected node's user object is cast to StepNodeData, and only type 16 proceeds.
		StepNodeData nodeData = (StepNodeData) tree.getSelectedNode().getUserObject();

		if (nodeData.getType() == 16)
		{
			StepEditor stepEditor = null;
			// The same rich-text rule as showAddStep picks the editor, which here starts from the
			// node's existing data.
			if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.enabledFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
			{
				stepEditor = new RichTextStepEditor(tree, nodeData.getData());
			}
			else
			{
				stepEditor = new PlainStepEditor(tree, nodeData.getData());
			}

			reportDialog = new ActionDialog();
			showDialog(reportDialog, stepEditor, AppContext.terms.getTerm("window_title.Step_editing"), stepEditor.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceConfig, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeAddStep()
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing add step...");
		// Closes reportDialog, which holds the step editor from either showAddStep or
		// showEditStep.
		reportDialog.dispose();
	}

	public static void showEditParameter(TreeFactory tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "showing edit parameter...");

		StepNodeData nodeData = (StepNodeData) tree.getSelectedNode().getUserObject();

		// Only type 18 opens the parameter editor with the node's data; other types log at level 2
		// and leave configDialog3 unchanged.
		if (nodeData.getType() == 18)
		{
			StepEditor stepEditor = null;
			if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.enabledFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
			{
				stepEditor = new RichTextParameterEditor(tree, nodeData.getData());
			}
			else
			{
				stepEditor = new PlainParameterEditor(tree, nodeData.getData());
			}

			configDialog3 = new ActionDialog();
			showDialog(configDialog3, stepEditor, AppContext.terms.getTerm("window_title.Parameter_editing"), stepEditor.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceConfig, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeAddParameter()
	{
	    CTraceUtils.trace((short) 3, AppContext.traceConfig, true, "[actions       ]  ", "disposing add parameter...");
	    // Closes configDialog3, which holds the editor from either showAddParameter or
	    // showEditParameter.
	    configDialog3.dispose();
	}
}
