/*
 * Opens and closes the application's deletion confirmation dialogs, with one show and one dispose
 * method for each kind of item, plus two helpers that move table rows. Each show method logs a
 * trace line and builds the matching panel from the item it is given. It then creates a fresh
 * ChooserDialog, stores it in a static slot, and passes the dialog, the panel, a localized title
 * and the panel's inner component to showDialog. The matching dispose method later closes whatever
 * that slot holds, so show must run before dispose, and only the newest dialog of each kind can be
 * closed here. Some show methods first check that the target holds at least one entry and
 * otherwise do nothing.
 */
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.io.File;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Has only static fields and static methods, so every caller shares one set of dialog slots and no
 * instance is ever needed. Implementing IConstants and IConstantsThread brings their constants
 * into scope without qualification.
 */
public class DeleteDialogManager implements DialogCallbacks, IConstants, IConstantsThread {

	private static ChooserDialog aboutDialogCache;
	/**
	 * Each slot from here to deleteOidDialog starts null and is set only by its show method. Every
	 * later show overwrites it, so an earlier dialog of the same kind that was never disposed can
	 * no longer be reached through this class.
	 */
	private static ChooserDialog deleteUserDialog;
	private static ChooserDialog deleteUserPreferencesDialog;
	private static ChooserDialog deleteUserProfileDialog;
	private static ChooserDialog deleteUserGroupDialog;
	private static ChooserDialog deleteSutDialog;
	private static ChooserDialog deleteAgentDialog;
	private static ChooserDialog deleteSqlReportDialog;
	private static ChooserDialog deleteAssetDialog;
	private static ChooserDialog deleteRequirementDialog;
	private static ChooserDialog deleteSpecificationDialog;
	private static ChooserDialog deleteTestDialog;
	private static ChooserDialog deleteTestcaseDialog;
	private static ChooserDialog deleteReusableTestcaseDialog;
	private static ChooserDialog deleteCampaignDialog;
	private static ChooserDialog deleteExploratorySessionDialog;
	private static ChooserDialog deleteCampaignSessionDialog;
	private static ChooserDialog deleteDefectDialog;
	private static ChooserDialog deleteScheduleDialog;
	private static ChooserDialog deleteAttributeDialog;
	private static ChooserDialog deleteCustomFieldDialog;
	private static ChooserDialog deleteParamDialog;
	private static ChooserDialog deleteAttachmentDialog;
	private static ChooserDialog deleteConfigurationDialog;
	private static ChooserDialog deleteMonitoringConfigurationDialog;
	private static ChooserDialog deleteProjectDialog;
	private static ChooserDialog deleteTaskDialog;
	private static ChooserDialog deleteSprintDialog;
	private static ChooserDialog deleteAbsenceDialog;
	private static ChooserDialog deleteHolidayDialog;
	private static ChooserDialog deleteProcessDialog;
	private static ChooserDialog deleteHardDiskDialog;
	private static ChooserDialog deleteOidDialog;

	private static ChooserDialog confirmDialog;
	private static ChooserDialog storeAndFreezeReportDialog;
	private static ChooserDialog deleteFolderDialog2;
	private static ChooserDialog deleteTemplateDialog;
	private static ChooserDialog deleteSessionDialog;
	private static ChooserDialog deleteDiskDialog;
	private static ChooserDialog defectSearchDialog;
	private static ChooserDialog auditLogDialog;
	private static ChooserDialog deleteRuleDialog;
	private static ChooserDialog deleteLinkDialog;

	/**
	 * These are protected and static, so subclasses and other classes in acme read and write the
	 * same single progress monitor, timer, thread state and registry as this class.
	 */
	protected static ProgressMonitor progressMonitor;
	protected static DialogHolder dialogHolder;
	protected static DialogTimerTask dialogTimerTask;
	protected static CThreadState threadState;
	protected static Timer refreshTimer;
	protected static ProgressMonitor campaignProgressMonitor;
	protected static AgentRegistry agentRegistry;

	// ///////////// User methods /////////////////

	public static void showDeleteUserDialog(UserDeleteTarget target) {
		// Every method here traces with the same level, log and tag, so all dialog activity from
		// this class appears under one tag in AppContext.log.
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete user dialog box...");
		// The panel is built before the dialog because its getContent().getDialog() supplies the
		// component that showDialog places in the window.
		DeleteUserPanel dd = new DeleteUserPanel(target);
		// Replaces any user dialog already in the slot, which keeps the slot pointing at the
		// dialog the user currently sees.
		deleteUserDialog = new ChooserDialog();
		showDialog(deleteUserDialog, dd, AppContext.terms.getTerm("window_title.Delete_user"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteUserDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete user...");
		// Throws NullPointerException if showDeleteUserDialog has never run, since the slot starts
		// null; after several shows it closes only the last one.
		deleteUserDialog.dispose();
	}

	public static void showDeleteUserPreferencesDialog(StepHandler handler) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete user preferences dialog box...");
		// The handler is passed to the panel unchanged; this method never calls it itself.
		DeleteUserPreferencesPanel dd = new DeleteUserPreferencesPanel(handler);
		deleteUserPreferencesDialog = new ChooserDialog();
		// The window title is looked up in AppContext.terms by key, so changing the key text
		// changes which localized string appears.
		showDialog(deleteUserPreferencesDialog, dd, AppContext.terms.getTerm("window_title.Delete_user_preferences"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteUserPreferencesDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete user preferences...");
		// Must follow showDeleteUserPreferencesDialog; the slot is not cleared afterwards, so a
		// second dispose calls dispose again on the same dialog.
		deleteUserPreferencesDialog.dispose();
	}

	public static void showDeleteUserProfileDialog(UserProfileDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete user profile dialog box...");
		// Profiles get their own slot, separate from users and groups, so a profile dialog and a
		// user dialog can be open together and be closed independently.
		DeleteUserProfilePanel dd = new DeleteUserProfilePanel(target);
		deleteUserProfileDialog = new ChooserDialog();
		showDialog(deleteUserProfileDialog, dd, AppContext.terms.getTerm("window_title.Delete_user_profile"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteUserProfileDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete user profile...");
		// Closes only the most recently shown profile dialog.
		deleteUserProfileDialog.dispose();
	}

	public static void showDeleteUserGroupDialog(UserGroupDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete user group dialog box...");
		// Same build, store and show sequence as the user dialog, but with the group panel and
		// title key.
		DeleteUserGroupPanel dd = new DeleteUserGroupPanel(target);
		deleteUserGroupDialog = new ChooserDialog();
		showDialog(deleteUserGroupDialog, dd, AppContext.terms.getTerm("window_title.Delete_user_group"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteUserGroupDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete user group...");
		// Throws NullPointerException if no group dialog was ever shown.
		deleteUserGroupDialog.dispose();
	}

	// ///////////// SUT methods /////////////////

	public static void showDeleteSutDialog(ExecutableSpecification sut) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete sut dialog box...");
		// The panel receives the ExecutableSpecification as given; this method does not check it
		// for null.
		DeleteSutPanel dd = new DeleteSutPanel(sut);
		deleteSutDialog = new ChooserDialog();
		showDialog(deleteSutDialog, dd, AppContext.terms.getTerm("window_title.Delete_sut"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteSutDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete sut...");
		// Closes the dialog stored by showDeleteSutDialog, or throws NullPointerException if that
		// method never ran.
		deleteSutDialog.dispose();
	}

	// ///////////// Project methods /////////////////

	public static void showDeleteProjectDialog(ProjectDeleteTarget project) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete project dialog box...");
		// The project target goes straight to the panel, which owns everything shown inside the
		// dialog.
		DeleteProjectPanel dd = new DeleteProjectPanel(project);
		deleteProjectDialog = new ChooserDialog();
		showDialog(deleteProjectDialog, dd, AppContext.terms.getTerm("window_title.Delete_project"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteProjectDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete project...");
		// Only the latest project dialog is reachable, because each show overwrites
		// deleteProjectDialog.
		deleteProjectDialog.dispose();
	}

	// ///////////// Task methods /////////////////

	public static void showDeleteTaskDialog(TaskDeleteTarget task) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete task dialog box...");
		// Tasks and sprints follow the same pattern, each with its own slot, so closing one never
		// affects the other.
		DeleteTaskPanel dd = new DeleteTaskPanel(task);
		deleteTaskDialog = new ChooserDialog();
		showDialog(deleteTaskDialog, dd, AppContext.terms.getTerm("window_title.Delete_task"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteTaskDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete task...");
		// Requires an earlier showDeleteTaskDialog call.
		deleteTaskDialog.dispose();
	}

	// ///////////// Sprint methods /////////////////

	public static void showDeleteSprintDialog(SprintDeleteTarget sprint) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete sprint dialog box...");
		// Builds the sprint panel first, because its content supplies the component shown in the
		// window.
		DeleteSprintPanel dd = new DeleteSprintPanel(sprint);
		deleteSprintDialog = new ChooserDialog();
		showDialog(deleteSprintDialog, dd, AppContext.terms.getTerm("window_title.Delete_sprint"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteSprintDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete sprint...");
		// Throws NullPointerException if no sprint dialog was ever shown.
		deleteSprintDialog.dispose();
	}

	// ///////////// Agent methods /////////////////

	public static void showDeleteAgentDialog(AgentDeleteTarget agent) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete agent dialog box...");
		// The agent target is handed to the panel; this method reads nothing from it.
		DeleteAgentPanel dd = new DeleteAgentPanel(agent);
		deleteAgentDialog = new ChooserDialog();
		showDialog(deleteAgentDialog, dd, AppContext.terms.getTerm("window_title.Delete_agent"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteAgentDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete agent...");
		// Closes the newest agent dialog only.
		deleteAgentDialog.dispose();
	}

	// ////////////// SQL Report methods //////////////////

	public static void showDeleteSqlReportDialog(SqlReportDeleteTarget sqlReport) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete sql report dialog box...");
		// The report target is passed through unchanged to the panel that displays it.
		DeleteSqlReportPanel dd = new DeleteSqlReportPanel(sqlReport);
		deleteSqlReportDialog = new ChooserDialog();
		showDialog(deleteSqlReportDialog, dd, AppContext.terms.getTerm("window_title.Delete_sql_report"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteSqlReportDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete sql report...");
		// Requires showDeleteSqlReportDialog to have run first.
		deleteSqlReportDialog.dispose();
	}

	// ///////////// Asset methods /////////////////

	public static void showDeleteAssetDialog(AssetDeleteTarget asset) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete asset dialog box...");
		// The asset panel is built from the target and then wrapped in a new ChooserDialog.
		DeleteAssetPanel dd = new DeleteAssetPanel(asset);
		deleteAssetDialog = new ChooserDialog();
		showDialog(deleteAssetDialog, dd, AppContext.terms.getTerm("window_title.Delete_asset"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteAssetDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete asset...");
		// Closes whatever asset dialog was stored last.
		deleteAssetDialog.dispose();
	}

	// ///////////// Requirement methods /////////////////

	public static void showDeleteRequirementDialog(RequirementDeleteTarget requirement) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete requirement dialog box...");
		// The requirement target goes straight to the panel.
		DeleteRequirementPanel dd = new DeleteRequirementPanel(requirement);
		deleteRequirementDialog = new ChooserDialog();
		showDialog(deleteRequirementDialog, dd, AppContext.terms.getTerm("window_title.Delete_requirement"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteRequirementDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete requirement...");
		// Throws NullPointerException if no requirement dialog was ever shown.
		deleteRequirementDialog.dispose();
	}

	// ///////////// Specification methods /////////////////

	public static void showDeleteSpecificationDialog(RequirementReportData reportData) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete specification dialog box...");
		// Unlike most show methods, this one takes RequirementReportData rather than a delete
		// target, and passes it to the panel as is.
		DeleteSpecificationPanel dd = new DeleteSpecificationPanel(reportData);
		deleteSpecificationDialog = new ChooserDialog();
		showDialog(deleteSpecificationDialog, dd, AppContext.terms.getTerm("window_title.Delete_specification"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteSpecificationDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete specification...");
		// Closes the dialog stored by showDeleteSpecificationDialog.
		deleteSpecificationDialog.dispose();
	}

	// ///////////// Test methods /////////////////

	public static void showDeleteTestDialog(TestDeleteTarget test) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete test dialog box...");
		// The test target is passed to the panel unchanged.
		DeleteTestPanel dd = new DeleteTestPanel(test);
		deleteTestDialog = new ChooserDialog();
		showDialog(deleteTestDialog, dd, AppContext.terms.getTerm("window_title.Delete_test"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteTestDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete test...");
		// Closes only the latest test dialog.
		deleteTestDialog.dispose();
	}

	// ////////////// Testcase methods //////////////////

	public static void showDeleteTestcaseDialog(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete testcase dialog box...");
		// The testcase dialog is built from a CampaignSessionContext, the same type the
		// store-and-freeze report dialog receives.
		DeleteTestcasePanel dd = new DeleteTestcasePanel(context);
		deleteTestcaseDialog = new ChooserDialog();
		showDialog(deleteTestcaseDialog, dd, AppContext.terms.getTerm("window_title.Delete_testcase"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete testcase...");
		// Requires an earlier showDeleteTestcaseDialog call.
		deleteTestcaseDialog.dispose();
	}

	// ////////////// Reusable Testcase methods //////////////////

	public static void showDeleteReusableTestcaseDialog(ReusableTestcaseDeleteTarget testcase) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete reusabletestcase dialog box...");
		// Reusable testcases have their own slot, separate from deleteTestcaseDialog, so both
		// dialogs can be open and be closed independently.
		DeleteReusableTestcasePanel dd = new DeleteReusableTestcasePanel(testcase);
		deleteReusableTestcaseDialog = new ChooserDialog();
		showDialog(deleteReusableTestcaseDialog, dd, AppContext.terms.getTerm("window_title.Delete_reusable_testcase"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete reusable testcase...");
		// Closes the newest reusable testcase dialog.
		deleteReusableTestcaseDialog.dispose();
	}

	// ////////////// Campaign methods //////////////////

	public static void showDeleteCampaignDialog(CampaignDeleteTarget campaign) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete campaign dialog box...");
		// The campaign target goes straight to the panel.
		DeleteCampaignPanel dd = new DeleteCampaignPanel(campaign);
		deleteCampaignDialog = new ChooserDialog();
		showDialog(deleteCampaignDialog, dd, AppContext.terms.getTerm("window_title.Delete_campaign"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete campaign...");
		// Throws NullPointerException if no campaign dialog was ever shown.
		deleteCampaignDialog.dispose();
	}

	// ////////////// Exploratory Session methods //////////////////

	public static void showDeleteExploratorySessionDialog(ExploratorySessionDeleteTarget session) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete exploratory session dialog box...");
		// Exploratory and campaign sessions use separate panels and slots.
		DeleteExploratorySessionPanel dd = new DeleteExploratorySessionPanel(session);
		deleteExploratorySessionDialog = new ChooserDialog();
		showDialog(deleteExploratorySessionDialog, dd, AppContext.terms
				.getTerm("window_title.Delete_exploratory_session"), dd.getContent().getDialog());
	}

	public static void disposeDeleteExploratorySessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete exploratory session...");
		// Closes only the latest exploratory session dialog.
		deleteExploratorySessionDialog.dispose();
	}

	// ////////////// Campaign Session methods //////////////////

	public static void showDeleteCampaignSessionDialog(CampaignSessionDeleteTarget campaignSession) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete campaign session dialog box...");
		// The campaign session target is passed through to its panel unchanged.
		DeleteCampaignSessionPanel dd = new DeleteCampaignSessionPanel(campaignSession);
		deleteCampaignSessionDialog = new ChooserDialog();
		showDialog(deleteCampaignSessionDialog, dd, AppContext.terms.getTerm("window_title.Delete_campaign_session"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteCampaignSessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete campaign session...");
		// Requires showDeleteCampaignSessionDialog to have run first.
		deleteCampaignSessionDialog.dispose();
	}

	// ////////////// Defect methods //////////////////

	public static void showDeleteDefectDialog(DefectDeleteTarget defect) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete defect dialog box...");
		// The defect target is handed to the panel; this method reads nothing from it.
		DeleteDefectPanel dd = new DeleteDefectPanel(defect);
		deleteDefectDialog = new ChooserDialog();
		showDialog(deleteDefectDialog, dd, AppContext.terms.getTerm("window_title.Delete_defect"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteDefectDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete defect...");
		// Closes the newest defect dialog.
		deleteDefectDialog.dispose();
	}

	// ////////////// Schedule methods //////////////////

	public static void showDeleteScheduleDialog(ScheduleDeleteTarget schedule) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete schedule dialog box...");
		// The schedule panel is built from the target before the dialog is created.
		DeleteSchedulePanel dd = new DeleteSchedulePanel(schedule);
		deleteScheduleDialog = new ChooserDialog();
		showDialog(deleteScheduleDialog, dd, AppContext.terms.getTerm("window_title.Delete_schedule"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteScheduleDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete schedule...");
		// Throws NullPointerException if no schedule dialog was ever shown.
		deleteScheduleDialog.dispose();
	}

	// ///////////// Attribute methods /////////////////

	public static void showDeleteAttributeDialog(AttributeDeleteTarget attribute) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete attribute dialog box...");
		// Guard: with zero entries no panel or dialog is created and the slot keeps its previous
		// value, so a later disposeDeleteAttributeDialog closes an older dialog, or throws
		// NullPointerException if none was ever shown. For example, a target holding 0 entries
		// ends right after the trace, while one holding 3 entries opens the dialog.
		if (attribute.getItems().getEntries().size() > 0) {

			DeleteAttributePanel dd = new DeleteAttributePanel(attribute);
			deleteAttributeDialog = new ChooserDialog();
			showDialog(deleteAttributeDialog, dd, AppContext.terms.getTerm("window_title.Delete_attribute"), dd
					.getContent().getDialog());

		}
	}

	public static void disposeDeleteAttributeDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete attribute...");
		// May close an older dialog or throw if the most recent show call was skipped because the
		// target had no entries.
		deleteAttributeDialog.dispose();
	}

	// ///////////// CustomField methods /////////////////

	public static void showDeleteCustomFieldDialog(AbstractResultsPanel panel, short fieldIndex) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete custom field dialog box...");
		// The panel must also implement CustomFieldContainer, or the cast throws
		// ClassCastException before anything is shown; after the cast, the entry count decides
		// whether the dialog opens, as for attributes.
		if (((CustomFieldContainer) panel).getItems().getEntries().size() > 0) {

			// fieldIndex is passed to the panel unchanged, so this method places no range check on
			// it.
			DeleteCustomFieldPanel dd = new DeleteCustomFieldPanel(panel, fieldIndex);
			deleteCustomFieldDialog = new ChooserDialog();
			showDialog(deleteCustomFieldDialog, dd, AppContext.terms.getTerm("window_title.Delete_custom_field"), dd
					.getContent().getDialog());

		}
	}

	public static void disposeDeleteCustomFieldDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete custom field...");
		// Closes the custom field dialog stored last, which may be an older one if the latest call
		// found no entries.
		deleteCustomFieldDialog.dispose();
	}

	// ///////////// Param methods /////////////////

	public static void showDeleteParamDialog(AttributeDeleteTarget attribute) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete param dialog box...");
		// Takes the same AttributeDeleteTarget type as the attribute dialog but uses its own panel
		// and slot, with the same rule of doing nothing when there are no entries.
		if (attribute.getItems().getEntries().size() > 0) {

			DeleteParamPanel dd = new DeleteParamPanel(attribute);
			deleteParamDialog = new ChooserDialog();
			showDialog(deleteParamDialog, dd, AppContext.terms.getTerm("window_title.Delete_param"), dd
					.getContent().getDialog());

		}
	}

	public static void disposeDeleteParamDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete param...");
		// Throws NullPointerException if no param dialog ever passed the entry-count guard.
		deleteParamDialog.dispose();
	}

	// ///////////// Absence methods /////////////////

	public static void showDeleteAbsenceDialog(AbsenceDeleteTarget absence) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete absence dialog box...");
		// An absence target with no entries produces no dialog and leaves deleteAbsenceDialog
		// unchanged.
		if (absence.getItems().getEntries().size() > 0) {

			DeleteAbsencePanel dd = new DeleteAbsencePanel(absence);
			deleteAbsenceDialog = new ChooserDialog();
			showDialog(deleteAbsenceDialog, dd, AppContext.terms.getTerm("window_title.Delete_absence"), dd
					.getContent().getDialog());

		}
	}

	public static void disposeDeleteAbsenceDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete absence...");
		// Closes the last absence dialog that was actually shown.
		deleteAbsenceDialog.dispose();
	}

	// ///////////// Holiday methods /////////////////

	public static void showDeleteHolidayDialog(HolidayDeleteTarget holiday) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete holiday dialog box...");
		// Same empty-target guard as for absences: with 0 entries nothing opens and the slot is
		// not updated.
		if (holiday.getItems().getEntries().size() > 0) {

			DeleteHolidayPanel dd = new DeleteHolidayPanel(holiday);
			deleteHolidayDialog = new ChooserDialog();
			showDialog(deleteHolidayDialog, dd, AppContext.terms.getTerm("window_title.Delete_holiday"), dd
					.getContent().getDialog());

		}
	}

	public static void disposeDeleteHolidayDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete holiday...");
		// Requires at least one earlier holiday show call that found entries.
		deleteHolidayDialog.dispose();
	}

	// ///////////// Attachment methods /////////////////

	public static void showDeleteAttachmentDialogForRegularPanel(AttachmentContext context) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete attachment dialog box for a regular dispPanel...");
		// Attachment panels expose their component through getPanel() rather than getContent(),
		// which is why the call below differs from most others.
		DeleteAttachmentPanel dd = new DeleteAttachmentPanel(context);
		// All three attachment show methods write to this one slot, so opening any variant
		// replaces the previous attachment dialog.
		deleteAttachmentDialog = new ChooserDialog();
		showDialog(deleteAttachmentDialog, dd, AppContext.terms.getTerm("window_title.Delete_attachment"), dd
				.getPanel().getDialog());
	}

	public static void showDeleteAttachmentDialogForTestcaseExecutionPanel(AttachmentContext context, TreeNode treeNode) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete attachment dialog box for a testcase execution dispPanel...");
		// This variant also passes the tree node to the panel; only the panel constructor differs
		// from the regular-panel version.
		DeleteAttachmentPanel dd = new DeleteAttachmentPanel(context, treeNode);
		deleteAttachmentDialog = new ChooserDialog();
		showDialog(deleteAttachmentDialog, dd, AppContext.terms.getTerm("window_title.Delete_attachment"), dd
				.getPanel().getDialog());
	}

	public static void showDeleteAttachmentDialog(AttachmentOwnerTarget owner) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete attachment dialog box...");
		// Builds the panel from an attachment owner instead of a context; the window title is the
		// same for all three variants.
		DeleteAttachmentPanel dd = new DeleteAttachmentPanel(owner);
		deleteAttachmentDialog = new ChooserDialog();
		showDialog(deleteAttachmentDialog, dd, AppContext.terms.getTerm("window_title.Delete_attachment"), dd
				.getPanel().getDialog());
	}

	public static void disposeDeleteAttachmentDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete attribute...");
		// Closes whichever of the three attachment variants was shown last.
		deleteAttachmentDialog.dispose();
	}

	// ///////////// Process methods /////////////////

	public static void showDeleteProcessDialog(ProcessDeleteTarget process) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete process dialog box...");
		// Process panels also supply their component through getPanel().
		DeleteProcessPanel dd = new DeleteProcessPanel(process);
		deleteProcessDialog = new ChooserDialog();
		showDialog(deleteProcessDialog, dd, AppContext.terms.getTerm("window_title.Delete_process"), dd
				.getPanel().getDialog());
	}

	public static void disposeDeleteProcessDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete process...");
		// Throws NullPointerException if no process dialog was ever shown.
		deleteProcessDialog.dispose();
	}

	// ///////////// Hard disk methods /////////////////

	public static void showDeleteHardDiskDialog(HardDiskDeleteTarget hardDisk) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete hard disk dialog box...");
		// The panel variable is named item here, but the steps are the same as in every other show
		// method.
		DeleteHardDiskPanel item = new DeleteHardDiskPanel(hardDisk);
		deleteHardDiskDialog = new ChooserDialog();
		showDialog(deleteHardDiskDialog, item, AppContext.terms.getTerm("window_title.Delete_hard_disk"), item
				.getPanel().getDialog());
	}

	public static void disposeDeleteHardDiskDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete hard disk...");
		// Closes the newest hard disk dialog only.
		deleteHardDiskDialog.dispose();
	}

	// //////////// OID //////////////

	public static void showDeleteOidDialog(OidDeleteTarget oid) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "showing delete oid dialog box...");
		// The OID target goes straight to its panel, whose getPanel() component is shown.
		DeleteOidPanel item = new DeleteOidPanel(oid);
		deleteOidDialog = new ChooserDialog();
		showDialog(deleteOidDialog, item, AppContext.terms.getTerm("window_title.Delete_oid"), item.getPanel()
				.getDialog());
	}

	public static void disposeDeleteOidDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "disposing delete oid...");
		// Requires an earlier showDeleteOidDialog call.
		deleteOidDialog.dispose();
	}

	// ///////////// Configuration methods /////////////////

	public static void showDeleteConfigurationDialog(ConfOwner owner, int confId, String filename) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete configuration dialog box...");
		// The owner, id and filename are forwarded unchanged; this method checks none of them, so
		// any validation happens in the panel.
		DeleteConfigurationPanel dd = new DeleteConfigurationPanel(owner, confId, filename);
		deleteConfigurationDialog = new ChooserDialog();
		showDialog(deleteConfigurationDialog, dd, AppContext.terms.getTerm("window_title.Delete_configuration"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteConfigurationDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete configuration...");
		// Closes the configuration dialog stored last.
		deleteConfigurationDialog.dispose();
	}

	public static void showDeleteMonitoringConfigurationDialog(MonitoringConfigurationDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing delete monitoring configuration dialog box...");
		// Monitoring configurations use their own panel and slot, separate from regular
		// configurations.
		DeleteMonitoringConfigurationPanel dd = new DeleteMonitoringConfigurationPanel(target);
		deleteMonitoringConfigurationDialog = new ChooserDialog();
		showDialog(deleteMonitoringConfigurationDialog, dd, AppContext.terms
				.getTerm("window_title.Delete_monitorig_configuration"), dd.getContent().getDialog());
	}

	public static void disposeDeleteMonitoringConfigurationDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing delete monitoring configuration...");
		// Throws NullPointerException if no monitoring configuration dialog was ever shown.
		deleteMonitoringConfigurationDialog.dispose();
	}

	// ////////////// Report methods //////////////////

	public static void showStoreAndFreezeReportDialog(CampaignSessionContext context, File file) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"showing store and freeze report dialog box...");
		// Receives the campaign session context together with a File, both passed unchanged to the
		// panel.
		StoreAndFreezeReportPanel dd = new StoreAndFreezeReportPanel(context, file);
		storeAndFreezeReportDialog = new ChooserDialog();
		// Unlike the delete dialogs, this passes the content's getPanel() component rather than
		// getDialog().
		showDialog(storeAndFreezeReportDialog, dd, AppContext.terms.getTerm("window_title.Store_and_freeze_report"),
				dd.getContent().getPanel());
	}

	public static void disposeStoreAndFreezeReportDialog() {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ",
				"disposing store and freeze report...");
		// Closes the report dialog stored by showStoreAndFreezeReportDialog; the slot is not
		// cleared afterwards.
		storeAndFreezeReportDialog.dispose();
	}

	// ///////////// Others /////////////////

	public static void moveRowToBegin(TableRowMover mover) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "moving row to begin...");
		// No dialog is involved: the row move is delegated entirely to the mover, and this method
		// only adds the trace line.
		mover.moveToBegin();
	}

	public static void moveRowUp(TableRowMover mover) {
		CTraceUtils.trace((short) 3, AppContext.log, true, "[actions       ]  ", "moving row up...");
		// Delegates to the mover's moveUp; what happens to a row that is already first depends
		// only on the mover.
		mover.moveUp();
	}
}
