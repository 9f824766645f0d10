/*
 * Static application actions for a Swing desktop client: shutting down and logging off, writing
 * window layout into user preferences, a periodic server usage check, opening and closing the
 * risk-analysis and import dialogs, and running XML or spreadsheet imports on a background thread.
 * Shutdown runs GUI cleanup, preference saving, an audit entry and trust-store deletion as
 * separately guarded steps, then optionally ends the JVM. importFromXml and importFromExcel store
 * their dialogs in static fields, and importXmlFile and importDataWithLatch then use those dialogs
 * as the parents of the progress monitors they create. An import picks a worker by a short type
 * code, moves the shared agentThreadState to state 2 and notifies it, starts the worker, and lets
 * a 200 ms Swing timer drive an ImportProgressListener built around the worker and the monitor.
 * All of this state sits in static fields, so each new import or dialog replaces the references
 * held for the previous one.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the whole client shares one set of dialog references, progress
 * monitors, timers and a single import worker; the class is used through its static methods, not
 * through instances.
 */
public class Actions implements AppComponent, IConstants, IConstantsThread {

  private static ChooserDialog defaultDialog;
  private static ChooserDialog filterReqAttributesDialog;
  private static ChooserDialog aboutDialogCache;
  private static ChooserDialog configDialog2;
  private static ChooserDialog reportDialog;
  private static ChooserDialog configDialog3;
  private static ChooserDialog checkDialog;
  private static ChooserDialog aboutDialog;
  private static ChooserDialog passwordDialog;
  private static ChooserDialog searchChooserDialog;
  private static ChooserDialog filterTestChooserDialog;
  private static ChooserDialog filterReqChooserDialog;
  private static ChooserDialog searchNameChooserDialog;
  private static ChooserDialog filterTestNameChooserDialog;
  private static ChooserDialog filterReqNameChooserDialog;
  private static ChooserDialog testcaseSortingDialog;
  private static ChooserDialog campaignReportDialog;
  private static ChooserDialog testplanDialog;
  private static ChooserDialog requirementPickerDialog;
  private static ChooserDialog requirementReportDialog;
  private static ChooserDialog specificationReportDialog;
  private static ChooserDialog taskReportDialog;
  private static ChooserDialog defectPickerDialog;
  private static ChooserDialog defectChooserDialog;
  private static ChooserDialog auditLogExtraDialog;
  private static ChooserDialog previewDialog;
  private static ChooserDialog helpDialog;
  private static ChooserDialog sutPickerDialog;
  private static ChooserDialog filterSutSettingsDialog;
  private static ChooserDialog filterReqSettingsDialog;
  private static ChooserDialog filterSpecSettingsDialog;
  private static ChooserDialog defectFilterDialog;
  private static ChooserDialog assetFilterDialog;
  private static ChooserDialog createCompanyDialog;
  private static ChooserDialog createCategoryDialog;
  private static ChooserDialog createFolderDialog;
  private static ChooserDialog createUserGroupDialog;
  private static ChooserDialog adminDialog;
  private static ChooserDialog agentDialog;
  private static ChooserDialog createAgentDialog;
  private static ChooserDialog createRequirementDialog;
  private static ChooserDialog createSpecificationDialog;
  private static ChooserDialog createTestDialog;
  private static ChooserDialog createTestcaseDialog;
  private static ChooserDialog createReusableTestcaseDialog;
  private static ChooserDialog createCampaignDialog;
  private static ChooserDialog createIntegrationCampaignDialog;
  private static ChooserDialog createExploratorySessionDialog;
  private static ChooserDialog createCampaignSessionDialog;
  private static ChooserDialog createDefectSyncDialog;
  private static ChooserDialog createDefectDialog;
  private static ChooserDialog campaignDefectDialog;
  private static ChooserDialog explorationDefectDialog;
  private static ChooserDialog linkDefectDialog;
  private static ChooserDialog editDefectDialog;
  private static ChooserDialog createScheduleDialog;
  private static ChooserDialog addAttributeDialog;
  private static ChooserDialog addParamDialog;
  private static ChooserDialog addCustomFieldDialog;
  private static ChooserDialog createConfDialog;
  private static ChooserDialog createUserProfileDialog;
  private static ChooserDialog createMonitoringConfDialog;
  private static ChooserDialog createProjectDialog;
  private static ChooserDialog createTaskDialog;
  private static ChooserDialog createSprintDialog;
  private static ChooserDialog addAbsenceDialog;
  private static ChooserDialog addHolidayDialog;
  private static ChooserDialog createProcessDialog;
  private static ChooserDialog createHardDiskDialog;
  private static ChooserDialog createOidDialog;
  private static ChooserDialog configDialog;
  private static ChooserDialog createAssetDialog;
  private static ChooserDialog addTimetagDialog;
  private static ChooserDialog createTrackDialog;
  private static ChooserDialog attachmentDialog;
  private static ChooserDialog addConfFormDialog;
  private static ChooserDialog registerLdapUserDialog;
  private static ChooserDialog addReusableTestcaseDialog;
  private static ChooserDialog convertToReusableTestcaseDialog;
  private static ChooserDialog generateSpecificationsDialog;
  private static ChooserDialog generateTestsDialog;
  private static ChooserDialog generateTestcasesDialog;
  private static ChooserDialog editAttributeDialog;
  private static ChooserDialog editParamDialog;
  private static ChooserDialog editAbsenceDialog;
  private static ChooserDialog editHolidayDialog;
  private static ChooserDialog editCustomFieldDialog;
  private static ChooserDialog attachmentRevisionsDialog;
  private static ChooserDialog moveFolderDialog;
  private static ChooserDialog moveUserDialog;
  private static ChooserDialog moveUserGroupDialog;
  private static ChooserDialog moveSutDialog;
  private static ChooserDialog moveAgentDialog;
  private static ChooserDialog moveSqlReportDialog;
  private static ChooserDialog moveAssetDialog;
  private static ChooserDialog moveRequirementDialog;
  private static ChooserDialog moveSpecificationDialog;
  private static ChooserDialog moveTestDialog;
  private static ChooserDialog moveReusableTestcaseDialog;
  private static ChooserDialog moveCampaignDialog;
  private static ChooserDialog moveExploratorySessionDialog;
  private static ChooserDialog moveDefectDialog;
  private static ChooserDialog moveProjectDialog;
  private static ChooserDialog moveTaskDialog;
  private static ChooserDialog copySutDialog;
  private static ChooserDialog copyRequirementDialog;
  private static ChooserDialog copySpecificationDialog;
  private static ChooserDialog copyTestDialog;
  private static ChooserDialog copyTestcaseDialog;
  private static ChooserDialog copyReusableTestcaseDialog;
  private static ChooserDialog copyFolderDialog;
  private static ChooserDialog copyCampaignDialog;
  private static ChooserDialog copyCampaignDialog2;
  private static ChooserDialog copyScheduleDialog;
  private static ChooserDialog copyUserProfileDialog;
  private static ChooserDialog mergeCampaignsDialog;
  private static ChooserDialog generateResidualTestsDialog;
  private static ChooserDialog emptyFolderDialog;
  private static ChooserDialog deleteCompanyDialog;
  private static ChooserDialog deleteCategoryDialog;
  private static ChooserDialog deleteFolderDialog;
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
  private static ChooserDialog checkSignatureDialog;
  private static ChooserDialog columnsPickerDialog;
  private static ChooserDialog columnsFilterDialog;
  private static ChooserDialog categoryDialog;
  private static ChooserDialog runTestDialog;
  private static ChooserDialog defectDialog;
  private static ChooserDialog runExploratorySessionDialog;
  private static ChooserDialog scanPhysicalTestsDialog;
  private static ChooserDialog databaseDialog;
  private static ChooserDialog runSqlReportDialog;
  private static ChooserDialog importDialog;
  /**
   * Set by importFromXml, and used by importXmlFile as the parent of its progress monitor, so the
   * monitor belongs to whichever XML import dialog was opened last.
   */
  private static ChooserDialog xmlImportDialog;
  /**
   * Set by importFromExcel, and used by importDataWithLatch as the parent of its progress monitor
   * in the same way.
   */
  private static ChooserDialog excelImportDialog;
  private static ChooserDialog i18nDialog;
  private static ChooserDialog purgeDialog;
  private static ChooserDialog modelsDialog;
  private static ChooserDialog glossariesDialog;
  /**
   * Replaced by a new ChooserDialog on each performRiskAnalysis call and closed by
   * disposeRiskAnalysis, so only the most recently opened risk window can be disposed through this
   * field.
   */
  private static ChooserDialog riskAnalysisDialog;
  private static ChooserDialog manualRiskDialog;
  private static ChooserDialog forcedLauncherDialog;
  private static ChooserDialog selfServiceTestsDialog;

  protected static ProgressMonitor progressMonitor;
  protected static DialogHolder dialogHolder;
  protected static DialogTimerTask dialogTimerTask;

  protected static CThreadState threadState = new CThreadState("filter", (short) 1);
  protected static Timer refreshTimer;
  /**
   * Shared by importXmlFile and importDataWithLatch; each import overwrites it with a new monitor
   * sized to that import's record count.
   */
  protected static ProgressMonitor campaignProgressMonitorB;
  /**
   * The import thread most recently started; both import paths assign it in their type switch and
   * start it right after agentThreadState is moved to state 2.
   */
  protected static CThread worker;

  /**
   * Handed to every importer and to each ImportProgressListener; the import methods set it to
   * state 2 while holding its lock, before starting the worker.
   */
  protected static CThreadState agentThreadState = new CThreadState("import", (short) 1);
  /**
   * Recreated for each import with a 200 ms period; its listener is the ImportProgressListener
   * built for that same import.
   */
  protected static Timer refreshTimer2;
  protected static ProgressMonitor agentProgressMonitor;

  protected static AgentRegistry agentRegistry;

  protected static SessionStore campaignRunner;

  protected static CThreadState poolThreadState = new CThreadState("update", (short) 1);
  protected static Timer pollTimer;

  private static Hashtable dialogCache = new Hashtable();
  private static Hashtable modelCache = new Hashtable();
  private static Hashtable panelCache = new Hashtable();
  private static Hashtable nodeCache = new Hashtable();
  private static Hashtable itemCache = new Hashtable();
  private static ExploratorySessionPanel exploratorySessionPanel;
  public static SharedModel sharedModel;
  public static SharedView sharedView;

  /**
   * Shuts the client down in a fixed order: b1 decides whether layout and defaults are written
   * back into the server-held preferences, and b decides whether the JVM is terminated. Each step
   * sits in its own try block, so a failure in GUI cleanup, preference saving, audit logging or
   * trust-store deletion is only traced and the remaining steps still run.
   */
  public static void exit(boolean b, boolean b1) {
    CTraceUtils.trace((short) 3,
                      AppContext.traceSource,
                      true,
                      "[actions       ]  ",
                      "exiting...");

    // Cleared before any cleanup step that may fail, so the flag is already false even if a later
    // step throws.
    AppContext.running = false;

    // A headless run has no Swing components to tear down, so cleanup is skipped there.
    if (!AppContext.headless) {
      // cleanup the GUI components
      try {
        CollectionUtils.cleanupGuiComponents();
      }
      catch (Exception e) {
        CTraceUtils.trace((short) 1,
                          AppContext.traceSource,
                          true,
                          "[actions       ]  ",
                          "couldn't cleanup GUI components !");
      }
    }

    // save the preferences
    if (b1) {
      try {
        // The server copy of the preferences is the base that saveUserPreferences updates; a null
        // result means nothing is saved at all.
        String preferences = DataAccessFacade.getServerAccess().getUserPreferences(AppContext.userLogin);
        if (preferences != null) {
          preferences = preferences.trim();
          // The server string is trimmed before it is wrapped, and the current login is passed
          // along with it to the properties object.
          CUserPreferencesConfProperties preferenceProperties = new CUserPreferencesConfProperties(AppContext.userLogin, preferences);
          Actions.saveUserPreferences(preferenceProperties);
        }
      }
      catch (Exception e) {
        CTraceUtils.trace((short) 1,
                          AppContext.traceSource,
                          true,
                          "[actions       ]  ",
                          "couldn't save user preferences !");
      }
    }

    // logout activity
    try {
      // The audit entry is written only for a non-blank login; a null or whitespace-only login
      // skips it, so the trim cannot be reached with null.
      if (AppContext.userLogin != null &&
        AppContext.userLogin.trim().length() > 0) {
        Calendar calendar = CCalendarUtils.getTimezonedInstance();
        // The timestamp comes from a timezone-adjusted calendar and is passed as text; the login
        // appears twice, the second time concatenated onto an empty string to make it a String
        // argument.
        DataAccessFacade.getAuditAccess().logAction("12", AppContext.userLogin, CCalendarUtils.calendarToString(calendar), "" + AppContext.userLogin, "126", "");
      }
    }
    catch (Exception e) {
      CTraceUtils.trace((short) 1,
                        AppContext.traceSource,
                        true,
                        "[actions       ]  ",
                        "couldn't log the disconnection !");
    }

    // delete the private trust store
    try {
      // Runs on every exit path, whether or not b asks to end the JVM.
      CFileUtils.deleteFile(AppContext.privateTrustStoreFile);
    }
    catch (Exception e1) {
      CTraceUtils.trace((short) 1,
                        AppContext.traceSource,
                        true,
                        "[actions       ]  ",
                        "couldn't delete the private trust store !");
    }

    // really exits?
    if (b) {
      // Status 0 is used even when earlier steps failed, because those failures are only traced.
      System.exit(0);
    }
  }

  /**
   * Copies the main frame's screen position and size, the divider position of each of the eleven
   * split panes and the session's default sut, user, agent and forced-launcher choices into the
   * given properties, then persists them with saveProperties. Any exception is swallowed,
   * including the one getLocationOnScreen throws when the frame is not showing; because
   * saveProperties is the last call, nothing is persisted in that case.
   */
  public static void saveUserPreferences(CUserPreferencesConfProperties preferenceProperties) {
    try {
      // getLocationOnScreen gives absolute screen coordinates, not a position relative to a parent
      // component.
      Point location = AppContext.mainFrame.getLocationOnScreen();
      Dimension size = AppContext.mainFrame.getSize();
      // divider locations
      int slv = AppContext.mainPanels.sutSplitPane().getDividerLocation();
      int rlv = AppContext.mainPanels.requirementSplitPane().getDividerLocation();
      int dlv = AppContext.mainPanels.specificationSplitPane().getDividerLocation();
      int tlv = AppContext.mainPanels.testSplitPane().getDividerLocation();
      int clv = AppContext.mainPanels.campaignSplitPane().getDividerLocation();
      int flv = AppContext.mainPanels.defectSplitPane().getDividerLocation();
      int jlv = AppContext.mainPanels.projectSplitPane().getDividerLocation();
      int ulv = AppContext.mainPanels.userSplitPane().getDividerLocation();
      int alv = AppContext.mainPanels.agentSplitPane().getDividerLocation();
      int olv = AppContext.mainPanels.documentSplitPane().getDividerLocation();
      int ulv2 = AppContext.mainPanels.sqlReportSplitPane().getDividerLocation();
      // defaulted sut, user and agent from session
      int sid = AppContext.preferences.defaultSutId;
      int uid = AppContext.preferences.defaultUserId;
      int aid = AppContext.preferences.defaultAgentId;
      // default launcher and configuration from session
      String launcherName = AppContext.preferences.defaultForcedLauncherLauncherName;
      String configurationName = AppContext.preferences.defaultForcedLauncherConfigurationName;
      // register all in the property file
      preferenceProperties.setLastLocationX((int) location.getX());
      preferenceProperties.setLastLocationY((int) location.getY());
      preferenceProperties.setLastDimensionWidth((int) size.getWidth());
      preferenceProperties.setLastDimensionHeight((int) size.getHeight());
      preferenceProperties.setLastDividerLocationSut(slv);
      preferenceProperties.setLastDividerLocationRequirement(rlv);
      preferenceProperties.setLastDividerLocationSpecification(dlv);
      preferenceProperties.setLastDividerLocationTest(tlv);
      preferenceProperties.setLastDividerLocationCampaign(clv);
      preferenceProperties.setLastDividerLocationDefect(flv);
      preferenceProperties.setLastDividerLocationProject(jlv);
      preferenceProperties.setLastDividerLocationUser(ulv);
      preferenceProperties.setLastDividerLocationAgent(alv);
      preferenceProperties.setLastDividerLocationDocument(olv);
      preferenceProperties.setLastDividerLocationSqlReport(ulv2);
      preferenceProperties.setDefaultSutId(sid);
      preferenceProperties.setDefaultUserId(uid);
      preferenceProperties.setDefaultAgentId(aid);
      preferenceProperties.setDefaultForcedLauncherLauncherName(launcherName);
      preferenceProperties.setDefaultForcedLauncherConfigurationName(configurationName);
      preferenceProperties.saveProperties();
    }
    catch (Exception e) {}
  }

  /**
   * Does nothing unless the main frame is visible, so a call made after the frame has been
   * disposed is ignored. Otherwise it removes the global AWT event listener, disposes the frame,
   * records the logout in the audit log, and builds, initializes and registers a fresh LoginScreen
   * with ApplicationLoader.
   */
  public static void logOff() {
    CTraceUtils.trace((short) 3,
                      AppContext.traceSource,
                      true,
                      "[actions       ]  ",
                      "logging off...");

    // check if the main frame is visible
    if (ApplicationLoader.getMainFrame().isVisible()) {

      // then hide it
      Toolkit.getDefaultToolkit().removeAWTEventListener(AppContext.eventListener);
      // The listener was removed just before this because it is registered on the default Toolkit,
      // not on the frame, and disposing the frame would not detach it.
      ApplicationLoader.getMainFrame().dispose();

      // logout activity
      Calendar calendar = CCalendarUtils.getTimezonedInstance();
      // Uses the same audit codes as exit, so a log-off and an exit produce the same kind of
      // record.
      DataAccessFacade.getAuditAccess().logAction("12", AppContext.userLogin, CCalendarUtils.calendarToString(calendar), "" + AppContext.userLogin, "126", "");

      // ask for login again !
      LoginScreen loginScreen = new LoginScreen();
      // initialize runs before the screen is handed to ApplicationLoader, so the registered screen
      // is already built.
      loginScreen.initialize();

      ApplicationLoader.setLoginScreen(loginScreen);
    }
  }

  /**
   * Queries the server only after more than an hour has passed since lastUsageCheckTime, but that
   * time is advanced only when the rate exceeds 280. For example, with the last time at 0, a call
   * at 3,600,001 ms queries the server. A rate of 300 then shows the invite and moves the next
   * check to after 7,200,001 ms, while a rate of 200 leaves the time at 0, so every following call
   * queries the server again.
   */
  public static void checkUsageRate() {
    // if it is time to check (once per hour)
    if ( (AppContext.lastUsageCheckTime + 3600000L) < CCalendarUtils.getCurrentTimeMillis()) {
      CTraceUtils.trace((short) 3,
                        AppContext.traceSource,
                        true,
                        "[actions       ]  ",
                        "checking usage rate...");
      // get server rate
      long rate = DataAccessFacade.getServerAccess().getUsageRate();
      // if rate is too high
      if (rate > 280L) {
        CTraceUtils.trace((short) 3,
                          AppContext.traceSource,
                          true,
                          "[actions       ]  ",
                          "usage rate = " + rate + " points / " + 280);
        // record cycle
        AppContext.lastUsageCheckTime = CCalendarUtils.getCurrentTimeMillis();
        // show the support invitation
        showSupportInvite();
      } else {
        CTraceUtils.trace((short) 3,
                          AppContext.traceSource,
                          true,
                          "[actions       ]  ",
                          "usage rate = " + rate + " points / " + 280);
      }
    }
  }

  /**
   * Builds a RiskAnalysisModel from the execution context's project and the four short selectors
   * as given. It opens the model in a new dialog titled from the terms table and keeps that dialog
   * in riskAnalysisDialog for disposeRiskAnalysis.
   */
  public static void performRiskAnalysis(ExecutionContext executionContext, short datasets, short impacts, short operations, short fallbacks) {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "performing risk analysis...");

    // executionContext must not be null, because getProject is called on it directly.
    RiskAnalysisModel model = new RiskAnalysisModel(executionContext.getProject(), datasets, impacts, operations, fallbacks);
    riskAnalysisDialog = new ChooserDialog();
    showDialog(riskAnalysisDialog,
      model,
      AppContext.terms.getTerm("window_title.Risk_analysis"));
  }

  public static void disposeRiskAnalysis() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "disposing risk analysis...");

    // Relies on performRiskAnalysis having stored a dialog; before the first such call the field
    // is still null.
    riskAnalysisDialog.dispose();
  }

  /**
   * Follows the same pattern as performRiskAnalysis: initialRisk seeds a ManualRiskModel for the
   * project, and the dialog is kept in manualRiskDialog so disposeManualRisk can close it.
   */
  public static void setRiskManually(ExecutionContext executionContext, int initialRisk) {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "setting manually the risk...");

    ManualRiskModel model = new ManualRiskModel(executionContext.getProject(), initialRisk);
    manualRiskDialog = new ChooserDialog();
    showDialog(manualRiskDialog,
      model,
      AppContext.terms.getTerm("window_title.Risk_manual_setting"));
  }

  public static void disposeManualRisk() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "disposing the smanual set of the risk...");

    // Relies on setRiskManually having stored a dialog first.
    manualRiskDialog.dispose();
  }

  public static void importFromXml() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "importing data from XML...");

    XmlImportModel model = new XmlImportModel();
    xmlImportDialog = new ChooserDialog();
    // The four-argument showDialog also receives the import panel's button, which the risk dialogs
    // do not pass.
    showDialog(xmlImportDialog,
      model,
      AppContext.terms.getTerm("window_title.Import_from_XML"),
      model.getImportPanel().getButton());
  }

  public static void disposeXmlImport() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "disposing import data from XML...");

    xmlImportDialog.dispose();
  }

  /**
   * Reads the whole file as UTF-8 and shows an error box for blank content or unparseable XML. It
   * then selects the root element and record nodes by type: 2 for requirements, 3 for
   * specifications, 4 for testplans with test records. The node count sizes the progress monitor,
   * while the worker receives the root element and parses it on its own thread. The method returns
   * once the worker and its timer are started, not when the import ends.
   */
  public static void importXmlFile(short type, File file, short project, boolean genealogical) {
    // parse the file
    String content = CFileUtils.FileToString(file, "UTF-8");
    // check if the file is not empty
    if (content.trim().length() <= 0) {
      CUtils.showErrorMessage(AppContext.mainFrame,
        AppContext.terms.getTerm("error.title.Missing_file"),
        AppContext.terms.getTerm("error.content._Missing_file", "XML"),
        0);
      return;
    }
    // parse the XML document
    Document document = CXmlDocumentFactory.createXMLDoc(CXmlDocumentFactory.removeBOMIfAnyFromXmlContent(content));
    // check format
    if (document == null) {
      CUtils.showErrorMessage(AppContext.mainFrame,
        AppContext.terms.getTerm("error.title.Invalid_format"),
        AppContext.terms.getTerm("error.content._Invalid_file_format", "XML"),
        AppContext.terms.getTerm("error.resolution.Check_your_xml_file"),
        0);
      return;
    }
    Node documentElement = null;
    NodeList list = null;
    // process the root node
    switch (type) {
      case 2:
        documentElement = CXmlDocumentFactory.getNodeFromXPath(document, "requirements");
        list = CXmlDocumentFactory.getNodeObjListFromXPath(documentElement, "//requirement");
        break;
      case 3:
        documentElement = CXmlDocumentFactory.getNodeFromXPath(document, "specifications");
        list = CXmlDocumentFactory.getNodeObjListFromXPath(documentElement, "//specification");
        break;
      case 4:
        documentElement = CXmlDocumentFactory.getNodeFromXPath(document, "testplans");
        list = CXmlDocumentFactory.getNodeObjListFromXPath(documentElement, "//test");
        break;
    }
    if (list == null) {
      CTraceUtils.trace((short) 3,
                        AppContext.traceSource,
                        true,
                        "[actions       ]  ",
                        "Maybe the XML provided does not match the expected type !?");
      CUtils.showErrorMessage(AppContext.mainFrame,
        AppContext.terms.getTerm("error.title.Invalid_format"),
        AppContext.terms.getTerm("error.content._Invalid_file_format", "XML"),
        AppContext.terms.getTerm("error.resolution.Check_your_xml_file"),
        0);
      return;
    }
    // The record count becomes the monitor maximum; for example, a testplans file with 40 test
    // elements gives a range of 0 to 40.
    int nbRecords = list.getLength();
    CTraceUtils.trace((short) 3,
                      AppContext.traceSource,
                      true,
                      "[actions       ]  ",
                      "nb node to read: " + nbRecords);
    // set the progression monitor
    UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
    UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.dialogScale, 400, 110));
    // The dialog stored by importFromXml becomes the monitor's parent, and the note line starts
    // out empty.
    campaignProgressMonitorB = new ProgressMonitor(xmlImportDialog,
      AppContext.terms.getTerm("label.reading") + "...",
      "",
      0, nbRecords);
    // Both delays are zero, so the monitor decides and pops up at its first progress update
    // instead of after the default waits.
    campaignProgressMonitorB.setMillisToDecideToPopup(0);
    campaignProgressMonitorB.setMillisToPopup(0);
    // choose the parser according to the type
    switch (type) {
      case 2:
        worker = new XmlRequirementImporter(agentThreadState, documentElement, project, genealogical);
        break;
      case 3:
        worker = new XmlSpecificationImporter(agentThreadState, documentElement, project, genealogical);
        break;
      case 4:
        worker = new XmlTestImporter(agentThreadState, documentElement, project, genealogical);
        break;
    }
    // define the time to refresh
    refreshTimer2 = new Timer(200, null);
    // register the timer listener
    ImportProgressListener importWorkerListener = new ImportProgressListener(refreshTimer2,
      campaignProgressMonitorB, worker, agentThreadState);
    refreshTimer2.addActionListener(importWorkerListener);
    // launch the thread
    synchronized (agentThreadState) {
      agentThreadState.setState((short) 2);
      agentThreadState.notify();
    }
    worker.start();
    // The timer starts after the worker, so its first tick comes after the worker thread is
    // running.
    refreshTimer2.start();
  }

  public static void importFromExcel() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "importing data from Excel...");

    ExcelImportModel model = new ExcelImportModel();
    excelImportDialog = new ChooserDialog();
    showDialog(excelImportDialog,
      model,
      AppContext.terms.getTerm("window_title.Import_from_Excel"),
      model.getImportPanel().getButton());
  }

  public static void disposeExcelImport() {
    CTraceUtils.trace((short) 3,
            AppContext.traceSource,
            true,
            "[actions       ]  ",
            "disposing import data from Excel...");

    excelImportDialog.dispose();
  }

  /**
   * Import without a completion latch: this simply delegates with null for the latch.
   */
  public static void importExcelFile(short type, File file, int firstRow, short project) {
    Actions.importDataWithLatch(type, file, firstRow, project, null);
  }

  /**
   * Imports the given Excel file; the latch, if any, is handed to the import worker.
   */
  public static void importDataWithLatch(short type, File file, int firstRow, short project, CountDownLatch latch) {
    // Records from firstRow onward are counted up front; the same count sizes the monitor and is
    // passed to each importer.
    int nbRecords = ImportHistory.countRecords(file, firstRow);
    // set the progression monitor
    UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
    UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.dialogScale, 400, 110));
    campaignProgressMonitorB = new ProgressMonitor(excelImportDialog,
      AppContext.terms.getTerm("label.reading") + "...",
      "",
      0, nbRecords);
    campaignProgressMonitorB.setMillisToDecideToPopup(0);
    campaignProgressMonitorB.setMillisToPopup(0);
    // choose the parser according to the type
    switch (type) {
      case 1:
        // The latch is passed through unchanged; this method itself returns as soon as the worker
        // and timer are started, so any waiting on the latch happens in the caller.
        worker = new RequirementFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 2:
        worker = new SpecificationFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 3:
        worker = new TestFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 4:
        worker = new ProjectFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 6:
        worker = new UserFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 7:
        worker = new AgentFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 9:
        worker = new DefectFileImporter(agentThreadState, file, firstRow, nbRecords, project, latch);
        break;
      case 20:
        worker = new DocumentFileImporter(agentThreadState, file, firstRow, nbRecords, latch);
        break;
      case 21:
        worker = new SqlReportFileImporter(agentThreadState, file, firstRow, nbRecords, latch);
        break;
      case 22:
        worker = new CampaignFileImporter(agentThreadState, file, firstRow, nbRecords, latch);
        break;
      case 23:
        worker = new SutFileImporter(agentThreadState, file, firstRow, nbRecords, latch);
        break;
      case 24:
        worker = new PlanFileImporter(agentThreadState, file, firstRow, nbRecords, latch);
        break;
      case 25:
        worker = new ImportTask(agentThreadState, file, firstRow, nbRecords, latch);
        break;
    }
    // define the time to refresh
    refreshTimer2 = new Timer(200, null);
    // register the timer listener
    ImportProgressListener importWorkerListener = new ImportProgressListener(refreshTimer2,
      campaignProgressMonitorB, worker, agentThreadState);
    refreshTimer2.addActionListener(importWorkerListener);
    // launch the thread
    synchronized (agentThreadState) {
      agentThreadState.setState((short) 2);
      agentThreadState.notify();
    }
    worker.start();
    refreshTimer2.start();
  }
}
