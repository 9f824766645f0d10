/*
 * Opens and closes the application's action dialogs for moving, copying, merging, emptying,
 * deleting, scanning and running items, and starts a spreadsheet data import. Each show method
 * builds a model from the item it is given, stores a new ActionDialog in a static field and passes
 * both to showDialog with a title looked up in AppContext.terms. The matching dispose method later
 * closes whatever dialog that field holds, so a show call must come before its dispose call. The
 * import runs on a worker thread while a Swing timer drives a progress monitor. The exploratory
 * session panel is cached so that stopping a session can submit through it.
 */
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.filter.CExcelFilter;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.io.File;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Every member is static, so each dialog kind has one application-wide slot. A second show of the
 * same kind replaces the stored reference, and the matching dispose then closes only the newest
 * dialog. The implemented interfaces bring their constants into scope without qualification.
 */
public class Actions
implements AppConstants, IConstants, IConstantsThread
{
  /**
   * default action dialog instance
   */
  private static ActionDialog defaultDialog = null;

  /**
   * move folder action dialog instance
   */
  private static ActionDialog moveFolderDialog = null;

  /**
   * move user action dialog instance
   */
  private static ActionDialog moveUserDialog = null;

  /**
   * move user group action dialog instance
   */
  private static ActionDialog moveUserGroupDialog = null;

  /**
   * move Sut action dialog instance
   */
  private static ActionDialog moveSutDialog = null;

  /**
   * move Agent action dialog instance
   */
  private static ActionDialog moveAgentDialog = null;

  /**
   * move sql report action dialog instance
   */
  private static ActionDialog moveSqlReportDialog = null;

  /**
   * move asset action dialog instance
   */
  private static ActionDialog moveAssetDialog = null;

  /**
   * move requirement action dialog instance
   */
  private static ActionDialog moveRequirementDialog = null;

  /**
   * move specification action dialog instance
   */
  private static ActionDialog moveSpecificationDialog = null;

  /**
   * move test action dialog instance
   */
  private static ActionDialog moveTestDialog = null;

  /**
   * move reusable test case action dialog instance
   */
  private static ActionDialog moveReusableTestcaseDialog = null;

  /**
   * move campaign action dialog instance
   */
  private static ActionDialog moveCampaignDialog = null;

  /**
   * move exploratory session action dialog instance
   */
  private static ActionDialog moveExploratorySessionDialog = null;

  /**
   * move defect action dialog instance
   */
  private static ActionDialog moveDefectDialog = null;

  /**
   * move project action dialog instance
   */
  private static ActionDialog moveProjectDialog = null;

  /**
   * move task action dialog instance
   */
  private static ActionDialog moveTaskDialog = null;

  /**
   * copy Sut action dialog instance
   */
  private static ActionDialog copySutDialog = null;

  /**
   * copy requirement action dialog instance
   */
  private static ActionDialog copyRequirementDialog = null;

  /**
   * copy specification action dialog instance
   */
  private static ActionDialog copySpecificationDialog = null;

  /**
   * copy test action dialog instance
   */
  private static ActionDialog copyTestDialog = null;

  /**
   * copy test case action dialog instance
   */
  private static ActionDialog copyTestcaseDialog = null;

  /**
   * copy reusable test case action dialog instance
   */
  private static ActionDialog copyReusableTestcaseDialog = null;

  /**
   * copy folder action dialog instance
   */
  private static ActionDialog copyFolderDialog = null;

  /**
   * copy campaign action dialog instance
   */
  private static ActionDialog copyCampaignDialog = null;

  /**
   * copy campaign session action dialog instance
   */
  private static ActionDialog copyCampaignDialog2 = null;

  /**
   * copy schedule action dialog instance
   */
  private static ActionDialog copyScheduleDialog = null;

  /**
   * copy user profile action dialog instance
   */
  private static ActionDialog copyUserProfileDialog = null;

  /**
   * merge campaign sessions action dialog instance
   */
  private static ActionDialog mergeCampaignsDialog = null;

  /**
   * generate residual tests campaign session action dialog instance
   */
  private static ActionDialog generateResidualTestsDialog = null;

  /**
   * empty folder action dialog instance
   */
  private static ActionDialog emptyFolderDialog = null;

  /**
   * delete company action dialog instance
   */
  private static ActionDialog deleteCompanyDialog = null;

  /**
   * delete category action dialog instance
   */
  private static ActionDialog deleteCategoryDialog = null;

  /**
   * delete folder action dialog instance
   */
  private static ActionDialog deleteFolderDialog = null;

  /**
   * delete user action dialog instance
   */
  private static ActionDialog deleteUserDialog = null;

  /**
   * delete user preferences action dialog instance
   */
  private static ActionDialog deleteUserPreferencesDialog = null;

  /**
   * delete user profile action dialog instance
   */
  private static ActionDialog deleteUserProfileDialog = null;

  /**
   * delete user group action dialog instance
   */
  private static ActionDialog deleteUserGroupDialog = null;

  /**
   * delete Sut action dialog instance
   */
  private static ActionDialog deleteSutDialog = null;

  /**
   * delete Agent action dialog instance
   */
  private static ActionDialog deleteAgentDialog = null;

  /**
   * delete sql report action dialog instance
   */
  private static ActionDialog deleteSqlReportDialog = null;

  /**
   * delete asset action dialog instance
   */
  private static ActionDialog deleteAssetDialog = null;

  /**
   * delete requirement action dialog instance
   */
  private static ActionDialog deleteRequirementDialog = null;

  /**
   * delete configuration action dialog instance
   */
  private static ActionDialog deleteConfigurationDialog = null;

  /**
   * run exploratory session action dialog instance
   */
  private static ActionDialog runExploratorySessionDialog = null;

  /**
   * scan physical tests action dialog instance
   */
  private static ActionDialog scanPhysicalTestsDialog = null;

  /**
   * scan physical tests results dialog instance
   */
  private static ActionDialog databaseDialog = null;

  /**
   * run sql report action dialog instance
   */
  private static ActionDialog runSqlReportDialog = null;

  /**
   * excel import dialog instance
   */
  private static ActionDialog excelImportDialog = null;

  /**
   * the progress monitor
   */
  protected static ProgressMonitor progressMonitor;

  protected static DialogHolder contextB;

  protected static DialogTimerTask contextC;

  /**
   * the current thread state
   */
  protected static CThreadState threadState;

  /**
   * the data import progress monitor
   */
  protected static ProgressMonitor campaignProgressMonitorB;

  /**
   * the worker
   */
  protected static CThread worker;

  /**
   * the worker thread state
   */
  protected static CThreadState agentThreadState;

  /**
   * refresh timer
   */
  protected static Timer refreshTimer2;
  
  /**
   * the progress monitor
   */
  protected static ProgressMonitor agentProgressMonitor;

  /**
   * the cached exploratory session panel
   */
  private static ExploratorySessionPanel cacheX;

  // -----------------------------------------------------------------------------
  // methods
  // -----------------------------------------------------------------------------
  
  /**
   * show copy campaign session action
   */
  public static void showCopyCampaign(CampaignItem campaignItem) {
    // Every method here starts with a trace line under AppContext.traceSource and the common
    // actions prefix, so the trace records which dialog was requested and in what order.
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing copy campaign session dialog box...");

    // checking the campaign selection.
    Vector real_categories = campaignItem.getRealCategories();
    // The three vectors are only compared by size below; their contents are written to the trace
    // and are not otherwise inspected.
    Vector categories = campaignItem.getCategories();
    Vector configurations = campaignItem.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "- nb real categories : " + real_categories.size());
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "- category           : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "- configuration      : " + configurations);
    // A session can be copied only when every real category has a matching category entry and
    // configuration entry. With 3 real categories, 3 categories and 3 configurations the dialog
    // opens; with 3, 3 and 2 the error message is shown instead.
    if (categories.size() == real_categories.size() && configurations.size() == real_categories.size()) {
      // The copy model wraps the campaign item and supplies both the dialog content and the submit
      // button passed to showDialog.
      CopySessionModel copy_model = new CopySessionModel(campaignItem);

      // A new dialog is created on every call and kept in the static field so that
      // disposeCopyCampaign can reach it later.
      Actions.copyCampaignDialog2 = new ActionDialog();
      // The preferred size is built from AppContext.unit with 900 by 600. It is set before the
      // dialog is handed to showDialog.
      Actions.copyCampaignDialog2.setPreferredSize(new CDimension(AppContext.unit, 900, 600));
      // This uses the longer showDialog form: two false flags, the model's submit button and a
      // trailing null.
      Actions.showDialog(Actions.copyCampaignDialog2, copy_model,  AppContext.terms.getTerm("window_title.Copy_campaign_session"), false, false, copy_model.getButtons().getSubmitButton(), null);
    }
    else {
      // The error box has a null parent and takes its title and text from localized keys. No
      // dialog field changes here, so a later disposeCopyCampaign still refers to any earlier
      // dialog.
      CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_session"), AppContext.terms.getTerm("error.content.Missing_conf"), 0);
    }
  }
  
  /**
   * dispose copy campaign session action
   */
  public static void disposeCopyCampaign() {
    // Precondition: showCopyCampaign must already have passed its size check at least once; until
    // then copyCampaignDialog2 is null.
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing copy campaign session...");
    Actions.copyCampaignDialog2.dispose();
  }

  /**
   * show copy schedule action
   */
  public static void showCopySchedule(ScheduleDeleteTarget schedule) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing copy schedule dialog box...");
    
    // checking the schedule selection.
    Vector categories = schedule.getCategories();
    // Schedules have no real-category list, so only these two vectors are compared.
    Vector configurations = schedule.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "- category           : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "- configuration      : " + configurations);
    // Equal sizes open the dialog. For example, 2 categories with 2 configurations pass, while 2
    // categories with 1 configuration show the missing-configuration error.
    if (categories.size() == configurations.size()) {
      CopyScheduleModel copy_model = new CopyScheduleModel(schedule);

      Actions.copyScheduleDialog = new ActionDialog();
      // The preferred size is built from AppContext.unit with 800 by 600, slightly narrower than
      // the session copy dialog.
      Actions.copyScheduleDialog.setPreferredSize(new CDimension(AppContext.unit, 800, 600));
      Actions.showDialog(Actions.copyScheduleDialog, copy_model,  AppContext.terms.getTerm("window_title.Copy_schedule"), false, false, copy_model.getButtons().getSubmitButton(), null);
    }
    else {
      // The title key is specific to schedules, but the content key is the same
      // missing-configuration text used by the session copy check.
      CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_schedule"), AppContext.terms.getTerm("error.content.Missing_conf"), 0);
    }
  }
  
  /**
   * dispose copy schedule action
   */
  public static void disposeCopySchedule() {
    // Closes only the most recently opened schedule copy dialog. showCopySchedule must have opened
    // one first.
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing copy schedule...");
    Actions.copyScheduleDialog.dispose();
  }

  /**
   * show merge campaigns action
   */
  public static void showMergeCampaigns(CampaignItem campaignItem) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing merge campaign sessions dialog box...");

    // Merging has no validation step before the dialog, so it always opens for the given campaign
    // item.
    MergeSessionsModel merge_model = new MergeSessionsModel(campaignItem);

    // Unlike the copy dialogs, no preferred size is set on this dialog.
    Actions.mergeCampaignsDialog = new ActionDialog();
    Actions.showDialog(Actions.mergeCampaignsDialog, merge_model,  AppContext.terms.getTerm("window_title.Merge_campaign_sessions"), false, false, merge_model.getButtons().getSubmitButton(), null);
  }
  
  /**
   * dispose merge campaigns action
   */
  public static void disposeMergeCampaigns() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing merge campaign sessions...");
    // Requires an earlier showMergeCampaigns call; otherwise mergeCampaignsDialog is still null.
    Actions.mergeCampaignsDialog.dispose();
  }

  /**
   * show generate residual tests campaign action
   */
  public static void showGenerateResidualTests(CampaignItem campaignItem) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing generate residual tests campaign session dialog box...");

    // As with merging, the residual tests dialog opens with no prior check on the campaign item.
    ResidualTestsModel residual_tests_model = new ResidualTestsModel(campaignItem);

    Actions.generateResidualTestsDialog = new ActionDialog();
    Actions.showDialog(Actions.generateResidualTestsDialog, residual_tests_model,  AppContext.terms.getTerm("window_title.Generate_residual_tests_campaign"), false, false, residual_tests_model.getButtons().getSubmitButton(), null);
  }
  
  /**
   * dispose generate residual tests campaign action
   */
  public static void disposeGenerateResidualTests() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing generate residual tests campaign...");
    // Closes the dialog created by the latest showGenerateResidualTests call.
    Actions.generateResidualTestsDialog.dispose();
  }

  /**
   * action importing data from excel spreadsheet
   */
  public static void importData(CampaignItem campaignItem) {
    // One filter instance is both added to the choices and made the active filter, so the chooser
    // first lists spreadsheets only.
    CExcelFilter excel_filter = new CExcelFilter();
    JFileChooser fc = new JFileChooser(new File("data"));
    fc.addChoosableFileFilter(excel_filter);
    fc.setFileFilter(excel_filter);
    // Replaces the relative data folder given to the constructor. The folder remembered from the
    // previous pick becomes the start folder; a null value makes JFileChooser fall back to the
    // user's default directory.
    fc.setCurrentDirectory(AppContext.lastDirectory);
    // The campaign item's core component is the chooser's parent. Any answer other than approve,
    // such as cancel or closing the window, skips the whole import.
    int option = fc.showOpenDialog(campaignItem.getCore());
    if (option == JFileChooser.APPROVE_OPTION) {
      File selected_file = fc.getSelectedFile();
      // Remembers the chosen file's folder so that the next chooser using AppContext.lastDirectory
      // starts there.
      AppContext.lastDirectory  = selected_file.getParentFile();
      // The records are counted before the worker starts, and the count becomes the monitor's
      // maximum. The 0 passed here is the same value later given to the worker.
      int nb_records = ImportHistory.countRecords(selected_file, 0);
      System.out.println("- - - - - progress: " + nb_records);
      // UIManager.put changes global Swing defaults, so this progress text and the minimum option
      // pane size also apply to monitors and option panes created later in the application.
      UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.unit, 400, 110));
      // The monitor's range runs from 0 to nb_records, with the localized reading label followed
      // by an ellipsis as its message. With 250 records, the bar is full when progress reaches
      // 250.
      Actions.campaignProgressMonitorB = new ProgressMonitor(Actions.excelImportDialog, AppContext.terms.getTerm("label.reading") + "...", "", 0, nb_records);
      // Both delays are zero, so the monitor appears at once instead of waiting to estimate how
      // long the work will take.
      Actions.campaignProgressMonitorB.setMillisToDecideToPopup(0);
      Actions.campaignProgressMonitorB.setMillisToPopup(0);
      // The worker receives the shared thread state, the item's session, the file, the start value
      // 0 and the record count. The same state object is later given to the listener, so the
      // worker and the timer share it.
      Actions.worker = new DataImportThread(Actions.agentThreadState, campaignItem.getSession(), selected_file, 0, nb_records, null);
      // The timer fires every 200 ms on the event dispatch thread. It is created without a
      // listener because the listener needs the timer itself.
      Actions.refreshTimer2 = new Timer(200, null);
      // The listener is given the timer, the monitor, the worker and the thread state, so each
      // tick can act on all four, including the timer it runs from.
      ImportProgressListener listener3 = new ImportProgressListener(Actions.refreshTimer2, Actions.campaignProgressMonitorB, Actions.worker, Actions.agentThreadState);
      Actions.refreshTimer2.addActionListener(listener3);
      // telling the worker thread to start working
      synchronized (agentThreadState) {
        // The state is changed while holding the state object's monitor. notify requires that
        // monitor, or Java throws IllegalMonitorStateException, and it wakes one thread waiting on
        // the same object.
        agentThreadState.setState((short) 2);
        agentThreadState.notify();
      }
      // The state is set before the worker starts, so the new value is already in place when the
      // thread first runs.
      Actions.worker.start();
      // The timer starts last, so its first tick comes after the worker has been started.
      Actions.refreshTimer2.start();
    }
  }
  
  /**
   * show move folder action
   */
  public static void showMoveFolder(CampaignSessionContext context, short category, boolean execution) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move folder dialog box...");
    // The folder model receives the campaign session context, the category and the execution flag
    // unchanged from the caller.
    MoveFolderModel move_model = new MoveFolderModel(context, category, execution);
    Actions.moveFolderDialog = new ActionDialog();
    // Move dialogs use the shorter showDialog form, which takes only the dialog, the model, the
    // title and the model's submit button.
    Actions.showDialog(Actions.moveFolderDialog, move_model,  AppContext.terms.getTerm("window_title.Move_folder"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move folder action
   */
  public static void disposeMoveFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move folder...");
    // Closes the dialog from the latest showMoveFolder call; that method must have run first.
    Actions.moveFolderDialog.dispose();
  }
  
  /**
   * show move user action
   */
  public static void showMoveUser(UserDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move user dialog box...");
    // The user model is built from the UserDeleteTarget passed in. The dialog field is overwritten
    // on every call.
    MoveUserModel move_model = new MoveUserModel(data);
    Actions.moveUserDialog = new ActionDialog();
    Actions.showDialog(Actions.moveUserDialog, move_model,  AppContext.terms.getTerm("window_title.Move_user"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move user action
   */
  public static void disposeMoveUser() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move user...");
    // Requires a prior showMoveUser call; otherwise moveUserDialog is null.
    Actions.moveUserDialog.dispose();
  }
  
  /**
   * show move user group action
   */
  public static void showMoveUserGroup(UserGroupDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move user group dialog box...");
    // Same move pattern, built from a UserGroupDeleteTarget.
    MoveUserGroupModel move_model = new MoveUserGroupModel(data);
    Actions.moveUserGroupDialog = new ActionDialog();
    Actions.showDialog(Actions.moveUserGroupDialog, move_model,  AppContext.terms.getTerm("window_title.Move_user_group"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move user group action
   */
  public static void disposeMoveUserGroup() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move user group...");
    // Closes the latest user group move dialog only.
    Actions.moveUserGroupDialog.dispose();
  }
  
  /**
   * show move Sut action
   */
  public static void showMoveSut(ExecutableSpecification node) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move Sut dialog box...");
    // This model is built from an ExecutableSpecification node rather than a delete-target type.
    MoveSutModel move_model = new MoveSutModel(node);
    Actions.moveSutDialog = new ActionDialog();
    Actions.showDialog(Actions.moveSutDialog, move_model,  AppContext.terms.getTerm("window_title.Move_sut"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move Sut action
   */
  public static void disposeMoveSut() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move Sut...");
    // Requires a prior showMoveSut call.
    Actions.moveSutDialog.dispose();
  }
  
  /**
   * show move Agent action
   */
  public static void showMoveAgent(AgentDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move Agent dialog box...");
    // Same move pattern, built from an AgentDeleteTarget.
    MoveAgentModel move_model = new MoveAgentModel(data);
    Actions.moveAgentDialog = new ActionDialog();
    Actions.showDialog(Actions.moveAgentDialog, move_model,  AppContext.terms.getTerm("window_title.Move_agent"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move Agent action
   */
  public static void disposeMoveAgent() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move Agent...");
    // Closes the latest agent move dialog only.
    Actions.moveAgentDialog.dispose();
  }
  
  /**
   * show move sql report action
   */
  public static void showMoveSqlReport(SqlReportDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move sql report dialog box...");
    // Same move pattern, built from a SqlReportDeleteTarget.
    MoveSqlReportModel move_model = new MoveSqlReportModel(data);
    Actions.moveSqlReportDialog = new ActionDialog();
    Actions.showDialog(Actions.moveSqlReportDialog, move_model,  AppContext.terms.getTerm("window_title.Move_sql_report"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move sql report action
   */
  public static void disposeMoveSqlReport() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move sql report...");
    // Requires a prior showMoveSqlReport call.
    Actions.moveSqlReportDialog.dispose();
  }
  
  /**
   * show move asset action
   */
  public static void showMoveAsset(AssetDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move asset dialog box...");
    // Same move pattern, built from an AssetDeleteTarget.
    MoveAssetModel move_model = new MoveAssetModel(data);
    Actions.moveAssetDialog = new ActionDialog();
    Actions.showDialog(Actions.moveAssetDialog, move_model,  AppContext.terms.getTerm("window_title.Move_asset"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move asset action
   */
  public static void disposeMoveAsset() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move asset...");
    // Closes the latest asset move dialog only.
    Actions.moveAssetDialog.dispose();
  }
  
  /**
   * show move requirement action
   */
  public static void showMoveRequirement(RequirementDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move test dialog box...");
    // Same move pattern, built from a RequirementDeleteTarget.
    MoveRequirementModel move_model = new MoveRequirementModel(data);
    Actions.moveRequirementDialog = new ActionDialog();
    Actions.showDialog(Actions.moveRequirementDialog, move_model,  AppContext.terms.getTerm("window_title.Move_requirement"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move requirement action
   */
  public static void disposeMoveRequirement() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move requirement...");
    // Requires a prior showMoveRequirement call.
    Actions.moveRequirementDialog.dispose();
  }
  
  /**
   * show move specification action
   */
  public static void showMoveSpecification(RequirementReportData data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move test dialog box...");
    // This model takes a RequirementReportData value, not a delete-target type.
    MoveSpecificationModel move_model = new MoveSpecificationModel(data);
    Actions.moveSpecificationDialog = new ActionDialog();
    Actions.showDialog(Actions.moveSpecificationDialog, move_model,  AppContext.terms.getTerm("window_title.Move_specification"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move specification action
   */
  public static void disposeMoveSpecification() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move specification...");
    // Closes the latest specification move dialog only.
    Actions.moveSpecificationDialog.dispose();
  }
  
  /**
   * show move test action
   */
  public static void showMoveTest(TestDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move test dialog box...");
    // Same move pattern, built from a TestDeleteTarget.
    MoveTestModel move_model = new MoveTestModel(data);
    Actions.moveTestDialog = new ActionDialog();
    Actions.showDialog(Actions.moveTestDialog, move_model,  AppContext.terms.getTerm("window_title.Move_test"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move test action
   */
  public static void disposeMoveTest() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move test...");
    // Requires a prior showMoveTest call.
    Actions.moveTestDialog.dispose();
  }
  
  /**
   * show move reusable test action
   */
  public static void showMoveReusableTestcase(ReusableTestcaseDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move reusable testcase dialog box...");
    // Same move pattern, built from a ReusableTestcaseDeleteTarget.
    MoveReusableTestcaseModel move_model = new MoveReusableTestcaseModel(data);
    Actions.moveReusableTestcaseDialog = new ActionDialog();
    Actions.showDialog(Actions.moveReusableTestcaseDialog, move_model,  AppContext.terms.getTerm("window_title.Move_reusable_testcase"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move reusable testcase action
   */
  public static void disposeMoveReusableTestcase() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move reusable testcase...");
    // Closes the latest reusable test case move dialog only.
    Actions.moveReusableTestcaseDialog.dispose();
  }
  
  /**
   * show move campaign action
   */
  public static void showMoveCampaign(CampaignDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move campaign dialog box...");
    // Same move pattern, built from a CampaignDeleteTarget.
    MoveCampaignModel move_model = new MoveCampaignModel(data);
    Actions.moveCampaignDialog = new ActionDialog();
    Actions.showDialog(Actions.moveCampaignDialog, move_model,  AppContext.terms.getTerm("window_title.Move_campaign"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move campaign action
   */
  public static void disposeMoveCampaign() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move campaign...");
    // Requires a prior showMoveCampaign call.
    Actions.moveCampaignDialog.dispose();
  }
  
  /**
   * show move exploratory session action
   */
  public static void showMoveExploratorySession(ExploratorySessionDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move exploratory session dialog box...");
    // Same move pattern, built from an ExploratorySessionDeleteTarget.
    MoveExploratorySessionModel move_model = new MoveExploratorySessionModel(data);
    Actions.moveExploratorySessionDialog = new ActionDialog();
    Actions.showDialog(Actions.moveExploratorySessionDialog, move_model,  AppContext.terms.getTerm("window_title.Move_exploratory_session"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move exploratory session action
   */
  public static void disposeMoveExploratorySession() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move exploratory session...");
    // Closes the latest exploratory session move dialog only.
    Actions.moveExploratorySessionDialog.dispose();
  }
  
  /**
   * show move defect action
   */
  public static void showMoveDefect(DefectDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move Defect dialog box...");
    // Same move pattern, built from a DefectDeleteTarget.
    MoveDefectModel move_model = new MoveDefectModel(data);
    Actions.moveDefectDialog = new ActionDialog();
    Actions.showDialog(Actions.moveDefectDialog, move_model,  AppContext.terms.getTerm("window_title.Move_defect"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move defect action
   */
  public static void disposeMoveDefect() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move defect...");
    // Requires a prior showMoveDefect call.
    Actions.moveDefectDialog.dispose();
  }
  
  /**
   * show move project action
   */
  public static void showMoveProject(ProjectDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move Project dialog box...");
    // Same move pattern, built from a ProjectDeleteTarget.
    MoveProjectModel move_model = new MoveProjectModel(data);
    Actions.moveProjectDialog = new ActionDialog();
    Actions.showDialog(Actions.moveProjectDialog, move_model,  AppContext.terms.getTerm("window_title.Move_project"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move project action
   */
  public static void disposeMoveProject() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move project...");
    // Closes the latest project move dialog only.
    Actions.moveProjectDialog.dispose();
  }
  
  /**
   * show move task action
   */
  public static void showMoveTask(TaskDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing move Task dialog box...");
    // Same move pattern, built from a TaskDeleteTarget.
    MoveTaskModel move_model = new MoveTaskModel(data);
    Actions.moveTaskDialog = new ActionDialog();
    Actions.showDialog(Actions.moveTaskDialog, move_model,  AppContext.terms.getTerm("window_title.Move_task"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move task action
   */
  public static void disposeMoveTask() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing move task...");
    // Requires a prior showMoveTask call.
    Actions.moveTaskDialog.dispose();
  }
  
  /**
   * show empty folder action
   */
  public static void showEmptyFolder(CampaignSessionContext context, short category, boolean execution) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing empty folder dialog box...");
    // Takes the same three arguments as the folder move and forwards them to the empty folder
    // model.
    EmptyFolderModel empty_model = new EmptyFolderModel(context, category, execution);
    Actions.emptyFolderDialog = new ActionDialog();
    // This dialog also passes the model's submit button, in the short showDialog form.
    Actions.showDialog(Actions.emptyFolderDialog, empty_model,  AppContext.terms.getTerm("window_title.Empty_folder"), empty_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose empty folder action
   */
  public static void disposeEmptyFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing empty folder...");
    // Closes the latest empty folder dialog only.
    Actions.emptyFolderDialog.dispose();
  }
  
  /**
   * show run exploratory session action
   */
  public static void showRunExploratorySession(ExploratorySessionDeleteTarget exploratory_session) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing run exploratory session dialog box...");
    // The panel is cached before its core is checked, so cacheX is set even when no dialog opens,
    // and stopExploratorySession will then submit through this panel.
    Actions.cacheX = new ExploratorySessionPanel(exploratory_session);
    
    // With a null core no dialog is created, and runExploratorySessionDialog keeps whatever it
    // held before.
    if (cacheX.getCore() != null) {
      Actions.runExploratorySessionDialog = new ActionDialog();
      // ExploratoryWindowListener is an inner class and needs an enclosing Actions instance.
      // Because this method is static, a new Actions object is created just for that. The listener
      // receives the cached panel.
      Actions.runExploratorySessionDialog.addWindowListener(new Actions().new ExploratoryWindowListener(Actions.cacheX));
      // The preferred size is built from AppContext.unit with 1152 by 768, the largest of the
      // dialogs here.
      Actions.runExploratorySessionDialog.setPreferredSize(new CDimension(AppContext.unit, 1152, 768));
      // The panel itself is passed as the dialog content, using the showDialog form without a
      // button.
      Actions.showDialog(Actions.runExploratorySessionDialog, cacheX,  AppContext.terms.getTerm("window_title.Run_exploratory_session"), false, false);
    }
  }

  /**
   * dispose run exploratory session action
   */
  public static void disposeRunExploratorySession() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing run test...");
    // Checks for null and visibility first, so calling this when no run dialog exists, or when it
    // is already hidden, does nothing. cacheX is not cleared here.
    if (Actions.runExploratorySessionDialog != null && Actions.runExploratorySessionDialog.isVisible()) {
			Actions.runExploratorySessionDialog.dispose();
		}
  }
  
  /**
   * stop exploratory session
   */
  public static void stopExploratorySession(ExploratorySessionDeleteTarget exploratory_session) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "stopping exploratory session...");
    // When a panel is cached, the stop goes through the panel's submit. Otherwise the status is
    // written directly through DataAccessFacade, using the id of the session passed in.
    if (Actions.cacheX != null) {
      Actions.cacheX.submit();
    }
    else {
      // updating the exploratory session status and refreshing the data
      DataAccessFacade.getInstance().updateExploratorySessionStatus(exploratory_session.getId(), (short) 4);
      // Reloads the session data after the direct status write so that the new status is read
      // back. The exploratory_session argument is used only in this branch.
      AppContext.sessionService.refreshData();
    }
  }

  /**
   * show scan physical tests action
   */
  public static void showScanPhysicalTests(SutReportData sut_report_data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing scan physical tests dialog box...");
    // The scan model is built from the SUT report data, and its core decides whether any dialog
    // appears.
    ScanPhysicalTestsModel scan_model = new ScanPhysicalTestsModel(sut_report_data);

    // With a null core nothing is shown and scanPhysicalTestsDialog keeps its previous value.
    if (scan_model.getCore() != null) {
      Actions.scanPhysicalTestsDialog = new ActionDialog();
      Actions.showDialog(Actions.scanPhysicalTestsDialog, scan_model,  AppContext.terms.getTerm("window_title.Scan_physical_tests"), false, false);
    }
  }

  /**
   * dispose scan physical tests action
   */
  public static void disposeScanPhysicalTests() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing scan physical tests...");
    // Requires a scan dialog to have been opened earlier.
    Actions.scanPhysicalTestsDialog.dispose();
  }

  /**
   * show scan physical tests results action
   */
  public static void showScanPhysicalTestsResults(ScanPhysicalTestsModel scan_model) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing scan physical tests resultsdialog box...");
    // The results model is built from the scan model, so it can only follow a scan that produced
    // that model.
    ScanPhysicalTestsResultsModel scan_results_model = new ScanPhysicalTestsResultsModel(scan_model);

    if (scan_results_model.getCore() != null) {
      // The results dialog is stored in databaseDialog, which is the field
      // disposeScanPhysicalTestsResults closes.
      Actions.databaseDialog = new ActionDialog();
      // The preferred size is built from AppContext.unit with 860 by 800.
      Actions.databaseDialog.setPreferredSize(new CDimension(AppContext.unit, 860, 800));
      Actions.showDialog(Actions.databaseDialog, scan_results_model,  AppContext.terms.getTerm("window_title.Scan_physical_tests_results"), false, false);
    }
  }

  /**
   * dispose scan physical tests results action
   */
  public static void disposeScanPhysicalTestsResults() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing scan physical tests...");
    // Closes the latest results dialog. showScanPhysicalTestsResults must have created one.
    Actions.databaseDialog.dispose();
  }

  /**
   * show run SQL report action
   */
  public static void showRunSqlReport(SqlReportDeleteTarget sql_report) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing run SQL report dialog box...");
    // The SQL report model's core decides whether the dialog opens.
    RunSqlReportModel run_model = new RunSqlReportModel(sql_report);

    if (run_model.getCore() != null) {
      Actions.runSqlReportDialog = new ActionDialog();
      // The title comes from the window_title.Run_test key, and the showDialog form without a
      // button is used.
      Actions.showDialog(Actions.runSqlReportDialog, run_model,  AppContext.terms.getTerm("window_title.Run_test"), false, false);
    }
  }

  /**
   * dispose run SQL report action
   */
  public static void disposeRunSqlReport() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing run SQL report...");
    // Requires a prior successful showRunSqlReport call.
    Actions.runSqlReportDialog.dispose();
  }

  /**
   * show delete company action
   */
  public static void showDeleteCompany(SessionReportData session_report_data, short delete_status) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing delete company dialog box...");
    // The delete status is forwarded unchanged to the model along with the session report data.
    DeleteCompanyModel delete_model = new DeleteCompanyModel(session_report_data, delete_status);
    Actions.deleteCompanyDialog = new ActionDialog();
    // Delete dialogs pass the model's delete button where move dialogs pass a submit button.
    Actions.showDialog(Actions.deleteCompanyDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_company"), delete_model.getButtons().getDeleteButton());
  }

  /**
   * dispose delete company action
   */
  public static void disposeDeleteCompany() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing delete company...");
    // Closes the latest company delete dialog only.
    Actions.deleteCompanyDialog.dispose();
  }

  /**
   * show delete category action
   */
  public static void showDeleteCategory(SutReportData sut_report_data) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing delete category dialog box...");
    // The category delete model takes only the SUT report data, with no delete status.
    DeleteCategoryModel delete_model = new DeleteCategoryModel(sut_report_data);
    Actions.deleteCategoryDialog = new ActionDialog();
    Actions.showDialog(Actions.deleteCategoryDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_category"), delete_model.getButtons().getDeleteButton());
  }

  /**
   * dispose delete category action
   */
  public static void disposeDeleteCategory() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing delete category...");
    // Requires a prior showDeleteCategory call.
    Actions.deleteCategoryDialog.dispose();
  }

  /**
   * show delete folder action
   */
  public static void showDeleteFolder(FolderNode folder_node, short delete_status) {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "showing delete folder dialog box...");
    // The folder node and delete status are forwarded unchanged to the model.
    DeleteFolderModel delete_model = new DeleteFolderModel(folder_node, delete_status);
    Actions.deleteFolderDialog = new ActionDialog();
    Actions.showDialog(Actions.deleteFolderDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_folder"), delete_model.getButtons().getDeleteButton());
  }

  /**
   * dispose delete folder action
   */
  public static void disposeDeleteFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceSource, true, "[actions       ]  ", "disposing delete folder...");
    // Closes the dialog from the latest showDeleteFolder call; that method must have run first.
    Actions.deleteFolderDialog.dispose();
  }

}
