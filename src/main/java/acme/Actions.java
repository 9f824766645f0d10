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
import java.util.Vector;
import javax.swing.JToggleButton;
import java.awt.Container;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import com.zenrano.xcommon.utils.CTextUtils;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import javax.swing.JFileChooser;
import java.util.Enumeration;
import com.zenrano.xagent.launcher.CManualLauncher;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xstudio.gui.SpecTreeContainer;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.filter.CExcelFilter;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import javax.servlet.http.HttpSession;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import java.util.LinkedHashMap;

/**
 * Every member is static, so the whole client shares one set of dialog references, progress
 * monitors, timers and a single import worker; the class is used through its static methods, not
 * through instances.
 */
public class Actions implements ActionConstants, IConstants, IConstantsThread {

  private static ChooserDialog defaultDialog;
  private static ChooserDialog filterReqAttributesDialog;
  private static ChooserDialog aboutDialog;
  private static ChooserDialog searchChooserDialog;
  private static ChooserDialog filterTestChooserDialog;
  private static ChooserDialog filterReqChooserDialog;
  private static ChooserDialog searchNameChooserDialog;
  private static ChooserDialog filterTestNameChooserDialog;
  private static ChooserDialog filterReqNameChooserDialog;
  private static ChooserDialog testcaseSortingDialog;
  private static ChooserDialog campaignReportDialog;
  private static ChooserDialog testplanDialog;
  private static ChooserDialog requirementReportDialog;
  private static ChooserDialog specificationReportDialog;
  private static ChooserDialog taskReportDialog;
  private static ChooserDialog defectChooserDialog;
  private static ChooserDialog sutPickerDialog;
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

  protected static SchemaUpdateThread agentRegistry;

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
                      AppContext.traceLevel,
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
                          AppContext.traceLevel,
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
        String preferences = DataAccessFacade.reader().getUserPreferences(AppContext.currentUserId);
        if (preferences != null) {
          preferences = preferences.trim();
          // The server string is trimmed before it is wrapped, and the current login is passed
          // along with it to the properties object.
          CUserPreferencesConfProperties preferenceProperties = new CUserPreferencesConfProperties(AppContext.currentUserId, preferences);
          Actions.saveUserPreferences(preferenceProperties);
        }
      }
      catch (Exception e) {
        CTraceUtils.trace((short) 1,
                          AppContext.traceLevel,
                          true,
                          "[actions       ]  ",
                          "couldn't save user preferences !");
      }
    }

    // logout activity
    try {
      // The audit entry is written only for a non-blank login; a null or whitespace-only login
      // skips it, so the trim cannot be reached with null.
      if (AppContext.currentUserId != null &&
        AppContext.currentUserId.trim().length() > 0) {
        Calendar calendar = CCalendarUtils.getTimezonedInstance();
        // The timestamp comes from a timezone-adjusted calendar and is passed as text; the login
        // appears twice, the second time concatenated onto an empty string to make it a String
        // argument.
        DataAccessFacade.eventWriter().addEvent("12", AppContext.currentUserId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "126", "");
      }
    }
    catch (Exception e) {
      CTraceUtils.trace((short) 1,
                        AppContext.traceLevel,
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
                        AppContext.traceLevel,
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
      Point location = AppContext.mainFrame.getFrame().getLocationOnScreen();
      Dimension size = AppContext.mainFrame.getFrame().getSize();
      // divider locations
      int slv = AppContext.mainFrame.sutSplitPane().getDividerLocation();
      int rlv = AppContext.mainFrame.requirementSplitPane().getDividerLocation();
      int dlv = AppContext.mainFrame.specificationSplitPane().getDividerLocation();
      int tlv = AppContext.mainFrame.testSplitPane().getDividerLocation();
      int clv = AppContext.mainFrame.campaignSplitPane().getDividerLocation();
      int flv = AppContext.mainFrame.defectSplitPane().getDividerLocation();
      int jlv = AppContext.mainFrame.projectSplitPane().getDividerLocation();
      int ulv = AppContext.mainFrame.userSplitPane().getDividerLocation();
      int alv = AppContext.mainFrame.agentSplitPane().getDividerLocation();
      int olv = AppContext.mainFrame.documentSplitPane().getDividerLocation();
      int ulv2 = AppContext.mainFrame.sqlReportSplitPane().getDividerLocation();
      // defaulted sut, user and agent from session
      int sid = AppContext.userPreferences.defaultSutId;
      int uid = AppContext.userPreferences.defaultUserId;
      int aid = AppContext.userPreferences.defaultAgentId;
      // default launcher and configuration from session
      String launcherName = AppContext.userPreferences.defaultForcedLauncherLauncherName;
      String configurationName = AppContext.userPreferences.defaultForcedLauncherConfigurationName;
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
                      AppContext.traceLevel,
                      true,
                      "[actions       ]  ",
                      "logging off...");

    // check if the main frame is visible
    if (ApplicationLoader.getMainFrame().isVisible()) {

      // then hide it
      Toolkit.getDefaultToolkit().removeAWTEventListener(AppContext.activityListener);
      // The listener was removed just before this because it is registered on the default Toolkit,
      // not on the frame, and disposing the frame would not detach it.
      ApplicationLoader.getMainFrame().dispose();

      // logout activity
      Calendar calendar = CCalendarUtils.getTimezonedInstance();
      // Uses the same audit codes as exit, so a log-off and an exit produce the same kind of
      // record.
      DataAccessFacade.eventWriter().addEvent("12", AppContext.currentUserId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "126", "");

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
                        AppContext.traceLevel,
                        true,
                        "[actions       ]  ",
                        "checking usage rate...");
      // get server rate
      long rate = DataAccessFacade.getServerAccess().getUsageRate();
      // if rate is too high
      if (rate > 280L) {
        CTraceUtils.trace((short) 3,
                          AppContext.traceLevel,
                          true,
                          "[actions       ]  ",
                          "usage rate = " + rate + " points / " + 280);
        // record cycle
        AppContext.lastUsageCheckTime = CCalendarUtils.getCurrentTimeMillis();
        // show the support invitation
        showSupportInvite();
      } else {
        CTraceUtils.trace((short) 3,
                          AppContext.traceLevel,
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
            AppContext.traceLevel,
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
            AppContext.traceLevel,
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
            AppContext.traceLevel,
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
            AppContext.traceLevel,
            true,
            "[actions       ]  ",
            "disposing the smanual set of the risk...");

    // Relies on setRiskManually having stored a dialog first.
    manualRiskDialog.dispose();
  }

  public static void importFromXml() {
    CTraceUtils.trace((short) 3,
            AppContext.traceLevel,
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
            AppContext.traceLevel,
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
    if (documentElement == null) {
      CTraceUtils.trace((short) 3,
                        AppContext.traceLevel,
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
                      AppContext.traceLevel,
                      true,
                      "[actions       ]  ",
                      "nb node to read: " + nbRecords);
    // set the progression monitor
    UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
    UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.scale, 400, 110));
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
            AppContext.traceLevel,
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
            AppContext.traceLevel,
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
    int nbRecords = ImportSizeCalculator.calculate(file, firstRow);
    // set the progression monitor
    UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
    UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.scale, 400, 110));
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

/*
 * Reacts to filter controls on the test and requirement trees through static methods that read and
 * write shared state in AppContext and in this class's own static fields. The two preset filters
 * build a ProgressMonitor, a background task and a 200 ms Swing Timer whose listener receives the
 * monitor, the task and threadState. They set and notify threadState before starting the task and
 * then the timer. The four link filters instead query DataAccessFacade on the calling thread,
 * parse the XML reply into integer ids and hand them to the tree factory, combining them with the
 * existing set under the AND rule. Every filter method, when its flag is false, passes the tree
 * root to resetNodes with 1 and then calls applyChanges.
 */
/**
 *  Class Actions<br>
 *  Actions performed on the trees and their filters.
 *
 */


  /**
   *  Hide all non selected nodes, or show all nodes, depending on the button state.<br>
   *  @param acontext        the action context
   *  @param bbutton         the button to manage.
   */
  public static void toggleNodeVisibility(PreviewHandler acontext, JToggleButton bbutton)
  {
    // The view state is read before the null test on the button, so the context chain must resolve
    // even when bbutton is null; a null button leaves both the label and the view state untouched.
    ViewState      aviewstate = acontext.getTreePanel().getTreeView().getViewState();
    if (bbutton != null)
    {
      // Selected means hide mode: label FilterTabsHost.activeLabel goes with true, while deselected gives
      // FilterTabsHost.inactiveLabel with false, so the label and the view state flag always change together.
      if (bbutton.isSelected())
      {
        CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","hiding all non-selected nodes...");
        bbutton.setText (FilterTabsHost.activeLabel);
        aviewstate.setShowingOnlySelected (true);
      } else
      {
        CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","showing all nodes...");
        bbutton.setText (FilterTabsHost.inactiveLabel);
        aviewstate.setShowingOnlySelected (false);
      }
    }
  } // toggleNodeVisibility()

  /**
   *  Hide all non selected nodes, or show all nodes, depending on the button state.<br>
   *  @param acontext        the action context
   *  @param bbutton         the button to manage.
   */
  public static void toggleNodeVisibility(ActionHolder acontext, JToggleButton bbutton)
  {
    // Same logic as the PreviewHandler overload, repeated for ActionHolder contexts; a change to
    // one needs the same change in the other or the two entry points will behave differently.
    ViewState      aviewstate = acontext.getTreePanel().getTreeView().getViewState();
    if (bbutton != null)
    {
      if (bbutton.isSelected())
      {
        CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","hiding all non-selected nodes...");
        bbutton.setText (FilterTabsHost.activeLabel);
        aviewstate.setShowingOnlySelected (true);
      } else
      {
        CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","showing all nodes...");
        bbutton.setText (FilterTabsHost.inactiveLabel);
        aviewstate.setShowingOnlySelected (false);
      }
    }
  } // toggleNodeVisibility()

  /**
   *  Set first filter flag.<br>
   *  @param acontext        the action context
   *  @param bvalue          the filter flag value
   */
  public static void setFirstFilterFlag(FilterOptions acontext, boolean bvalue)
  {
    // The flag is written to the static AppContext.firstFilterFlag, so it is global to the application rather
    // than tied to acontext; the write comes before the trees' refresh so that it sees the new
    // value.
    AppContext.firstFilterFlag =     bvalue;
    AppContext.mainFrame.refreshTrees();
  }

  /**
   *  Set second filter flag.<br>
   *  @param acontext        the action context
   *  @param bvalue          the filter flag value
   */
  public static void setSecondFilterFlag(FilterOptions acontext,boolean bvalue)
  {
    // Same pattern as setFirstFilterFlag but for AppContext.secondFilterFlag; the order of the write and the
    // refresh matters in the same way.
    AppContext.secondFilterFlag =     bvalue;
    AppContext.mainFrame.refreshTrees();
  }

  /**
   *  Apply container filter.<br>
   *  @param acontainer      the data container
   *  @param bvalue          the filter flag value
   */
  public static void applyContainerFilter(TreeContainer acontainer, boolean bvalue)
  {
    // AppContext.containerFilterFlag is set and the trees are refreshed for every container, including a
    // RootContainer, which gets nothing beyond these two steps.
    AppContext.containerFilterFlag =   bvalue;

    AppContext.mainFrame.refreshTrees();

    // For a ViewContainer the holder from getOwner() is tested against five types in order and only the
    // first match is called; a null holder or one of any other type falls through every instanceof
    // and nothing more happens.
    if (!(acontainer instanceof RootContainer))
    {
      if (acontainer instanceof ViewContainer)
      {
        CampaignSessionContext    aholder = ((ViewContainer) acontainer).getOwner();
        if (aholder instanceof RequirementSource)
        {
          ((RequirementSource) aholder).refreshTrees();
        } else if (aholder instanceof RequirementReportData)
        {
          ((RequirementReportData) aholder).refreshTrees();
        } else if (aholder instanceof TestDeleteTarget)
        {
          ((TestDeleteTarget) aholder).refreshTrees();
        } else if (aholder instanceof CampaignSessionDeleteTarget)
        {
          ((CampaignSessionDeleteTarget) aholder).refreshDefectTrees();
        } else if (aholder instanceof ExecutableSpecification)
        {
          ((ExecutableSpecification) aholder).refreshTrees();
        }
      } else // unknown container
      {
        // Level 1 trace, the level these methods use for abort conditions; the flag set above
        // stays in effect even for an unrecognised container.
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","unknown conainer");
      }
    }
  } // applyContainerFilter()

    /**
   * testFilterTask holds the task of the latest filterTestNodes run and requirementFilterTask that
   * of filterRequirementNodes; both receive threadState when constructed.
   */
  protected static   DialogHolder         testFilterTask;
  protected static   DialogTimerTask      requirementFilterTask;    
  /**
   *  Filter the tree containing all the tests.<br>
   *  This operation is time consuming.<br>
   *  @param acontext        the action context
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterTestNodes(FilterSettingsContext acontext,boolean bvalue, String bfilterrule)
  {
    // The rule is concatenated into the trace before any check, so a null rule is logged as "null"
    // here but fails later at bfilterrule.equals when the filter is enabled.
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking nodes matching preset filter test ("+bfilterrule+")...");

    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");

      // Both roots are fetched and checked before any UI is built, so a missing tree aborts with
      // only a level 1 trace and no progress dialog.
      TreeNode           atestroot      = acontext.getTreeFactory().getRoot();
      TreeNode           afilterotfroot = acontext.getFilterRoot();

      if (atestroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      if (afilterotfroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // The root's user object must be a CategoryData or this cast throws; its getCount() value becomes
      // the progress maximum, e.g. 250 gives a monitor running from 0 to 250.
      int                           aobjwaitcount  = ((SprintNodeData) atestroot.getUserObject()).getCount();

      // UIManager entries are global Swing defaults: the first becomes the ProgressMonitor dialog
      // title, and both stay set for every later dialog until overwritten.
      UIManager.put("ProgressMonitor.progressText", "Test tree filtering");
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.scale,400,110));

      progressMonitor   = new ProgressMonitor(acontext.getComponent(),"Filtering...", "", 0, aobjwaitcount);
      // With both delays at 0 the monitor may pop up on its first progress update instead of
      // waiting out the Swing default delays.
      progressMonitor.setMillisToDecideToPopup(0);
      progressMonitor.setMillisToPopup(0);
      // Blocks the calling thread for 200 ms after the monitor is created and before the task
      // exists.
      CUtils.sleep( 200L );

      // The rule is matched against the localized term, not a fixed string; an AND rule while
      // getSelectedNodes((short) 6) is empty is rewritten to the OR term, so the task receives OR whenever there
      // is no existing set to combine with.
      String aterm2 = AppContext.terms.getTerm("combobox.AND");
      if (bfilterrule.equals(aterm2) && (acontext.getTreeFactory().getCheckedNodeIds((short) 6).size() == 0))
      {
        aterm2 = AppContext.terms.getTerm("combobox.OR");
        bfilterrule = aterm2;
      }

      // The task gets the possibly rewritten rule; the timer is built with no listener so the
      // listener can be given the timer itself, then attached before the timer starts.
      testFilterTask     = new DialogHolder(acontext,threadState,atestroot,afilterotfroot,bfilterrule);
      refreshTimer  = new Timer(200,null);
      FilterTimerListener  atimerlistener = new FilterTimerListener(acontext,refreshTimer,progressMonitor,testFilterTask,threadState);
      refreshTimer.addActionListener(atimerlistener);

      // notify must be called while holding threadState's monitor, hence the synchronized block;
      // state 2 is set before the task starts, so it is already in place when the task begins.
      synchronized(threadState)
      {
        threadState.setState( (short) 2 );
        threadState.notify();
      }

      // Task first, timer second; a Swing Timer fires its first tick after 200 ms and then repeats
      // every 200 ms on the event dispatch thread until stop is called.
      testFilterTask.start();
      refreshTimer.start();
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Disabling needs no root check and no background work: the root goes to d with 1 and C
      // follows on the calling thread, and a null root is passed through as it is.
      acontext.getTreeFactory().setSelectAndFilterStateRecursive( acontext.getTreeFactory().getRoot(),                   //
                                         (short) 1                                   //
                                 );
      acontext.getTreeFactory().refreshModel();
    }
  } // filterTestNodes()

  /**
   *  Filter the tree containing all the requirement.<br>
   *  This operation is time consuming.<br>
   *  @param acontext        the action context
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterRequirementNodes(FilterSettingsContext acontext,boolean bvalue, String bfilterrule)
  {
    // Mirrors filterTestNodes for the requirement tree; the differences are the TreeNodeData cast
    // for the progress maximum, the getSelectedNodes((short) 4) set tested for the AND fallback and the
    // DialogTimerTask task type.
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking nodes matching preset filter req ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");

      TreeNode           areqroot      = acontext.getTreeFactory().getRoot();
      TreeNode           afilterrootnode = acontext.getFilterRoot();

      if (areqroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root req tree node !!!");
        return;
      }

      if (afilterrootnode == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // A requirement root holding anything other than a TreeNodeData throws here, after both null
      // checks have passed.
      int                           aobjwaitcount  = ((RequirementData) areqroot.getUserObject()).getCount();

      UIManager.put("ProgressMonitor.progressText", "Requirement tree filtering");
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.scale,400,110));

      progressMonitor   = new ProgressMonitor(acontext.getComponent(),"Filtering...", "", 0, aobjwaitcount);
      progressMonitor.setMillisToDecideToPopup(0);
      progressMonitor.setMillisToPopup(0);
      CUtils.sleep( 200L );

      String aterm2 = AppContext.terms.getTerm("combobox.AND");
      // The AND-to-OR rewrite here depends on getSelectedNodes((short) 4) being empty rather than getSelectedNodes((short) 6) as
      // in filterTestNodes.
      if (bfilterrule.equals(aterm2) && (acontext.getTreeFactory().getCheckedNodeIds((short) 4).size() == 0))
      {
        aterm2 = AppContext.terms.getTerm("combobox.OR");
        bfilterrule = aterm2;
      }


      // The task goes to requirementFilterTask, but the timer goes to the same refreshTimer field
      // the test filter uses.
      requirementFilterTask     = new DialogTimerTask(acontext,threadState,areqroot,afilterrootnode,bfilterrule);
      refreshTimer  = new Timer(200,null);
      FilterTimerListener  atimerlistener = new FilterTimerListener(acontext,refreshTimer,progressMonitor,requirementFilterTask,threadState);
      refreshTimer.addActionListener(atimerlistener);

      // Same handshake as in filterTestNodes: state 2 and notify under the lock, then the task
      // starts, then the timer.
      synchronized(threadState)
      {
        threadState.setState( (short) 2 );
        threadState.notify();
      }

      requirementFilterTask.start();
      refreshTimer.start();
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Disabled path identical to the one in filterTestNodes.
      acontext.getTreeFactory().setSelectAndFilterStateRecursive( acontext.getTreeFactory().getRoot(),                   //
                                         (short) 1                                   //
                                 );
      acontext.getTreeFactory().refreshModel();
    }
  } // filterRequirementNodes()

  /**
   *  Filter the tree.<br>
   *  Finds node from the filter tree and
   *  check them in the target tree.
   *  @param atreefactory    a tree factory used to access nodes
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterRequirementsBySut(TreeFilterContext    atreefactory , //
                                             boolean              bvalue       , //
                                             String               bfilterrule    //
                                            )
  {
    // Unlike the preset filters, this runs wholly on the calling thread: query, parsing and tree
    // update all finish before it returns, with no progress monitor.
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking requirement nodes inherited from a sut ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");
      TreeNode           areqroot      = atreefactory.getTreeFactory().getRoot();
      // getFilterNodes() supplies the chosen filter-tree nodes; null or empty aborts, so an enabled filter
      // with nothing chosen leaves the target tree unchanged.
      Vector             avectofroot   = atreefactory.getFilterNodes();

      if (areqroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      FactNodeData          aprojectdata;
      TreeNode           acurrentnode;

      // Each chosen node's user object must be a ProjectData; its getId() value is stored as a String,
      // e.g. 12 becomes "12", the form the query receives.
      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        aprojectdata  = (FactNodeData) acurrentnode.getUserObject();
        af4id.add( ""+aprojectdata.getId() );
      }

      // Get the ids of the requirements linked to the selected suts
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.links().getRequirementsOfSuts(0,af4id,""+AppContext.currentRevision) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      // Every id must parse as an int, or NumberFormatException ends the method before the tree is
      // touched; an empty reply gives an empty aid2id, which is still passed to the factory below.
      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","Filter rule                   = "+bfilterrule );

      // Only an exact match with the localized AND term takes this branch; any other rule string
      // acts as OR.
      if (bfilterrule.equals(AppContext.terms.getTerm("combobox.AND")))
      {
        // Under AND the linked ids are combined with the getSelectedNodes((short) 6) set through
        // CUtils.vectorIntersection: if it keeps the common ids, already selected [3, 5, 8] and
        // linked [5, 8, 9] give [5, 8]; clearSelection((short) 1) runs before the result is applied.
        Vector           avectofinseclevel = atreefactory.getTreeFactory().getCheckedNodeIds( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","already selected requirements = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","current rule selection        = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","new selection requirements    = "+aid2id );

          atreefactory.getTreeFactory().setSelectAndFilterStateRecursive(atreefactory.getTreeFactory().getRoot(), (short) 1);
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 4,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          // With no existing set, AND applies the linked ids unchanged, the same call as the OR
          // branch.
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 4,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // OR skips the clearSelection((short) 1) call; only AND with an existing set calls clearSelection before selectNodes.
        atreefactory.getTreeFactory().setSelectAndFilterState( (short) 4,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Disabled path matches the other filter methods: root to resetNodes with 1, then applyChanges.
      atreefactory.getTreeFactory().setSelectAndFilterStateRecursive( atreefactory.getTreeFactory().getRoot(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().refreshModel();
    }
  } // filterRequirementsBySut()

  /**
   *  Filter the tree.<br>
   *  Finds node from the filter tree and
   *  check them in the target tree.
   *  @param atreefactory    a tree factory used to access nodes
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterTestsBySuts(TreeFilterContext    atreefactory , //
                                       boolean              bvalue        , //
                                       String               bfilterrule     //
                                      )
  {
    // Same flow as filterRequirementsBySut, but the query goes to the two-argument f overload and
    // the result is applied with (short) 6 instead of (short) 4.
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking tests nodes inherited from some suts ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().getRoot();
      Vector             avectofroot   = atreefactory.getFilterNodes();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // A null or empty selection from getFilterNodes() aborts before any query is sent.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      FactNodeData          aprojectdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        aprojectdata  = (FactNodeData) acurrentnode.getUserObject();
        // ProjectData getId() values are turned into Strings for the query, as in
        // filterRequirementsBySut.
        af4id.add( ""+aprojectdata.getId() );
      }

      // Get the ids of the tests linked to the selected suts
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.links().getTestsOfSuts(af4id,""+AppContext.currentRevision) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        // Non-numeric ids throw before the tree changes; no ids leaves aid2id empty.
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      if (bfilterrule.equals(AppContext.terms.getTerm("combobox.AND")))
      {
        // Here the existing set and the target both use (short) 6, so AND narrows the set the
        // result is then applied to.
        Vector           avectofinseclevel = atreefactory.getTreeFactory().getCheckedNodeIds( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().setSelectAndFilterStateRecursive(atreefactory.getTreeFactory().getRoot(), (short) 1);
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // OR applies the linked ids with no prior b call.
        atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Turning the filter off never queries the facade.
      atreefactory.getTreeFactory().setSelectAndFilterStateRecursive( atreefactory.getTreeFactory().getRoot(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().refreshModel();
    }
  } // filterTestsBySuts()

  /**
   *  Filter the tree.<br>
   *  Finds node from the filter tree and
   *  check them in the target tree.
   *  @param atreefactory    a tree factory used to access nodes
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterTestsByRequirements(TreeFilterContext    atreefactory , //
                                               boolean              bvalue        , //
                                               String               bfilterrule     //
                                              )
  {
    // Variant driven by chosen requirement nodes: their user objects are cast to TreeNodeData and
    // the three-argument f(0, ...) overload runs the query.
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking tests nodes inherited from some requirements ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().getRoot();
      Vector             avectofroot   = atreefactory.getFilterNodes();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // Nothing chosen in the requirement filter tree means an early return and no change to the
      // test tree.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      RequirementData       areqdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        // A chosen node holding anything but a TreeNodeData throws ClassCastException here.
        areqdata  = (RequirementData) acurrentnode.getUserObject();
        af4id.add( ""+areqdata.getId() );
      }

      // Get the ids of the tests linked to the selected requirements
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.links().getTestsOfRequirements(0,af4id,""+AppContext.currentRevision) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      // Same AND handling as in filterTestsBySuts: intersect with the getSelectedNodes((short) 6) set when it is
      // non-empty, with clearSelection((short) 1) called first.
      if (bfilterrule.equals(AppContext.terms.getTerm("combobox.AND")))
      {
        Vector           avectofinseclevel = atreefactory.getTreeFactory().getCheckedNodeIds( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().setSelectAndFilterStateRecursive(atreefactory.getTreeFactory().getRoot(), (short) 1);
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // Any rule other than the AND term lands here.
        atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Disabled path identical to the other filter methods.
      atreefactory.getTreeFactory().setSelectAndFilterStateRecursive( atreefactory.getTreeFactory().getRoot(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().refreshModel();
    }
  } // filterTestsByRequirements()

  /**
   *  Filter the tree.<br>
   *  Finds node from the filter tree and
   *  check them in the target tree.
   *  @param atreefactory    a tree factory used to access nodes
   *  @param bvalue          the filter flag value
   *  @param bfilterrule     the filter rule
   */
  public static void filterTestsBySpecifications(TreeFilterContext    atreefactory , //
                                                 boolean              bvalue        , //
                                                 String               bfilterrule     //
                                                )
  {
    // Variant driven by chosen specification nodes: user objects are cast to SpecificationNodeData
    // and the query goes through k(af4id, ...).
    CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","checking tests nodes inherited from some specifications ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().getRoot();
      Vector             avectofroot   = atreefactory.getFilterNodes();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // An empty or null selection aborts before any facade call.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.traceLevel,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      SpecificationData     areqdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        // A chosen node holding anything but a SpecificationNodeData throws ClassCastException
        // here.
        areqdata  = (SpecificationData) acurrentnode.getUserObject();
        af4id.add( ""+areqdata.getId() );
      }

      // Get the ids of the tests linked to the selected specifications
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.links().getTestsOfSpecifications(af4id,""+AppContext.currentRevision) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        // Ids are boxed Integers, the element type the AND intersection and the factory call
        // receive.
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      // AND with an existing getSelectedNodes((short) 6) set narrows to the common ids before applying; otherwise
      // the linked ids are applied as they are.
      if (bfilterrule.equals(AppContext.terms.getTerm("combobox.AND")))
      {
        Vector           avectofinseclevel = atreefactory.getTreeFactory().getCheckedNodeIds( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.traceLevel,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().setSelectAndFilterStateRecursive(atreefactory.getTreeFactory().getRoot(), (short) 1);
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        atreefactory.getTreeFactory().setSelectAndFilterState( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[actions       ]  ","filter disabled");
      // Disabled path: root to resetNodes with 1, then applyChanges, with no null check on the root.
      atreefactory.getTreeFactory().setSelectAndFilterStateRecursive( atreefactory.getTreeFactory().getRoot(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().refreshModel();
    }
  } // filterTestsBySpecifications()


/*
 * Static entry points that the UI calls to start, stop and inspect campaign sessions and to open
 * and close its dialogs. Per-session objects live in five static Hashtables keyed by the tree
 * item's key: factory, controller, panel, view and detail window. startSelfServiceSession fills
 * these tables. stopGlobalCampaign and the show and hide details methods read them and fall back
 * to the database or to freshly built objects when a key is absent. Each dialog has a show method
 * that stores a new ChooserDialog in a static field and a dispose method that reads that field, so
 * dispose must follow its show.
 */
/**
 * All members are static; the interfaces are implemented so that their constants can be used here
 * without qualification.
 */


  /**
   * Each dialog field is overwritten by every call of its show method, so only the most recently
   * opened dialog of a kind can be reached by its dispose method.
   */
  private static ChooserDialog selectionDialog;
  private static ChooserDialog optionsDialog;
  private static ChooserDialog propertiesDialog;
  private static ChooserDialog editDialog;
  private static ChooserDialog detailsDialog;
      private static ChooserDialog supportInviteDialog;
  private static ChooserDialog infoDialog;
          private static ChooserDialog exportDialog;
  private static ChooserDialog searchDialog;
  private static ChooserDialog filterDialog;
    private static ChooserDialog wizardDialog;
  private static ChooserDialog browseDialog;
  private static ChooserDialog inputDialog;
    private static ChooserDialog messageDialog;
      
    protected static ProgressTask progressTask;
  protected static ProgressWorker progressWorker;
  protected static CThreadState progressThreadState;
  protected static Timer progressTimer;
  protected static ProgressMonitor refreshProgressMonitor;
    protected static ProgressMonitor backgroundProgressMonitor;
  protected static BackgroundTask backgroundTask;
  protected static BackgroundWorker backgroundWorker;
  protected static CThreadState backgroundThreadState;
  protected static Timer backgroundTimer;

  /**
   * Holds one factory per TreeItem key, and only for sessions started in this process. Whether a
   * key is present decides both the restart branch of startSelfServiceSession and the direct stop
   * in stopGlobalCampaign. Hashtable rejects null keys, so a tree item with a null key makes every
   * lookup throw.
   */
  private static Hashtable sessionFactories = new Hashtable();
  /**
   * Holds the controller that startSelfServiceSession built alongside the factory under the same
   * key, replaced together with it on restart.
   */
  private static Hashtable sessionControllers = new Hashtable();
  /**
   * Holds the SessionPanel for each started session, under the same key as its factory.
   */
  private static Hashtable sessionPanels = new Hashtable();
  /**
   * Holds the SessionView shown in the detail window, replaced on every start or restart.
   */
  private static Hashtable sessionViews = new Hashtable();
  /**
   * Holds the detail JFrame created on the first start. On a restart it is reused, and
   * showCampaignDetails and hideCampaignDetails look it up here.
   */
  private static Hashtable detailWindows = new Hashtable();

  public static ApplicationContext applicationContext;
  public static ApplicationSettings applicationSettings;


  //---------
  // Actions
  //---------

  public static void stopGlobalCampaign(CampaignSessionDeleteTarget xit)
    {

    // Stops a session through its cached factory when this process started it. Otherwise it writes
    // the new session and agent states straight to the database.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "stopping global test campaign...");

    CampaignData treeItem = (CampaignData) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getUniqueId();
    // Returns null when the session was started by another process or before this one was
    // launched, because the table is only filled by startSelfServiceSession.
    CampaignSessionFactory sessionFactory = (CampaignSessionFactory) sessionFactories.get(treeItemId);

    if(sessionFactory!=null)
      {
      // Only the factory is stopped; the controller, panel, view and window stay in their tables,
      // so a later start with the same key takes the restart branch.
      sessionFactory.stop();
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "session factory does not exist !");

      // Update the session state in the database.
      int campaignSessionId = treeItem.getId();
      // The session id is the tree item's numeric id, and state 4 is written before any agent is
      // contacted.
      DataAccessFacade.agentStatus().setSessionStatus(campaignSessionId, (short) 4);

      // Ask every agent whose status is "1" to terminate.
      NodeList agentObjNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.reader().getAgentsXml(campaignSessionId+"")).getFirstChild(), "object");
      // The agents XML is parsed into a document. Each "object" child of its root element stands
      // for one agent, and its status is fetched with one query per agent.
      for( int i=0; i<agentObjNodeList.getLength(); i++)
        {
        Node agentObject = agentObjNodeList.item(i);
        // Every agent object must carry an id attribute; without one, getNamedItem returns null
        // and this line throws before the remaining agents are handled.
        String id = agentObject.getAttributes().getNamedItem("id").getNodeValue();
        String status = DataAccessFacade.reader().getAgentStatus(campaignSessionId+"", id);
        // Agents whose status is anything other than "1" are left untouched.
        if(status.equals("1"))
          {
          CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT "+id+"...");
          // The terminate request is only a database write of agent state 10; nothing is sent to
          // the agent from here.
          DataAccessFacade.agentStatus().setAgentStatus(campaignSessionId, id, (short) 10);
          }
        }

      // Runs once, after every agent state has been written.
      AppContext.mainFrame.reloadCampaignTree();
      }

    }


  public static void startSelfServiceSession(CampaignSessionDeleteTarget xit, boolean commandRestartEnable)
    {

    // Prepares the session and asks the user for tests. It keeps only the chosen categories, arms
    // the session and records the self-service row with its testcases. It then builds and starts
    // the factory, controller and panel, and finally starts an agent loader when the agent is this
    // instance.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "starting self-service campaign session...");
    // Both flags are set before any early return, so they stay set even when the user selects
    // nothing.
    xit.setCommandRestartEnabled(commandRestartEnable);
    xit.setExecuting(true);
    CampaignSessionFactory sessionFactory = null;
    SessionControl sessionController = null;
    int i=0;

    xit.prepareSession();

    //---------------------------------------------------------------------------------------------------------------

    Vector allCategories = xit.getCategories();
    Vector allConfigurations = xit.getConfigurations();
    // xit must also be a CampaignSessionContext or this cast throws. The chooser is what fills the
    // selected testcases and categories read just below.
    chooseSelfServiceTests((CampaignSessionContext) xit);
    Vector selectedTestcases = xit.getSelectedTestcases();
    // An empty or cancelled selection ends the method here, before anything is written to the
    // database.
    if( selectedTestcases==null || selectedTestcases.size()==0 )
      {
      return;
      }
    Vector selectedCategories = xit.getSelectedCategories();
    if( selectedCategories==null || selectedCategories.size()==0 )
      {
      return;
      }

    // Keep only the selected categories, together with their configurations.
    Vector categoryNodes = new Vector();
    Vector realCategories = new Vector();
    Vector realConfigurations = new Vector();
    // Configurations must be index-aligned with categories. Example: categories [A,B,C],
    // configurations [cA,cB,cC], with B and C selected, give realCategories [B,C],
    // realConfigurations [cB,cC] and two tree nodes. A configuration list shorter than the
    // category list throws here.
    for( i=0; i<allCategories.size(); i++)
      {
      CategoryInfo category = (CategoryInfo) allCategories.get(i);
      // contains compares with equals, so the selected ids must be the same boxed type that getId
      // returns.
      if(selectedCategories.contains(category.getId()))
        {
        categoryNodes.add(new AppTreeNode());
        realCategories.add(category);
        realConfigurations.add(allConfigurations.get(i));
        }
      }
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- nb real categories : "+categoryNodes.size());
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category           : "+realCategories);
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration      : "+realConfigurations);
    if( realCategories.size()!=categoryNodes.size() || realConfigurations.size()!=categoryNodes.size() )
      {
      CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_session"), AppContext.terms.getTerm("error.content.Missing_conf"), JOptionPane.ERROR_MESSAGE);
      return;
      }

    //---------------------------------------------------------------------------------------------------------------

    CampaignData treeItem = (CampaignData) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getUniqueId();
    int campaignSessionId = treeItem.getId();
    // The agent id must be numeric; otherwise NumberFormatException is thrown before any database
    // write. The parsed value is passed to armSession as the execution mode flag.
    int executionModeFlag = Integer.parseInt(AppContext.currentAgentId);

    //---------------------------------------------------------------------------------------------------------------

    if(!sessionFactories.containsKey(treeItemId))
      {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Arming the self-service session from session [CS_" + campaignSessionId + "] for execution...");

      // A result of zero or less aborts after CollectionUtils.reset(). Nothing is registered in
      // the tables, so the next call tries to arm again.
      int n = DataAccessFacade.updater().armSession(treeItem.getId()+"", executionModeFlag, false);
      if( n<=0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel mrg sess]  ", "SQL error: check SQL access to the database !");
        CollectionUtils.reset();
        return;
        }
      else
        {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel mrg sess]  ", "agents affected: "+executionModeFlag);
        }

      // Counts table_ss rows for this session, user and agent. An existing row is reused and its
      // testcases are not inserted again.
      n = DataAccessFacade.reader().countRows("table_ss", "campaign_session_id", campaignSessionId+"", "user_id", AppContext.currentUserId, "agent_id", AppContext.currentAgentId);

      if( n>0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt camp]  ", "A self-service session already exists with those parameters! continuing...");
        }
      else
        {
        // When the returned id is not positive, no testcases are inserted and the method still
        // goes on to build and start the session.
        int ssSessionId = DataAccessFacade.updater().insertSelfServiceSession(campaignSessionId+"",  AppContext.currentUserId, AppContext.currentAgentId);
        if(ssSessionId>0)
          {
          n = DataAccessFacade.updater().insertTestcases(selectedTestcases, ssSessionId+"");
          // A partial insert aborts after the session was already armed and the row written. No
          // factory is registered, so a retry goes through the arming step again.
          if( n!=selectedTestcases.size() )
            {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt camp]  ", "number of inserted rows: "+n+" - should be "+selectedTestcases.size()+" !!!");
            CollectionUtils.reset();
            return;
            }
          }
        }

      // Both branches pass identical arguments; the mode only chooses between the Standard and
      // SelfService factory and controller pair, and each controller is built from its own
      // factory.
      if(xit.isStandardMode())
        {
        sessionFactory = new StandardSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.currentAgentId, true, selectedTestcases, false);
        sessionController = new StandardSessionController((StandardSessionFactory) sessionFactory);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.currentAgentId, true, selectedTestcases, false);
        sessionController = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
        }

      // All tables are filled before anything starts, so stopGlobalCampaign and the details
      // methods can already find this session while it runs.
      sessionFactories.put(treeItemId, sessionFactory);
      sessionControllers.put(treeItemId, sessionController);
      SessionPanel sessionPanel = new SessionPanel(sessionFactory, xit.getPanelLayout(), xit.getControls());
      // The settings panel is made visible only on a first start; the restart branch does not do
      // this.
      sessionPanel.getSettingsPanel().setVisible(true);
      sessionPanels.put(treeItemId, sessionPanel);
      SessionView e = new SessionView(sessionFactory, xit, false);
      sessionViews.put(treeItemId, e);

      JFrame window = new JFrame();
      window.addWindowListener(new WindowCloseListener(new Actions(), xit.getControls().getRealtimeToggle()));
      window.setTitle(FactNodeData.formatId((short) 9, campaignSessionId) + ": " + AppContext.terms.getTerm("window_title.Test_campaign_details"));
      window.setIconImages(ApplicationLoader.getApplicationIcons(true));
      // The window shows the view's core component, and pack sizes it before it is centred on
      // screen.
      window.getContentPane().add(e.getCore());
      window.pack();
      window.setLocationRelativeTo(null);
      // The window's visibility and the main window's details checkbox are both taken from the
      // same preference, so they start out in agreement.
      window.setVisible(AppContext.userPreferences.isShowRealtimeProgressDetails());
      xit.getControls().getRealtimeToggle().setSelected(AppContext.userPreferences.isShowRealtimeProgressDetails());
      detailWindows.put(treeItemId, window);

      // Started in the order factory, controller, panel, only after the window exists.
      sessionFactory.start();
      sessionController.start();
      sessionPanel.start();

      }

    else // session already armed: restart it
      {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "restarting a self-service session executed from xstudio...");

      // The cached factory is replaced a few lines below; the session is not armed again, and only
      // the self-service row and testcases are checked.
      sessionFactory = (CampaignSessionFactory) sessionFactories.get(treeItemId);

      int n = DataAccessFacade.reader().countRows("table_ss", "campaign_session_id", campaignSessionId+"", "user_id", AppContext.currentUserId, "agent_id", AppContext.currentAgentId);

      if( n>0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt camp]  ", "A self-service session already exists with those parameters! continuing...");
        }
      else
        {
        int ssSessionId = DataAccessFacade.updater().insertSelfServiceSession(campaignSessionId+"",  AppContext.currentUserId, AppContext.currentAgentId);
        if(ssSessionId>0)
          {
          n = DataAccessFacade.updater().insertTestcases(selectedTestcases, ssSessionId+"");
          if( n!=selectedTestcases.size() )
            {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt camp]  ", "number of inserted rows: "+n+" - should be "+selectedTestcases.size()+" !!!");
            CollectionUtils.reset();
            return;
            }
          }
        }

      if(xit.isStandardMode())
        {
        sessionFactory = new StandardSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.currentAgentId, true, selectedTestcases, false);
        sessionController = new StandardSessionController((StandardSessionFactory) sessionFactory);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.currentAgentId, true, selectedTestcases, false);
        sessionController = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
        }

      sessionFactories.put(treeItemId, sessionFactory);
      sessionControllers.put(treeItemId, sessionController);
      SessionPanel sessionPanel = new SessionPanel(sessionFactory, xit.getPanelLayout(), xit.getControls());
      sessionPanels.put(treeItemId, sessionPanel);
      SessionView e = new SessionView(sessionFactory, xit, false);
      sessionViews.put(treeItemId, e);

      // Reuses the window created on the first start. Its content is swapped for the new view's
      // core without a new pack, so it keeps its earlier size and position.
      JFrame window = (JFrame) detailWindows.get(treeItemId);
      window.getContentPane().removeAll();
      window.getContentPane().add(e.getCore());
      window.setVisible(AppContext.userPreferences.isShowRealtimeProgressDetails());
      xit.getControls().getRealtimeToggle().setSelected(AppContext.userPreferences.isShowRealtimeProgressDetails());
      sessionFactory.start();
      sessionController.start();
      sessionPanel.start();

      }

    // Both sides are compared as strings, so this works whatever type getAgentId returns.
    if((""+xit.getAgentId()).equals(AppContext.currentAgentId)) // only if the agent is the current instance
      {
      Vector agentIds = new Vector();
      Vector agentNames = new Vector();
      // Every agent object needs both id and name attributes. The two vectors are filled in the
      // same pass, so they stay index-aligned.
      NodeList campaignResultsDocument = CXmlDocumentFactory.getNodeObjListFromXPath(xit.getAgentsXml(), "object");
      for( i=0; i<campaignResultsDocument.getLength(); i++ )
        {
        Node element = campaignResultsDocument.item(i);
        agentIds.add(element.getAttributes().getNamedItem("id").getNodeValue());
        agentNames.add(element.getAttributes().getNamedItem("name").getNodeValue());
        }
      // The loader runs on its own thread, so this method returns without waiting for it.
      CampaignAgentLoader thread = new CampaignAgentLoader(campaignSessionId+"", agentIds, agentNames); // it is a thread
      thread.start();
      }

    return;

    }


  public static void showCampaignDetails(CampaignSessionDeleteTarget xit)
    {

    // Shows the cached window when this process started the session. Otherwise it builds a view
    // from stored data in a new window, which is not put in detailWindows, so each such call opens
    // another window.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing test campaign details...");

    CampaignSessionFactory sessionFactory = null;

    CampaignData treeItem = (CampaignData) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getUniqueId();
    JFrame window = (JFrame) detailWindows.get(treeItemId);

    if(window!= null)
      {
      window.setVisible(true);
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "session factory does not exist !");
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Details are not in the cache -> generating the progress details...");
      Vector categories = xit.getCategories();
      Vector configurations = xit.getConfigurations();
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category      : " + categories);
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration : " + configurations);
      int campaignSessionId = treeItem.getId();
      if(xit.isStandardMode())
        {
        // Unlike a start, the factory gets false and null in place of the testcase selection. It
        // is never started and only serves to fill the items below.
        sessionFactory = new StandardSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.currentAgentId, false, null, false);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.currentAgentId, false, null, false);
        }
      SessionView e = new SessionView(sessionFactory, xit, true);

      // a. Create categoryMap
      Vector categoryItems = new Vector();
      Vector configurationItems = new Vector();
      // fillItems fills the two empty vectors. They are handed to the view in the opposite order,
      // configurations first, so the argument order here must match setItems.
      sessionFactory.fillItems(categoryItems, configurationItems);
      e.setItems(configurationItems, categoryItems);
      // The view is refreshed only after its items are set, so it draws from the filled lists.
      e.refresh();

      window = new JFrame();
      window.addWindowListener(new WindowCloseListener(new Actions(), xit.getControls().getRealtimeToggle()));
      window.setTitle(FactNodeData.formatId((short) 9, campaignSessionId) + ": "+ AppContext.terms.getTerm("window_title.Test_campaign_details"));
      window.setIconImages(ApplicationLoader.getApplicationIcons(true));
      window.getContentPane().add(e.getCore());
      window.pack();
      window.setLocationRelativeTo(null);
      window.setVisible(true);
      }

    }


  public static void hideCampaignDetails(CampaignSessionDeleteTarget xit)
    {

    // Only windows cached by startSelfServiceSession can be hidden; windows opened by the fallback
    // in showCampaignDetails are not in the table, so this call only logs for them.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "hiding test campaign details...");

    CampaignData treeItem = (CampaignData) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getUniqueId();
    JFrame window = (JFrame) detailWindows.get(treeItemId);
    if(window!= null)
      {
      window.setVisible(false);
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "session factory does not exist !");
      }

    }


  public static SessionView getCampaignDetailsForCharts(CampaignSessionDeleteTarget xit)
    {

    // Always builds a fresh, unstarted view from stored data, never using sessionViews, and
    // returns it without any window so that a chart can use it.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "getting test campaign details for charts...");

    CampaignData treeItem = (CampaignData) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getUniqueId();

    CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "session factory does not exist !");
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Details are not in the cache -> generating the progress details...");

    Vector categories = xit.getCategories();
    Vector configurations = xit.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category      : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration : " + configurations);
    int campaignSessionId = treeItem.getId();
    CampaignSessionFactory sessionFactory = null;
    if(xit.isStandardMode())
      {
      sessionFactory = new StandardSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.currentAgentId, false, null, false);
      }
    else
      {
      sessionFactory = new SelfServiceSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.currentAgentId, false, null, false);
      }
    // The third argument is true here and in showCampaignDetails, and false for views built by a
    // start.
    SessionView e = new SessionView(sessionFactory, xit, true);

    // a. Create categoryMap
    Vector categoryItems = new Vector();
    Vector configurationItems = new Vector();
    sessionFactory.fillItems(categoryItems, configurationItems);
    e.setItems(configurationItems, categoryItems);
    // The returned view is already filled and refreshed, so the caller can read it at once.
    e.refresh();

    return e;

    }


  public static void showHtmlPreview(Container parent, String uri)
    {

    // Each call builds new preview content and a new dialog, replacing any earlier previewDialog
    // reference.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "previewing html...");

    HtmlPreviewDocument htmlPreviewDocument = new HtmlPreviewDocument(uri);
    previewDialog = new ChooserDialog();
    showDialog(previewDialog, htmlPreviewDocument,  AppContext.terms.getTerm("window_title.Html_preview"), htmlPreviewDocument.getButtonBar().getSubmitButton());

    return;
    
    } 


  public static void disposeHtmlPreview()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing preview html...");

    // previewDialog is only assigned in showHtmlPreview, so this must be called after it or it
    // throws.
    previewDialog.dispose();

    return;
    
    } 


  public static void showHelp(Container parent, String uri)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing help...");

    // The uri is handed to the help document unchanged.
    HelpDocument helpDocument = new HelpDocument(uri);
    helpDialog = new ChooserDialog();
    // The preferred size is set on the dialog before showDialog receives it.
    helpDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
    showDialog(helpDialog, helpDocument,  AppContext.terms.getTerm("window_title.Help"), helpDocument.getButtonBar().getSubmitButton());

    return;
    
    } 


  public static void disposeHelp()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing help...");

    // helpDialog is only assigned in showHelp, so this must follow it.
    helpDialog.dispose();

    return;
    
    } 


  public static void showSupportInvite()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing support invite...");

    // Unlike the create dialogs, this one uses the four-argument showDialog with only the default
    // button.
    SupportInviteDialog supportInvite = new SupportInviteDialog();
    supportInviteDialog = new ChooserDialog();
    showDialog(supportInviteDialog, supportInvite,  AppContext.terms.getTerm("window_title.Support_invite"), supportInvite.getButtonBar().getSubmitButton());
    
    return;
    
    } 


  public static void disposeSupportInvite()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing support invite...");

    // supportInviteDialog is only assigned in showSupportInvite, so this must follow it.
    supportInviteDialog.dispose();

    return;
    
    } 


  public static void showCreateCompany(GlobalReportData node, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create company dialog box...");

    CreateCompanyPanel d = new CreateCompanyPanel(node, whichAction);
    createCompanyDialog = new ChooserDialog();
    createCompanyDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
    // This overload passes two false flags and the input component of form field 0, so the panel's
    // form must have at least one field.
    showDialog(createCompanyDialog, d,  AppContext.terms.getTerm("window_title.Create_company"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateCompany()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create company...");

    // createCompanyDialog is only assigned in showCreateCompany, so this must follow it.
    createCompanyDialog.dispose();

    return;
    
    }

  public static void showCreateCategory(GlobalReportData node, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create category dialog box...");

    CreateCategoryPanel d = new CreateCategoryPanel(node, whichAction);
    createCategoryDialog = new ChooserDialog();
    createCategoryDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
    // As with the company dialog, the form must have a field 0 whose input component is passed on.
    showDialog(createCategoryDialog, d,  AppContext.terms.getTerm("window_title.Create_category"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateCategory()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create category...");

    // createCategoryDialog is only assigned in showCreateCategory, so this must follow it.
    createCategoryDialog.dispose();

    return;
    
    } 


  public static void showCreateProcess(ProcessDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create process dialog box...");

    CreateProcessPanel d = new CreateProcessPanel(hmk);
    createProcessDialog = new ChooserDialog();
    // No preferred size is set here, unlike the company, category and folder dialogs.
    showDialog(createProcessDialog, d, AppContext.terms.getTerm("window_title.Create_process"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    } 


  public static void disposeCreateProcess()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create process...");

    // createProcessDialog is only assigned in showCreateProcess, so this must follow it.
    createProcessDialog.dispose();

    return;
    
    }


  public static void showCreateHardDisk(HardDiskDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create hard disk dialog box...");

    CreateHardDiskPanel d = new CreateHardDiskPanel(hmk);
    createHardDiskDialog = new ChooserDialog();
    // Uses the same title term as the process dialog.
    showDialog(createHardDiskDialog, d, AppContext.terms.getTerm("window_title.Create_process"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    }


  public static void disposeCreateHardDisk()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create hard disk...");

    // createHardDiskDialog is only assigned in showCreateHardDisk, so this must follow it.
    createHardDiskDialog.dispose();

    return;
    
    }


  public static void showCreateOid(OidDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create oid dialog box...");

    CreateOidPanel d = new CreateOidPanel(hmk);
    createOidDialog = new ChooserDialog();
    // The form must have a field 0 whose input component is passed to showDialog.
    showDialog(createOidDialog, d, AppContext.terms.getTerm("window_title.Create_oid"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    }


  public static void disposeCreateOid()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create oid...");

    // createOidDialog is only assigned in showCreateOid, so this must follow it.
    createOidDialog.dispose();

    return;
    
    }


  public static void showCreateFolder(CampaignSessionContext campaignInfo, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create folder dialog box...");

    // The panel is given the campaign session context and action code unchanged.
    CreateFolderPanel d = new CreateFolderPanel(campaignInfo, whichAction);
    createFolderDialog = new ChooserDialog();
    createFolderDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
    showDialog(createFolderDialog, d,  AppContext.terms.getTerm("window_title.Create_folder"), false, false, d.getButtonBar().getSubmitButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateFolder()
    {

    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create folder...");

    // createFolderDialog is only assigned in showCreateFolder, so this must follow it.
    createFolderDialog.dispose();

    return;
    
    } 



/*
 * Opens and closes the application's modal-style creation dialogs through static entry points that
 * other UI code calls with the current tree or session context. Each show method builds a content
 * panel from that context, wraps it in a fresh ChooserDialog stored in a static field, sizes it
 * with the shared scaling factor and passes it to showDialog with a localized title, a default
 * button and a component to focus. The paired dispose method later closes whatever dialog that
 * field holds, so show must run before dispose. Requirement creation is routed by the configured
 * connector type, and one campaign variant first parses a user-chosen delimited file into per-id
 * maps.
 */
/**
 * Holds all state in static fields, so at most one dialog of each kind is tracked at a time across
 * the whole application.
 */

    private static ChooserDialog createUserDialog;
    private static ChooserDialog createSutDialog;
                                private static ChooserDialog createKalistickCampaignDialog;
                                                                            private static ChooserDialog createSqlReportDialog;
                    
   	
   	protected static DialogHolder contextB;

	protected static DialogTimerTask contextC;

	
	
	
	
	
	
		
	
	
	
	
    
	
	/////////////////////////////////////////////
	// centralized dialogs
	/////////////////////////////////////////////

	public static void showCreateUserDialog(FolderNode actionContext) {
		// Every show method follows the same order: trace, build the panel from the context,
		// create the dialog, set its size, then show it. The size must be set before showDialog so
		// that it is in place when the dialog is laid out.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create user dialog box...");
		CreateUserPanel panel = new CreateUserPanel(actionContext);
		createUserDialog = new ChooserDialog();
		// The two numbers are a base width and height that CDimension combines with
		// AppContext.scale, so the dialog grows with the display scale.
		createUserDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		// The last two arguments are the panel's default button and the focus component of the
		// panel's first tab. If the tab order inside the panel changes, this index must follow it.
		showDialog(createUserDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_user"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	/**
	 * Needs showCreateUserDialog to have run at least once. Otherwise the field is still null and
	 * dispose throws a NullPointerException, and the same holds for every dispose method below.
	 */
	public static void disposeCreateUserDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create user...");
		createUserDialog.dispose();
	}
    
	public static void showRegisterLdapUserDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing register LDAP user dialog box...");
		RegisterLdapUserPanel panel = new RegisterLdapUserPanel(actionContext);
		registerLdapUserDialog = new ChooserDialog();
		registerLdapUserDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		// Uses the showDialog overload without a default button or focus component, so this dialog
		// opens with neither set by this code.
		showDialog(registerLdapUserDialog, panel, 
				   AppContext.terms.getTerm("window_title.Register_LDAP_users"),
				   false, false);		
	}

	public static void disposeRegisterLdapUserDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing register LDAP user...");
		registerLdapUserDialog.dispose();
	}

	public static void showCreateUserGroupDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create user group dialog box...");
		CreateUserGroupPanel panel = new CreateUserGroupPanel(actionContext);
		createUserGroupDialog = new ChooserDialog();
		// Uses the larger base height of 800, unlike the 700 used by the user, SUT and agent
		// dialogs.
		createUserGroupDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(createUserGroupDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_user_group"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateUserGroupDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create user group...");
		createUserGroupDialog.dispose();
	}

	public static void showCreateSutDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create sut dialog box...");
		// Built the same way as the user dialog: the panel receives the tree context it was opened
		// from, and tab 0 provides the initial focus.
		CreateSutPanel panel = new CreateSutPanel(actionContext);
		createSutDialog = new ChooserDialog();
		createSutDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		showDialog(createSutDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_sut"),
				   false, false, 
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateSutDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create sut...");
		createSutDialog.dispose();
	}

	public static void showCreateAgentDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create agent dialog box...");
		CreateAgentPanel panel = new CreateAgentPanel(actionContext);
		createAgentDialog = new ChooserDialog();
		createAgentDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		showDialog(createAgentDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_agent"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateAgentDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create agent...");
		createAgentDialog.dispose();
	}

	public static void showCreateSqlReportDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create sql report dialog box...");
		// Initial focus is taken from tab 0 of the report panel, like the other tree-context
		// dialogs.
		CreateSqlReportPanel panel = new CreateSqlReportPanel(actionContext);
		createSqlReportDialog = new ChooserDialog();
		createSqlReportDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		showDialog(createSqlReportDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_sql_report"),
				   false, false, panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateSqlReportDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create sql report...");
		createSqlReportDialog.dispose();
	}

	public static void showCreateAssetDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create asset dialog box...");
		CreateAssetPanel panel = new CreateAssetPanel(actionContext);
		createAssetDialog = new ChooserDialog();
		createAssetDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		showDialog(createAssetDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_asset"),
				   false, false, panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateAssetDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create asset...");
		createAssetDialog.dispose();
	}

	/**
	 * Takes a session context instead of a tree node. The branches that read a project id cast it
	 * to FolderNode, so callers on those paths must pass an object of that type or a
	 * ClassCastException follows.
	 */
	public static void showCreateRequirementDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create requirement dialog box...");
		// the way a requirement is created depends on the configured connector type
		switch (AppContext.requirementConnectorTypes[0]) {
			// In this branch the focus component comes from tab 2, so CreateRequirementPanel must
			// have at least three tabs.
			case 1:
				CreateRequirementPanel panelDefault = new CreateRequirementPanel(sessionContext);
				createRequirementDialog = new ChooserDialog();
				createRequirementDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
				showDialog(createRequirementDialog, panelDefault,
						   AppContext.terms.getTerm("window_title.Create_requirement"), false, false,
						   panelDefault.getButtonBar().getSubmitButton(), panelDefault.getTabs().getTab(2).getFocusComponent());
				break;
			case 2:
				// Same dialog field and size as the branch above, but a connector-specific panel
				// with focus on tab 0. disposeCreateRequirementDialog closes whichever panel was
				// used.
				CreateConnectorRequirementPanel panelTestlink = new CreateConnectorRequirementPanel(sessionContext);
				createRequirementDialog = new ChooserDialog();
				createRequirementDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
				showDialog(createRequirementDialog, panelTestlink,
						   AppContext.terms.getTerm("window_title.Create_requirement"), false, false,
						   panelTestlink.getButtonBar().getSubmitButton(), panelTestlink.getTabs().getTab(0).getFocusComponent());
				break;
			// Opens no dialog. It opens the configured new-requirement URL in a browser instead,
			// so createRequirementDialog keeps its previous value and a later dispose call would
			// act on an older dialog or on null.
			case 6:
			case 13:
				// Takes the first project id (index 0) of the session's project.
				String projectId = ((FolderNode) sessionContext).getSession()
						.getProject().getProjectId(0);
				// String.replace swaps every literal occurrence of the text project_id in the URL
				// template for the URL-escaped id. A template without that text is opened
				// unchanged.
				CUtils.openBrowser(AppContext.requirementConfig.urlNewRequirement[0]
						.replace("project_id",
								 CTextUtils.escapeURLString(projectId)));
				break;
			case 8:
				// Opens the template as configured, with no project substitution.
				CUtils.openBrowser(AppContext.requirementConfig.urlNewRequirement[0]);
				break;
			case 10:
				// This connector type can work two ways. When the first connector is synchronous,
				// a dialog with focus on tab 1 is used. Otherwise the browser path is taken, as in
				// the cases above.
				if (AppContext.requirementConfig.isSynchronous(0)) {
					CreateSynchronousRequirementPanel panelSynchronous = new CreateSynchronousRequirementPanel(sessionContext);
					createRequirementDialog = new ChooserDialog();
					createRequirementDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
					// This is the only requirement branch that passes true as the first flag to
					// showDialog.
					showDialog(createRequirementDialog, panelSynchronous,
							   AppContext.terms.getTerm("window_title.Create_requirement"), true, false,
							   panelSynchronous.getButtonBar().getSubmitButton(), panelSynchronous.getTabs().getTab(1).getFocusComponent());
				} else {
					// Reuses the projectId variable declared in the earlier case, which is legal
					// because all cases share one switch scope.
					projectId = ((FolderNode) sessionContext).getSession()
							.getProject().getProjectId(0);
					CUtils.openBrowser(AppContext.requirementConfig.urlNewRequirement[0]
							.replace("project_id",
									 CTextUtils.escapeURLString(projectId)));
				}
				break;
			case 16:
				// Unlike cases 6 and 13, this branch reads the project id at index 1 but still
				// uses the template at index 0.
				projectId = ((FolderNode) sessionContext).getSession()
						.getProject().getProjectId(1);
				CUtils.openBrowser(AppContext.requirementConfig.urlNewRequirement[0]
						.replace("project_id",
								 CTextUtils.escapeURLString(projectId)));
				break;
			// Any other connector type does nothing, without an error and without a dialog.
			default:
				break;
		}
	}

	/**
	 * Closes only the dialog opened by a dialog-based branch. After a browser-only branch the
	 * field may still be null.
	 */
	public static void disposeCreateRequirementDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create requirement...");
		createRequirementDialog.dispose();
	}


	public static void showCreateSpecificationDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create specification dialog box...");
		// The specification, testcase and reusable-testcase panels focus tab 1 rather than tab 0.
		CreateSpecificationPanel panel = new CreateSpecificationPanel(sessionContext);
		createSpecificationDialog = new ChooserDialog();
		createSpecificationDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(createSpecificationDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_specification"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateSpecificationDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create specification...");
		createSpecificationDialog.dispose();
	}

	public static void showCreateTestDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create test dialog box...");
		// The test panel focuses tab 0, unlike the specification and testcase panels around it.
		CreateTestPanel panel = new CreateTestPanel(sessionContext);
		createTestDialog = new ChooserDialog();
		createTestDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(createTestDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_test"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateTestDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create test...");
		createTestDialog.dispose();
	}

	public static void showCreateTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create testcase dialog box...");
		CreateTestcasePanel panel = new CreateTestcasePanel(sessionContext);
		createTestcaseDialog = new ChooserDialog();
		createTestcaseDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(createTestcaseDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_testcase"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create testcase...");
		createTestcaseDialog.dispose();
	}

	public static void showCreateReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create reusable testcase dialog box...");
		CreateReusableTestcasePanel panel = new CreateReusableTestcasePanel(sessionContext);
		createReusableTestcaseDialog = new ChooserDialog();
		createReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(createReusableTestcaseDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create reusable testcase...");
		createReusableTestcaseDialog.dispose();
	}

	public static void showAddReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add reusable testcase dialog box...");
		// The add-reusable panel takes the session context and focuses tab 0. Its field is
		// separate from the create-reusable one, so both dialogs can be tracked at once.
		AddReusableTestcasePanel panel = new AddReusableTestcasePanel(sessionContext);
		addReusableTestcaseDialog = new ChooserDialog();
		addReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
		showDialog(addReusableTestcaseDialog, panel, 
				   AppContext.terms.getTerm("window_title.Add_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeAddReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add reusable testcase...");
		addReusableTestcaseDialog.dispose();
	}

	public static void showConvertToReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing convert to reusable testcase dialog box...");
		ConvertToReusableTestcasePanel panel = new ConvertToReusableTestcasePanel(sessionContext);
		convertToReusableTestcaseDialog = new ChooserDialog();
		// Uses a base height of 700 while the other session-context dialogs use 800, and focuses
		// tab 1.
		convertToReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		showDialog(convertToReusableTestcaseDialog, panel, 
				   AppContext.terms.getTerm("window_title.Convert_to_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeConvertToReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing convert to reusable testcase...");
		convertToReusableTestcaseDialog.dispose();
	}

	public static void showCreateCampaignDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create campaign dialog box...");
		CreateCampaignPanel panel = new CreateCampaignPanel(actionContext);
		createCampaignDialog = new ChooserDialog();
		createCampaignDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		// The campaign panel exposes its default button and tabs through campaign-specific getters
		// rather than getButtonBar and getTabs.
		showDialog(createCampaignDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_campaign"),
				   false, false,
				   panel.getCampaignButtonBar().getSubmitButton(), panel.getCampaignTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create campaign...");
		createCampaignDialog.dispose();
	}

	public static void showCreateKalistickCampaignDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create Kalistick campaign dialog box...");
		// Before any dialog opens, the user picks a delimited data file. If they cancel, the
		// method returns without a dialog, and neither the last directory nor the dialog field
		// changes.
		JFileChooser chooser = new JFileChooser();
		// Starts in the directory remembered from the last approved choice and, after approval,
		// saves the chosen file's parent for next time.
		chooser.setCurrentDirectory(AppContext.lastDirectory);
		int returnVal = chooser.showOpenDialog(actionContext.getCore());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			AppContext.lastDirectory = file.getParentFile();
	        // Both maps are keyed by the integer in the first column of each row. A later row with
	        // the same id overwrites the earlier values.
	        Hashtable<Integer, Boolean> isInvalidHash = new Hashtable<Integer, Boolean>();
	        Hashtable<Integer, Integer> timeSpentHash = new Hashtable<Integer, Integer>();
	        String nextLine = null;
	        // The whole file is read into a string only to choose the separator. The rows are then
	        // read again line by line below.
	        String inputString = CFileUtils.FileToString(file);
	        String token = null;
	        // the separator is the one that splits the file into more parts
	        if (token == null) {
                // Counts the parts each candidate separator produces. For example, "1,a,b;c" gives
                // 3 parts with a comma and 2 with a semicolon, so a comma is used. A tie chooses
                // the semicolon.
                int commaCount = inputString.split(",").length;
                int semicolonCount = inputString.split(";").length;
                if (commaCount > semicolonCount) token = ",";
                else token = ";";
	        }
	        try {
				// Reads the file as UTF-8 whatever the platform default charset is.
				BufferedReader reader = new BufferedReader(
		        		new InputStreamReader(new FileInputStream(file), "UTF-8"));

		        while (true) {
		    		nextLine = reader.readLine();
		        	System.out.println("new line: " + nextLine);
		        	// Stops at end of file or at the first line of five characters or fewer. Any
		        	// rows after such a short line, such as a blank line, are never read.
		        	if (nextLine == null || nextLine.length() <= 5) {
		        		reader.close();
		        		break;
		        	}
		        	// split takes a regular expression, but a single comma or semicolon has no
		        	// special meaning there, so each one splits literally.
		        	String[] items = nextLine.split(token);
		        	try {
		        		// Expects at least five columns: id in column 0, status in column 3 (only
		        		// the exact text invalid counts as invalid once quotes are removed) and an
		        		// integer time in column 4.
		        		int id = Integer.parseInt(CTextUtils.unDoubleQuote(items[0]));
		        		boolean isInvalid = CTextUtils.unDoubleQuote(items[3]).equals("invalid");
		        		int time = Integer.parseInt(CTextUtils.unDoubleQuote(items[4]));
		        		// Both maps are written only after all three values parse, so a bad row
		        		// never leaves an id in one map and not the other.
		        		isInvalidHash.put(id, isInvalid);
		        		timeSpentHash.put(id, time);
		        	} catch (Exception e) {
		        		System.out.println("format issue!");
		        	}
		        }
			} catch (FileNotFoundException e) {
				System.out.println("file not found exception: " + file.getName());
			} catch (IOException e) {
				System.out.println("io exception: " + file.getName());
			} catch (Exception e) {
				System.out.println("unexpected issue!");
			}
	        // The parsed maps go to the panel, which is created only on the approved path.
	        CreateKalistickCampaignPanel panel = new CreateKalistickCampaignPanel(actionContext, isInvalidHash, timeSpentHash);
	        createKalistickCampaignDialog = new ChooserDialog();
	        // Uses the showDialog overload without the two boolean flags, and no preferred size is
	        // set here, unlike the other dialogs.
	        showDialog(createKalistickCampaignDialog, panel, 
					   AppContext.terms.getTerm("window_title.Create_kalistick_campaign"),
					   panel.getCampaignButtonBar().getSubmitButton(), panel.getCampaignTabs().getTab(0).getFocusComponent());		
		}
	}

	public static void disposeCreateKalistickCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create Kalistick campaign...");
		createKalistickCampaignDialog.dispose();
	}

	public static void showCreateExploratorySessionDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create campaign dialog box...");
		CreateExploratorySessionPanel panel = new CreateExploratorySessionPanel(actionContext);
		createExploratorySessionDialog = new ChooserDialog();
		createExploratorySessionDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
		// Passes true as the first flag, unlike the standard campaign dialog, with focus on tab 0.
		showDialog(createExploratorySessionDialog, panel, 
				   AppContext.terms.getTerm("window_title.Create_exploratory_session"),
				   true, false, 
				   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateExploratorySessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create campaign...");
		createExploratorySessionDialog.dispose();
	}

	public static void showCreateCampaignSessionDialog(CampaignDeleteTarget scheduleContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create campaign session dialog box...");
		CreateCampaignSessionPanel panel = new CreateCampaignSessionPanel(scheduleContext);
		// The panel may end up without a core. In that case no dialog is created and
		// createCampaignSessionDialog keeps any earlier dialog, so the matching dispose would
		// close that older one.
		if (panel.getCore() != null) {
			createCampaignSessionDialog = new ChooserDialog();
			// Uses a wider base size (900) than the other dialogs in this class.
			createCampaignSessionDialog.setPreferredSize(new CDimension(AppContext.scale, 900, 700));
			showDialog(createCampaignSessionDialog, panel, 
					   AppContext.terms.getTerm("window_title.Create_campaign_session"),
					   false, false, 
					   panel.getButtonBar().getSubmitButton(), panel.getTabs().getTab(0).getFocusComponent());		
		}
	}

	/**
	 * Closes only the dialog from the last show call that got past the core check.
	 */
	public static void disposeCreateCampaignSessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create campaign session...");
		createCampaignSessionDialog.dispose();
	}


/*
 * Starts the "create defect" flows for a test campaign session and an exploratory session,
 * choosing each flow from the tracker type in AppContext.trackerTypes[0]. Some tracker types get
 * an in-app form shown in a ChooserDialog. Other types get the tracker's new-bug page opened in a
 * browser, built by putting a project code into the URL template
 * AppContext.bugTrackerConfig.urlNewBug[0]. When a session has several projects, the user first
 * picks one from a Swing input dialog. The open dialogs are kept in static fields, so each
 * matching dispose method closes whatever dialog its show method stored last.
 */
/**
 * All members are static. A dialog field is written only when a flow shows a form, so a dispose
 * method called before its matching show method would find that field still null.
 */
                     
   
   /**
    * Creates a single defect for the given context. Types 1, 2 and synchronous 10/15 get a form in
    * createDefectSyncDialog, and the other known types open the new-bug URL in a browser. Every
    * branch except 1, 2, 5 and synchronous 10/15 casts the context to FolderNode to reach its
    * project, so the context must be a FolderNode in those branches. Any other type value does
    * nothing.
    */
   public static void showCreateDefectDialog(CampaignSessionContext campaignSessionContext) {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "showing create defect dialog box...");
      
      // Filled only by the browser branches, from either getProjectId(0) or getProjectId(1)
      // depending on the tracker type.
      String projId = "";
      
      // Only the first tracker slot is used here. The URL template and isSynchronous are read with
      // the same index 0.
      switch (AppContext.bugTrackingType[0]) {
         case 1:
            // The form is built before the dialog so that its default button and the focus
            // component of its field 1 can be passed to showDialog. Type 2 below focuses field 0
            // instead.
            DefectFormModel defectFormModel = new DefectFormModel(campaignSessionContext);
            createDefectSyncDialog = new ChooserDialog();
            createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));
            showDialog(createDefectSyncDialog, defectFormModel, AppContext.terms.getTerm("window_title.Create_defect"),
                       false, false, defectFormModel.getButtonBar().getSubmitButton(),
                       defectFormModel.getForm().getField(1).getFocusComponent());
            break;
         case 2:
            SessionDefectModel sessionDefectModel2 = new SessionDefectModel(campaignSessionContext);
            createDefectSyncDialog = new ChooserDialog();
            createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));
            showDialog(createDefectSyncDialog, sessionDefectModel2, AppContext.terms.getTerm("window_title.Create_defect"),
                       false, false, sessionDefectModel2.getButtonBar().getSubmitButton(),
                       sessionDefectModel2.getForm().getField(0).getFocusComponent());
            break;
         case 3:
            // Walks from the session folder to its parent folder's project node and takes project
            // id 0.
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            // Replacing "=project_id" instead of just "project_id" changes only the occurrence
            // right after an equals sign, and the "=" is added back. For example,
            // "new?project_id=project_id" with id "42" becomes "new?project_id=42". String.replace
            // with the bare token would change both occurrences.
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0].
               replace("=project_id","="+CTextUtils.escapeURLString(projId)));
            break;
         case 4:
         case 7:
         case 8:
         case 9:
         case 12:
            // These five types take project id 1, and they replace every "project_id" in the
            // template with the URL-escaped id.
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(1);
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
               .replace("project_id",CTextUtils.escapeURLString(projId)));
            break;
         case 5:
            // The template is opened unchanged, so no project lookup or FolderNode cast happens
            // for type 5.
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]);
            break;
         case 6:
         case 13:
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
               .replace("project_id",CTextUtils.escapeURLString(projId)));
            break;
         case 10:
         case 15:
            // In synchronous mode the defect is entered in an in-app form. The form's field 1 gets
            // focus, and the first boolean passed to showDialog is true here, unlike types 1 and
            // 2.
            if (AppContext.bugTrackingConfig.isSynchronous(0)) {
               SyncDefectCreator sessionDefectModel3 = new SyncDefectCreator(campaignSessionContext);
               createDefectSyncDialog = new ChooserDialog();
               createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));
               showDialog(createDefectSyncDialog, sessionDefectModel3, AppContext.terms.getTerm("window_title.Create_defect"),
                          true, false, sessionDefectModel3.getButtonBar().getSubmitButton(),
                          sessionDefectModel3.getForm().getField(1).getFocusComponent());
            } else {
               // In non-synchronous mode the flow falls back to the browser, with the same id-0
               // lookup and plain token replacement as types 6 and 13.
               projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
               CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0].
               replace("project_id",CTextUtils.escapeURLString(projId)));
            }
            break;
         case 11:
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            // The stored project id is parsed as an int and converted by the engine's
            // toTrackerProjectId. A non-numeric id makes Integer.parseInt throw
            // NumberFormatException, and the browser is not opened.
            int projIdEx = ((MantisSoapEngine)DataAccessFacade
               .getEngine(0)).resolveRootProjectId(Integer.parseInt(projId));
            // The converted value is an int, so it is put into the URL without escaping.
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
               .replace("=project_id","="+projIdEx));
            break;
         case 14: 
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            // Same path as type 11, except the engine is cast to CampaignIdResolver for the id
            // conversion.
            int projId2 = ((CampaignIdResolver)DataAccessFacade.
                  getEngine(0)).toTrackerProjectId(Integer.parseInt(projId));
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
               .replace("=project_id","="+projId2));
            break; 
         case 16:
            // Same URL building as types 4, 7, 8, 9 and 12, using project id 1 and plain token
            // replacement.
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(1);
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0].
               replace("project_id",CTextUtils.escapeURLString(projId)));
            break;
         // Type 0 and any value above 16 return without any dialog, browser or message.
         default:
            break;
      }
   }
   
   /**
    * Closes the dialog last stored in createDefectSyncDialog, which may have come from this
    * class's single-defect flow or from a session flow's synchronous branch.
    */
   public static void disposeCreateDefectDialog() {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "disposing create defect...");
      createDefectSyncDialog.dispose();
   }
   
   /**
    * Opens the new-bug page unchanged, but only when the tracker type is 4. For every other type
    * it does nothing. The report data argument is not read.
    */
   public static void openDefectBrowser(final GlobalReportData globalReportData) {
	   CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "showing create defect dialog box...");
	      
      switch (AppContext.bugTrackingType[0]) {
         case 4: 
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]);
            break;
         default:
            break;
      }      
   }

   /**
    * Creates defects for the tests selected in the session's result tree. Types 1 and 2 show a
    * multi-test form in campaignDefectDialog. The browser types first resolve a project, then open
    * the URL and show a reminder. Types 10 and 15 resolve a project and then either show a
    * synchronous form or fall back to the browser.
    */
   public static void createDefectsFromCampaignSession(final CampaignSessionPanel sessionPanel) {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "showing create defects dialog box...");

      // A null vector skips everything and only logs a trace. An empty vector still runs the
      // switch, with an empty id list.
      Vector p = sessionPanel.getResultTree().getSelectedNodes();
      int sessionIndex = sessionPanel.getSessionIndex();
      int buildIndex = sessionPanel.getBuildIndex();
      int campaignIndex = sessionPanel.getCampaignIndex();
      int selectIndex = sessionPanel.getSelectIndex();
      
      // projectsAndIds serves the browser types and projectsAndIds2 serves types 10 and 15. Both
      // map a project name to the code that replaces the URL token.
      Hashtable<String,String> projectsAndIds = new Hashtable<String,String>();
      Vector availableProjects = new Vector();
      Hashtable<String,String> projectsAndIds2 = new Hashtable<String,String>();
      
      if (p != null) {
         Vector selectedTestIds = new Vector();
         // Each selected node's user object must be a FactNodeData, otherwise the cast throws. Its
         // numeric id is boxed into selectedTestIds in tree-selection order.
         // A test case selected stands for its test (each test once).
         for (int ii=0;ii<p.size();ii++) {
            FactNodeData testId = (FactNodeData)((AppTreeNode)p.get(ii)).getUserObject();
            if (testId.getType()==7) {
               testId = (FactNodeData)((AppTreeNode)((AppTreeNode)p.get(ii)).getParent()).getUserObject();
            }
            if (!selectedTestIds.contains(Integer.valueOf(testId.getId()))) {
            selectedTestIds.add(Integer.valueOf(testId.getId()));
            }
         }            
         FailedTestsDefectPanel failedTestsDefectPanel3;
         FailedTestsXmlPanel failedTestsXmlPanel;
         SyncDefectCreator syncDefectCreator;         
         // The test ids and the session, build, campaign and select indexes reach only the forms
         // of types 1 and 2 and the synchronous creator. The browser branches use none of them.
         switch (AppContext.bugTrackingType[0]) {
            case 1:
               // The panel receives all four indexes and the selected ids. Only its default button
               // is passed on, with no focus component.
               failedTestsDefectPanel3 = new FailedTestsDefectPanel(sessionPanel,selectedTestIds
                  ,sessionIndex,buildIndex,campaignIndex,selectIndex);
               campaignDefectDialog = new ChooserDialog();
               campaignDefectDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
               showDialog(campaignDefectDialog, failedTestsDefectPanel3, AppContext.terms.getTerm("window_title.Create_defect"),
                          true, true, failedTestsDefectPanel3.getButtonBar().getSubmitButton(), null);
               break;
            case 2:
               failedTestsXmlPanel = new FailedTestsXmlPanel(sessionPanel,selectedTestIds
                  ,sessionIndex,buildIndex,campaignIndex,selectIndex);
               campaignDefectDialog = new ChooserDialog();
               campaignDefectDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
               showDialog(campaignDefectDialog, failedTestsXmlPanel, AppContext.terms.getTerm("window_title.Create_defect"),
                          true, true, failedTestsXmlPanel.getButtonBar().getSubmitButton(), null);
               break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
        	   // Declared here but also assigned and read by the case 10/15 branch below, since
        	   // all cases share the switch block's scope.
        	   String projName = null;
        	   // Populate codes/names of projects available for this issue tracker:
        	   Enumeration projectsEnumeration = DataAccessFacade.getEngine(0).getProjects().elements();
               while (projectsEnumeration.hasMoreElements()) {
                  ProjectInfo projectInfo = (ProjectInfo)projectsEnumeration.nextElement();
                  String projName2 = projectInfo.name;
                  String projCode = "";
                  // The code per type is: 7, 8 and 3 use the key; 4 uses the name; 6 and 13 use
                  // the numeric id; 9 uses the id; 11 and 14 use the engine-converted id. For
                  // example, type 9 with id 17 gives the code "17". Type 12 matches no inner
                  // branch and keeps "".
                  if (AppContext.bugTrackingType[0]==7) {
                     projCode = projectInfo.key; 
                  } else if (AppContext.bugTrackingType[0]==8) {
                	 projCode = projectInfo.key; 
                  } else if (AppContext.bugTrackingType[0]==4) {
                	 projCode = projectInfo.name; 
                  } else if (AppContext.bugTrackingType[0]!=6 && AppContext.bugTrackingType[0]!=10 
                     && AppContext.bugTrackingType[0]!=13) {
                     if (AppContext.bugTrackingType[0]==3) {
                        projCode = projectInfo.key;
                     } else if (AppContext.bugTrackingType[0]==11) {
                        projCode = ""+((MantisSoapEngine)DataAccessFacade.
                              getEngine(0)).resolveRootProjectId(projectInfo.id);
                     } else if (AppContext.bugTrackingType[0]==14) {
                        projCode = ""+((CampaignIdResolver)DataAccessFacade.
                           getEngine(0)).toTrackerProjectId(projectInfo.id);
                     } else if (AppContext.bugTrackingType[0]==9) {
                        projCode = ""+projectInfo.id;
                     }
                  } else {
                     // Reached only for types 6 and 13 here, since 10 is handled by its own case.
                     projCode = ""+projectInfo.id;
                  }
                  availableProjects.add(projName2);
                  // Hashtable.put replaces the value for an existing key. So if two projects share
                  // a name, the list shows the name twice, but both entries map to the later
                  // project's code.
                  projectsAndIds.put(projName2,projCode);
               }               
               // With two or more projects the user must choose one, and the first project is
               // preselected. With exactly one it is taken without asking.
               if (availableProjects.size()>1) {
                  String projs[] = new String[availableProjects.size()];
                  for (int ii=0;ii<availableProjects.size();ii++) {
                	  projs[ii] = (String)availableProjects.get(ii);
                  }
                  // showInputDialog returns null when the user cancels or closes the dialog. The
                  // check below handles that case.
                  projName = (String)JOptionPane.showInputDialog(null,
                     AppContext.terms.getTerm("element.Project")+":",
                     AppContext.terms.getTerm("info.title.Select_dest_project"),
                     JOptionPane.QUESTION_MESSAGE,null,projs,projs[0]);
               } else {
                  if (availableProjects.size()==1) {
                     projName = (String)availableProjects.get(0);
                  } else {
                     // With no projects at all, the flow closes campaignDefectDialog and ends
                     // before any browser or message.
                     disposeCampaignDefectDialog();
                     return;
                  }
               }
               // On cancel the method returns without opening the browser or showing the reminder
               // message.
               if (projName==null) {
                  return; // Selection has been cancelled.
               }
               // Open browser for this project:
               if (AppContext.bugTrackingType[0]!=3 && AppContext.bugTrackingType[0]!=11 
                  && AppContext.bugTrackingType[0]!=14) {
                  // All types except 3, 11 and 14 replace every "project_id" token with the
                  // escaped code.
                  CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                     .replace("project_id",CTextUtils.escapeURLString(
                        projectsAndIds.get(projName))));
               } else {
                  // Types 3, 11 and 14 replace only the "=project_id" form, keeping other
                  // "project_id" text in the template unchanged.
                  CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                     .replace("=project_id","="+CTextUtils.escapeURLString(
                        projectsAndIds.get(projName))));
               }
               // Shown after the browser is launched, as a modal information message with the
               // create-defect title.
               JOptionPane.showMessageDialog(null,
                  AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.terms.getTerm("window_title.Create_defect"),
                  JOptionPane.INFORMATION_MESSAGE);
               break;
            case 5:
               // Type 5 needs no project, so the template opens as-is, followed by the same
               // reminder.
               CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]);
               JOptionPane.showMessageDialog(null,
                  AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.terms.getTerm("window_title.Create_defect"),
                  JOptionPane.INFORMATION_MESSAGE);
               break;
            case 10:
            case 15:
               // Same selection steps as above, but the code is always the numeric project id, and
               // the result goes into projectsAndIds2.
               Enumeration projectsEnumeration2 = DataAccessFacade.getEngine(0).getProjects().elements();
               while (projectsEnumeration2.hasMoreElements()) {
                  ProjectInfo projectInfo = (ProjectInfo)projectsEnumeration2.nextElement();
                  String projName2 = projectInfo.name;
                  String projCode = ""+projectInfo.id;
                  availableProjects.add(projName2);
                  projectsAndIds2.put(projName2,projCode);
               }               
               if (availableProjects.size()>1) {
                  String projs[] = new String[availableProjects.size()];
                  for (int ii=0;ii<availableProjects.size();ii++) {
                	  projs[ii] = (String)availableProjects.get(ii);
                  }
                  projName = (String)JOptionPane.showInputDialog(null,
                     AppContext.terms.getTerm("element.Project")+":",
                     AppContext.terms.getTerm("info.title.Select_dest_project"),
                     JOptionPane.QUESTION_MESSAGE,null,projs,projs[0]);
               } else {
                  if (availableProjects.size()==1) {
                     projName = (String)availableProjects.get(0);
                  } else {
                     disposeCampaignDefectDialog();
                     return;
                  }
               }
               if (projName==null) {
                  return; // Selection has been cancelled.
               }
               // The synchronous path creates the defect in-app, and only the non-synchronous path
               // needs the project code in a URL.
               if (AppContext.bugTrackingConfig.isSynchronous(0)) {
                  // The creator is built from the panel and the chosen project name. The build,
                  // campaign and select indexes and the test ids are set before the dialog is
                  // shown, so the form has them when it opens.
                  syncDefectCreator = new SyncDefectCreator(sessionPanel,projName);
                  syncDefectCreator.setBuildIndex(buildIndex);
                  syncDefectCreator.setTestIds(selectedTestIds);
                  syncDefectCreator.setCampaignIndex(campaignIndex);
                  syncDefectCreator.setSelectIndex(selectIndex);
                  // This form is stored in createDefectSyncDialog, not campaignDefectDialog, so
                  // disposeCreateDefectDialog closes it and disposeCampaignDefectDialog does not.
                  createDefectSyncDialog = new ChooserDialog();
                  createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
                  showDialog(createDefectSyncDialog, syncDefectCreator, 
                     AppContext.terms.getTerm("window_title.Create_defect"),
                     true, false, syncDefectCreator.getButtonBar().getSubmitButton(),
                     syncDefectCreator.getForm().getField(1).getFocusComponent());
               } else {
                  // The non-synchronous fallback replaces every "project_id" token with the
                  // escaped numeric id, then shows the reminder.
                  CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                     .replace("project_id",CTextUtils.escapeURLString(
                        projectsAndIds2.get(projName))));
                  JOptionPane.showMessageDialog(null,
                     AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                     AppContext.terms.getTerm("window_title.Create_defect"),
                     JOptionPane.INFORMATION_MESSAGE);
               }
               break;
            default:
               break;
         }
      } else {
         // Logged at trace level 2, while the other messages in this class use level 3.
         CTraceUtils.trace((short)2,AppContext.traceLevel,true,"[actions       ]  ",
                        "no failed test selected");
      }
   }
   
   /**
    * Closes the form shown for tracker types 1 and 2. It is also called when no projects exist,
    * before any return.
    */
   public static void disposeCampaignDefectDialog() {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "disposing create defect from campaign session content...");
      if (campaignDefectDialog != null) campaignDefectDialog.dispose();
   }


   /**
    * Builds an exploratory-session defect using the session index and duration rather than
    * selected tests. It follows the same project-selection and URL rules as the campaign flow and
    * adds a branch for type 16. Type 14 is not listed among the browser cases, so it reaches
    * default and does nothing.
    */
   public static void createDefectsFromExploratorySession(final ExploratorySessionPanel sessionPanel) {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "showing create defects dialog box...");

      // The duration is passed only to the panels of types 1 and 2. The synchronous creator
      // receives only the panel and the project name.
      int duration = sessionPanel.getDuration();
      int sessionIndex = sessionPanel.getSessionIndex();
      
      Hashtable<String,String> projectsAndIds = new Hashtable<String,String>();
      Vector availableProjects = new Vector();
      Hashtable<String,String> projectsAndIds2 = new Hashtable<String,String>();
      
      ExploratoryDefectPanel explDefPane;
      ExploratorySessionPanel2 explorationSessionPanel2;
      SyncDefectCreator syncDefectCreator;      
      
      switch (AppContext.bugTrackingType[0]) {
         case 1:
            // The exploratory panel takes the session panel, index and duration, and is kept in
            // explorationDefectDialog.
            explDefPane = new ExploratoryDefectPanel(sessionPanel,sessionIndex,duration);
            explorationDefectDialog = new ChooserDialog();
            explorationDefectDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
            showDialog(explorationDefectDialog, explDefPane,
                       AppContext.terms.getTerm("window_title.Create_defect"),
                       true, true, explDefPane.getButtonBar().getSubmitButton(), null);
            break;
         case 2:
            // Type 2 uses ExploratorySessionPanel2 with the same inputs, with the default button
            // passed and no focus component.
            explorationSessionPanel2 = new ExploratorySessionPanel2(
            		sessionPanel,sessionIndex,duration);
            explorationDefectDialog = new ChooserDialog();
            explorationDefectDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
            showDialog(explorationDefectDialog, explorationSessionPanel2,
                       AppContext.terms.getTerm("window_title.Create_defect"),
                       true, true, explorationSessionPanel2.getButtonBar().getSubmitButton(), null);
            break;
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 11:
         case 12:
         case 13:
        	 // Shared with the later cases through the switch block's scope, and always assigned
        	 // before it is read.
        	 String projName = null;
        	 // The code rules match the campaign flow: key for 7, 8 and 3, name for 4, id for 6,
        	 // 13 and 9, and a converted id for 11. Type 12 keeps "". The type-14 branch inside
        	 // cannot be reached here.
        	 Enumeration projectsEnumeration = DataAccessFacade.getEngine(0).getProjects().elements();
             while (projectsEnumeration.hasMoreElements()) {
                ProjectInfo projectInfo = (ProjectInfo)projectsEnumeration.nextElement();
                String projName2 = projectInfo.name;
                String projCode = "";
                if (AppContext.bugTrackingType[0]==7) {
                   projCode = projectInfo.key; 
                } else if (AppContext.bugTrackingType[0]==8) {
               	   projCode = projectInfo.key; 
                } else if (AppContext.bugTrackingType[0]==4) {
              	   projCode = projectInfo.name; 
                } else if (AppContext.bugTrackingType[0]!=6 && AppContext.bugTrackingType[0]!=10 
                   && AppContext.bugTrackingType[0]!=13) {
                   if (AppContext.bugTrackingType[0]==3) {
                      projCode = ""+projectInfo.key;
                   } else if (AppContext.bugTrackingType[0]==11) {
                      projCode = ""+((MantisSoapEngine)DataAccessFacade.
                            getEngine(0)).resolveRootProjectId(projectInfo.id);
                   } else if (AppContext.bugTrackingType[0]==14) {
                      projCode = ""+((CampaignIdResolver)DataAccessFacade.
                         getEngine(0)).toTrackerProjectId(projectInfo.id);
                   } else if (AppContext.bugTrackingType[0]==9) {
                      projCode = ""+projectInfo.id;
                   }
                } else {
                   projCode = ""+projectInfo.id;
                }
                // The name list keeps duplicates while the map keeps only the last code per name,
                // as in the campaign flow.
                availableProjects.add(projName2);
                projectsAndIds.put(projName2,projCode);
             }               
             // With more than one project the user picks one, with exactly one it is taken
             // directly, and with none the exploratory dialog is closed and the method returns.
             if (availableProjects.size()>1) {
                String projs[] = new String[availableProjects.size()];
                for (int ii=0;ii<availableProjects.size();ii++) {
              	  projs[ii] = (String)availableProjects.get(ii);
                }
                projName = (String)JOptionPane.showInputDialog(null,
                   AppContext.terms.getTerm("element.Project")+":",
                   AppContext.terms.getTerm("info.title.Select_dest_project"),
                   JOptionPane.QUESTION_MESSAGE,null,projs,projs[0]);
             } else {
                if (availableProjects.size()==1) {
                   projName = (String)availableProjects.get(0);
                } else {
                   disposeExploratoryDefectDialog();
                   return;
                }
             }
             // A cancelled choice returns null, so the flow ends with no browser and no reminder.
             if (projName==null) {
                return; // Selection has been cancelled.
             }
             // Open browser for this project:
             if (AppContext.bugTrackingType[0]!=3 && AppContext.bugTrackingType[0]!=11 
                && AppContext.bugTrackingType[0]!=14) {
                CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                   .replace("project_id",CTextUtils.escapeURLString(
                      projectsAndIds.get(projName))));
             } else {
                CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                   .replace("=project_id","="+CTextUtils.escapeURLString(
                      projectsAndIds.get(projName))));
             }
             JOptionPane.showMessageDialog(null,
                AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                AppContext.terms.getTerm("window_title.Create_defect"),
                JOptionPane.INFORMATION_MESSAGE);
            break;
         case 5:
            CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]); 
            JOptionPane.showMessageDialog(null,
               AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
               AppContext.terms.getTerm("window_title.Create_defect"),
               JOptionPane.INFORMATION_MESSAGE);
            break;
         case 10:
         case 15:
            // Types 10 and 15 use the numeric id as the code. It is used only when the tracker is
            // not synchronous.
            Enumeration projectsEnumeration2 = DataAccessFacade.getEngine(0).getProjects().elements();
            while (projectsEnumeration2.hasMoreElements()) {
               ProjectInfo projectInfo = (ProjectInfo)projectsEnumeration2.nextElement();
               String projName2 = projectInfo.name;
               String projCode = ""+projectInfo.id;
               availableProjects.add(projName2);
               projectsAndIds2.put(projName2,projCode);
            }               
            if (availableProjects.size()>1) {
               String projs[] = new String[availableProjects.size()];
               for (int ii=0;ii<availableProjects.size();ii++) {
             	  projs[ii] = (String)availableProjects.get(ii);
               }
               projName = (String)JOptionPane.showInputDialog(null,
                  AppContext.terms.getTerm("element.Project")+":",
                  AppContext.terms.getTerm("info.title.Select_dest_project"),
                  JOptionPane.QUESTION_MESSAGE,null,projs,projs[0]);
            } else {
               if (availableProjects.size()==1) {
                  projName = (String)availableProjects.get(0);
               } else {
                  disposeExploratoryDefectDialog();
                  return;
               }
            }
            if (projName==null) {
               return; // Selection has been cancelled.
            }
            if (AppContext.bugTrackingConfig.isSynchronous(0)) {
               // The synchronous form is stored in createDefectSyncDialog, so
               // disposeCreateDefectDialog closes it and disposeExploratoryDefectDialog does not.
               syncDefectCreator = new SyncDefectCreator(sessionPanel,projName);
               createDefectSyncDialog = new ChooserDialog();
               createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
               showDialog(createDefectSyncDialog, syncDefectCreator,
                  AppContext.terms.getTerm("window_title.Create_defect"),
                  true, false, syncDefectCreator.getButtonBar().getSubmitButton(),
                  syncDefectCreator.getForm().getField(1).getFocusComponent());
            } else {
               CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                  .replace("project_id",CTextUtils.escapeURLString(
                     projectsAndIds2.get(projName))));
               JOptionPane.showMessageDialog(null,
                  AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.terms.getTerm("window_title.Create_defect"),
                  JOptionPane.INFORMATION_MESSAGE);
            }
            break;
         case 16:
             // Type 16 is handled only in exploratory sessions. Here the project name itself is
             // the code. For example, project "Web" replaces "project_id" with the escaped "Web".
             Enumeration projectsEnumeration5 = DataAccessFacade.getEngine(0).getProjects()
          		   .elements();
             while (projectsEnumeration5.hasMoreElements()) {
                ProjectInfo projectInfo = (ProjectInfo)projectsEnumeration5.nextElement();
                String projName2 = projectInfo.name;
                String projCode = ""+projectInfo.name;
          	    availableProjects.add(projName2);
                projectsAndIds2.put(projName2,projCode);
             }               
             if (availableProjects.size()>1) {
                String projs[] = new String[availableProjects.size()];
                for (int ii=0;ii<availableProjects.size();ii++) {
              	  projs[ii] = (String)availableProjects.get(ii);
                }
                projName = (String)JOptionPane.showInputDialog(null,
                   AppContext.terms.getTerm("element.Project")+":",
                   AppContext.terms.getTerm("info.title.Select_dest_project"),
                   JOptionPane.QUESTION_MESSAGE,null,projs,projs[0]);
             } else {
                // As in the other branches, with no projects the exploratory dialog field is
                // disposed and nothing opens.
                if (availableProjects.size()==1) {
                   projName = (String)availableProjects.get(0);
                } else {
                   disposeExploratoryDefectDialog();
                   return;
                }
             }
             if (projName==null) {
                return; // Selection has been cancelled.
             }
             // The same synchronous or browser split as types 10 and 15, but with the name-based
             // code.
             if (AppContext.bugTrackingConfig.isSynchronous(0)) {
                syncDefectCreator = new SyncDefectCreator(sessionPanel,projName);
                createDefectSyncDialog = new ChooserDialog();
                createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.scale,860,800));            
                showDialog(createDefectSyncDialog, syncDefectCreator,
                   AppContext.terms.getTerm("window_title.Create_defect"),
                   true, false, syncDefectCreator.getButtonBar().getSubmitButton(),
                   syncDefectCreator.getForm().getField(1).getFocusComponent());
             } else {
                CUtils.openBrowser(AppContext.bugTrackingConfig.urlNewBug[0]
                   .replace("project_id",CTextUtils.escapeURLString(
                      projectsAndIds2.get(projName))));
                JOptionPane.showMessageDialog(null,
                   AppContext.terms.getTerm("warning.content.Must_link_with_third_party_systems"),
                   AppContext.terms.getTerm("window_title.Create_defect"),
                   JOptionPane.INFORMATION_MESSAGE);
             }
             break;
         default:
             break;
      }
   }
   
   /**
    * Closes the form shown for tracker types 1 and 2, and is also called when a browser branch
    * finds no projects.
    */
   public static void disposeExploratoryDefectDialog() {
      CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[actions       ]  ",
                        "disposing create defect from exploratory session...");
      explorationDefectDialog.dispose();
   }      
   

/*
 * Exports a campaign session to disk for an external script, and opens and later closes the
 * chooser dialogs used for defects, for generating specifications, tests and testcases, and for
 * schedules. Each show method builds a panel, stores a new ChooserDialog in a static field, and
 * passes both to showDialog. The matching dispose method closes whatever dialog that field holds,
 * so it must follow its show call and only reaches the most recent dialog of that kind. Settings
 * and user data come from the shared AppContext, and server-side data comes from the
 * DataAccessFacade managers.
 */
/**
 * Keeps one static dialog reference per dialog kind, so the class acts as a process-wide holder:
 * opening a dialog of a kind replaces the previous reference, and the earlier dialog can no longer
 * be reached through this class.
 */

                                                                
        protected static DialogHolder        treeSelectionState;
    protected static ProgressMonitor     progressDialog;
        
/**
 * Writes the session's XML export and its attachments into a per-session folder, then runs the
 * user's configured script on the result. For session 42 with export folder /tmp/out, the file is
 * written to /tmp/out/session_42/batch_xml_export.xml, and attachments go to the same folder.
 */
public static void exportSessionForThirdParty( CampaignSessionDeleteTarget session ) 
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "exporting session for third-party treatment...");

    int sessionId = session.getSessionId();

    String batchFailedTestXmlExportDestinationFolder = AppContext.userPreferences.getBatchFailedTestXmlExportDestinationFolder();
    // The base export folder must already exist. It is never created here; only the per-session
    // subfolder below it is. A missing base folder ends the export silently, with no trace.
    if( ! ( new File( batchFailedTestXmlExportDestinationFolder) ).exists() ) { return; }

    String dst_dir_path = batchFailedTestXmlExportDestinationFolder + "/session_" + sessionId;

    File dst_dir = new File( dst_dir_path);
    // mkdirs also creates missing parents. If it fails, the export is abandoned without a trace
    // message.
    if( ! dst_dir.exists() ) { if( ! dst_dir.mkdirs() ) { return; } }

    StringBuffer xmlFile = new StringBuffer();

    // the user name is escaped so that it cannot break the XML attribute
    String author = String.valueOf( AppContext.currentUserName).replace( "&", "&amp;").replace( "<", "&lt;").replace( "\"", "&quot;");

    xmlFile.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    xmlFile.append( "<export date=\"" + CCalendarUtils.getCurrentTime() + "\" author=\"" + author + "\">\n");
    // The session XML from the export manager is inserted verbatim between the export tags, so it
    // must be a well-formed fragment for the re-parse below to succeed.
    xmlFile.append( DataAccessFacade.getExportManager().exportSessionXml( "" + sessionId, "" + AppContext.currentUserId));
    xmlFile.append( "</export>\n");

    // The file is written before any attachment is fetched, so the XML stays on disk even when a
    // later download fails.
    CFileWriter.write( new File( dst_dir_path + "/batch_xml_export.xml"), xmlFile.toString());

    // The text just built is parsed back into a DOM so that every attachment element, at any
    // depth, can be found with the XPath //attachment.
    NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath( CXmlDocumentFactory.createXMLDoc( xmlFile.toString()), "//attachment");

    for( int l=0; l < nodeObjList.getLength(); l++)
    {
        Node nodeObj = nodeObjList.item(l);
        Node parent = nodeObj.getParentNode();

        // The tag name of the owning element serves twice: as the owner type through
        // IdFormatter.parseNodeType, and as the file name prefix. An attachment with id 7 under an
        // element named test gets the prefix test7_.
        String parentName   = parent.getNodeName();
        short  parentType   = IdFormatter.parseNodeType( parentName);
        String nodeObjId    = nodeObj.getAttributes().getNamedItem("id").getNodeValue();
        String destFileName = parentName + nodeObjId + "_";

        CMutableBoolean isUnicodeSupported  = new CMutableBoolean( true);

        try
        {
            // The parsed owner type is converted with IdFormatter.toOwnerType before the call, and
            // the file is saved in the session folder under the prefix built above.
            DataAccessFacade.getContentManager().downloadAttachment( IdFormatter.toOwnerType( parentType), nodeObjId, false, dst_dir_path, destFileName, isUnicodeSupported);
        }
        catch( Exception exc)
        {
            // A single failed download ends the whole export: later attachments are skipped and
            // the script is not run, but the XML file and the attachments already saved remain.
            CTraceUtils.trace( (short) 1, AppContext.traceLevel, true, "[actions       ]  ", "couldn't download attachment");
            return;
        }
    }

    String batchFailedTestXmlExportScriptPath = AppContext.userPreferences.getBatchFailedTestXmlExportScriptPath();
    // An empty or whitespace-only script setting means only the files are produced. The else
    // branch just traces that no script runs.
    if( batchFailedTestXmlExportScriptPath.trim().length() > 0)
    {
        String xmlFilePath = dst_dir_path + "/batch_xml_export.xml";
        // The %path_xml_file% placeholder is replaced with the quoted XML path, so a setting like
        // process.sh %path_xml_file% runs process.sh with the quoted file path. A setting without
        // the placeholder runs unchanged.
        String command = batchFailedTestXmlExportScriptPath.replace( "%path_xml_file%", CFileUtils.quoteFilePath( xmlFilePath));

        // The command is passed both wrapped in brackets and plain, together with the session
        // folder.
        CRunner runner               = new CRunner( "[" + command + "]", command, dst_dir);
        int     response             = runner.requestAction( (short) 0, (short) -2);


        // Only a response of 2 is traced as a failure. Every other value is reported as success.
        if( response == 2)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[actions       ]  ", "Script execution \"" + command + "\" failed!");
        }
        else
        {
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Script execution \"" + command + "\" succeeded");
        }
    }
    else
    {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "No script to execute");
    }
}

/**
 * Starts defect creation for one line of a manual run, choosing the path from the type of the
 * first configured bug tracker. Types 1 and 2 open an in-app panel. Most other types have the user
 * pick a project and then open a prefilled creation URL in the browser. Types 10, 15 and 16 open a
 * synchronous creation dialog instead when that tracker is configured as synchronous. Any type not
 * listed does nothing.
 */
public static void showCreateDefectDialog( CManualLauncher core, int idTestConductedSession, int idDisplay, int indexLine, int indexField, String defectDescription, String defectStepsToReproduce)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create defect dialog box from manual launcher...");

    Hashtable projectsFound      = new Hashtable();
    Vector    projectNames       = new Vector();
    Hashtable projectKeys        = new Hashtable();

    String    selectedProjectName;
    String    selectedProjectKey = "";

    // Only tracker slot 0 is consulted here, both for the URL template and for the type switch.
    String    urlCreateBug       = AppContext.bugTrackingConfig.urlNewBug[0];

    switch( AppContext.bugTrackingType[0])
{
   case 1:
   {
       // Both in-app variants receive the same session, display, line and field indexes. Type 1
       // also gets the description and steps to reproduce; type 2 does not.
       ManualDefectCreator editor = new ManualDefectCreator( idTestConductedSession, idDisplay, indexLine, indexField, defectDescription, defectStepsToReproduce);

       createDefectDialog = new ChooserDialog();
       // CDimension applies AppContext.scale to the 860 by 800 size.
       createDefectDialog.setPreferredSize( new CDimension( AppContext.scale, 860, 800));
       showDialog( createDefectDialog, editor, AppContext.terms.getTerm( "window_title.Create_defect"), true, false, editor.getButtonPanel().getSubmitButton(), null);

       break;
   }
   case 2:
   {
       SidebarOwner sbOwner = new SidebarOwner( idTestConductedSession, idDisplay, indexLine, indexField);

       createDefectDialog = new ChooserDialog();
       createDefectDialog.setPreferredSize( new CDimension( AppContext.scale, 860, 800));
       showDialog( createDefectDialog, sbOwner, AppContext.terms.getTerm( "window_title.Create_defect"), true, false, sbOwner.getButtonPanel().getSubmitButton(), null);

       break;
   }
   case 3:
   case 4:
   case 6:
   case 7:
   case 8:
   case 9:
   case 11:
   case 12:
   case 13:
   case 14:
   {
       // Every project of tracker 0 is listed by name and mapped to the key that the URL encoder
       // later inserts.
       Enumeration e = DataAccessFacade.getEngine(0).getProjects().elements();
       while( e.hasMoreElements())
       {
           ProjectInfo projectInfo = (ProjectInfo) e.nextElement();
           String projectNameFound = projectInfo.name;
           String projectKeyFound  = "";

           // The key depends on the type. Types 7 and 8 use the project key, 4 the name, and 3 the
           // key as text. Types 11 and 14 use an id resolved through MantisSoapEngine or
           // CampaignIdResolver. Types 9, 6 and 13 use the numeric id. Type 12 passes every test
           // without a match and keeps an empty key.
           if( AppContext.bugTrackingType[0] == 7) { projectKeyFound = projectInfo.key; } else
           if( AppContext.bugTrackingType[0] == 8) { projectKeyFound = projectInfo.key; } else
           if( AppContext.bugTrackingType[0] == 4) { projectKeyFound = projectInfo.name; } else
           if( AppContext.bugTrackingType[0] != 6 &&
               AppContext.bugTrackingType[0] != 10 &&
               AppContext.bugTrackingType[0] != 13)
           {
               if( AppContext.bugTrackingType[0] == 3 ) { projectKeyFound = "" + projectInfo.key; } else
               if( AppContext.bugTrackingType[0] == 11) { projectKeyFound = "" + ( (MantisSoapEngine)   DataAccessFacade.getEngine(0)).resolveRootProjectId( projectInfo.id); } else
               if( AppContext.bugTrackingType[0] == 14) { projectKeyFound = "" + ( (CampaignIdResolver) DataAccessFacade.getEngine(0)).toTrackerProjectId( projectInfo.id); } else
               if( AppContext.bugTrackingType[0] == 9 ) { projectKeyFound = "" + projectInfo.id; }
           }
           else
           {
               projectKeyFound = "" + projectInfo.id;
           }

           // Keys are stored by name, so two projects with the same name keep only the later key,
           // while the name still appears twice in the chooser.
           projectNames.add( projectNameFound);
           projectKeys.put( projectNameFound, projectKeyFound);
       }

       // With several projects the user picks one from a drop-down that preselects the first. With
       // exactly one, it is taken without asking. With none, disposeCreateDefect runs and nothing
       // opens.
       if( projectNames.size() > 1)
       {
           String[] projectNameArray = new String[projectNames.size()];
           for( int i=0; i<projectNames.size(); i++) { projectNameArray[i] = (String) projectNames.get(i); }

           selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.terms.getTerm( "element.Project") + ":", AppContext.terms.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
       }
       else if( projectNames.size() == 1)
       {
           selectedProjectName = (String) projectNames.get(0);
       }
       else
       {
           disposeCreateDefect();
           return;
       }

       // Cancelling the project chooser yields null, which ends the action before any URL is
       // built.
       if( selectedProjectName == null) return;

       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

       // The tracker type is passed along with the URL template, the chosen project's key, and the
       // raw description and steps.
       String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackingType[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
       CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

       // After the browser opens, an information box reminds the user to link the new third-party
       // issue. The defect is not recorded by this method.
       CUtils.openBrowser( urlCreateBugFinal);

       JOptionPane.showMessageDialog( null, AppContext.terms.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.terms.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

       break;
   }
case 5:
{
   // Type 5 skips project selection and replaces the bug_description and step_to_reproduce
   // placeholders in the template directly. The description is first converted to plain text and
   // the steps through pseudoHtmlToTracFormatting, and both are URI-escaped. Each replace changes
   // every occurrence.
   urlCreateBug = urlCreateBug.replace( "bug_description",     CTextUtils.escapeURIParameters( CConversionUtils.pseudoHtmlToPlainTextFormatting( defectDescription)));
   urlCreateBug = urlCreateBug.replace( "step_to_reproduce",   CTextUtils.escapeURIParameters( CConversionUtils.pseudoHtmlToTracFormatting(     defectStepsToReproduce)));

   CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[actions       ]  ", "URL length: " + urlCreateBug.length());

   CUtils.openBrowser( urlCreateBug);

   JOptionPane.showMessageDialog( null, AppContext.terms.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.terms.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
case 10:
case 15:
{
   // Types 10 and 15 always key projects by their numeric id. The empty-list and cancel cases
   // behave as in the group above.
   Enumeration e = DataAccessFacade.getEngine(0).getProjects().elements();
   while( e.hasMoreElements())
   {
       ProjectInfo projectInfo = (ProjectInfo) e.nextElement();
       String projectNameFound = projectInfo.name;
       String projectKeyFound  = "" + projectInfo.id;

       projectNames.add( projectNameFound);
       projectKeys.put( projectNameFound, projectKeyFound);
   }

   if( projectNames.size() > 1)
   {
       String[] projectNameArray = new String[projectNames.size()];
       for( int i=0; i<projectNames.size(); i++) { projectNameArray[i] = (String) projectNames.get(i); }

       selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.terms.getTerm( "element.Project") + ":", AppContext.terms.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
   }
   else if( projectNames.size() == 1)
   {
       selectedProjectName = (String) projectNames.get(0);
   }
   else
   {
       disposeCreateDefect();
       return;
   }

   if( selectedProjectName == null) return;

   // When tracker 0 is synchronous, creation happens in an in-app dialog for the chosen project
   // name. The break leaves the switch before any browser URL is built.
   if( AppContext.bugTrackingConfig.isSynchronous( 0))
   {
       SyncDefectCreator creator = new SyncDefectCreator( core, selectedProjectName, defectDescription, defectStepsToReproduce);

       // The creator takes a list of session ids, here holding only the current session, plus the
       // line and field indexes. All three setters run before the dialog is shown.
       Vector        sessions = new Vector();
       Integer       idTrproj = idTestConductedSession;
       sessions.add( idTrproj);

       creator.setLineIndex( indexLine);

       creator.setSessionIds( sessions);

       creator.setFieldIndex( indexField);

       createDefectSyncDialog = new ChooserDialog();
       createDefectSyncDialog.setPreferredSize( new CDimension( AppContext.scale, 860, 800));
       showDialog( createDefectSyncDialog, creator, AppContext.terms.getTerm( "window_title.Create_defect"), true, false, creator.getButtonPanel().getSubmitButton(), creator.getFieldsPanel().getField( 1).getComponent());

       break;
   }

   // Without synchronous mode the steps match the earlier browser group: trace, encode the URL
   // with the chosen key, open the browser, show the reminder.
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

   String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackingType[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

   CUtils.openBrowser( urlCreateBugFinal);

   JOptionPane.showMessageDialog( null, AppContext.terms.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.terms.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
// Type 16 runs the same flow as types 10 and 15, but keys projects by name instead of id.
case 16:
{
   Enumeration e = DataAccessFacade.getEngine(0).getProjects().elements();
   while( e.hasMoreElements())
   {
       ProjectInfo projectInfo = (ProjectInfo) e.nextElement();
       String projectNameFound = projectInfo.name;
       String projectKeyFound  = "" + projectInfo.name;

       projectNames.add( projectNameFound);
       projectKeys.put( projectNameFound, projectKeyFound);
   }

   if( projectNames.size() > 1)
   {
       String[] projectNameArray = new String[projectNames.size()];
       for( int i=0; i<projectNames.size(); i++) { projectNameArray[i] = (String) projectNames.get(i); }

       selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.terms.getTerm( "element.Project") + ":", AppContext.terms.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
   }
   else if( projectNames.size() == 1)
   {
       selectedProjectName = (String) projectNames.get(0);
   }
   else
   {
       disposeCreateDefect();
       return;
   }

   if( selectedProjectName == null) return;

   if( AppContext.bugTrackingConfig.isSynchronous( 0))
   {
       SyncDefectCreator creator = new SyncDefectCreator( core, selectedProjectName, defectDescription, defectStepsToReproduce);

       Vector        sessions = new Vector();
       Integer       idTrproj = idTestConductedSession;
       sessions.add( idTrproj);

       creator.setLineIndex( indexLine);

       creator.setSessionIds( sessions);

       creator.setFieldIndex( indexField);

       createDefectSyncDialog = new ChooserDialog();
       createDefectSyncDialog.setPreferredSize( new CDimension( AppContext.scale, 860, 800));
       showDialog( createDefectSyncDialog, creator, AppContext.terms.getTerm( "window_title.Create_defect"), true, false, creator.getButtonPanel().getSubmitButton(), creator.getFieldsPanel().getField( 1).getComponent());

       break;
   }

   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

   String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackingType[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

   CUtils.openBrowser( urlCreateBugFinal);

   JOptionPane.showMessageDialog( null, AppContext.terms.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.terms.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
// Any other tracker type leaves without opening anything.
default:
   break;
}
}

/**
 * Closes the in-app create-defect dialog only while it is visible, acting on whichever dialog the
 * last type 1 or 2 call stored, if any.
 */
public static void disposeCreateDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create defect from manual launcher...");
    
    if( createDefectDialog != null && createDefectDialog.isVisible()) createDefectDialog.dispose();
}

/**
 * Opens the link-defect panel for one launcher line. No preferred size is set, unlike the create
 * dialogs.
 */
public static void showLinkDefectDialog( int idTestConductedSession, int idDisplay, int indexLine, int indexField)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing link defect dialog box from manual launcher...");

    LinkDefectPanel dialog = new LinkDefectPanel( idTestConductedSession, idDisplay, indexLine, indexField);

    linkDefectDialog = new ChooserDialog();
    showDialog( linkDefectDialog, dialog, AppContext.terms.getTerm( "window_title.Link_defect"), true, false, dialog.getButtonPanel().getSubmitButton(), null);
}

/**
 * Disposes without a visibility check, unlike disposeCreateDefect, so showLinkDefectDialog must
 * have run first.
 */
public static void disposeLinkDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing link defect from manual launcher...");
    
    linkDefectDialog.dispose();
}

public static void showEditDefectDialog( String parentPath, CampaignSessionContext sessionNodeUnderConstruction, CManualLauncher core, int idTestConductedSession, int idDisplay, int indexLine, int indexField)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit defect dialog box from manual launcher...");

    // The field type decides the second argument of getFieldNode, which is true only for types 1
    // and 2. The user id and the external-id edition preference are also passed through.
    short fieldType = DataAccessFacade.defectFields().getFieldType( parentPath);

    Node    fieldNode         = DataAccessFacade.defectFields().getFieldNode( parentPath, fieldType == 1 || fieldType == 2, AppContext.terms, "" + AppContext.currentUserId, AppContext.userPreferences.isDefectExternalIdEditionEnabled());

    EditDefectPanel editDefectPanel = new EditDefectPanel( sessionNodeUnderConstruction, null, fieldNode, true);
                                                  // The launcher and field index are attached before
                                                  // the panel is handed to showDialog.
                                                  editDefectPanel.setManualLauncher( core, indexField);

        editDefectDialog  = new ChooserDialog();

    showDialog( editDefectDialog, editDefectPanel, AppContext.terms.getTerm( "window_title.Edit_defect"), false, false, null, null);
}

public static void disposeEditDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit defect from manual launcher...");

    editDefectDialog.dispose();
}

/**
 * Opens the specification generator for a folder. This pair of show and dispose methods differs
 * from the tests pair only in panel class and title.
 */
public static void showGenerateSpecifications( FolderNode folderNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing generate specifications dialog box...");

    GenerateSpecsPanel dialog = new GenerateSpecsPanel( folderNode);

    generateSpecificationsDialog = new ChooserDialog();
    showDialog( generateSpecificationsDialog, dialog, AppContext.terms.getTerm( "window_title.Generate_specifications"), false, false, dialog.getButtonPanel().getSubmitButton(), null);
}

/**
 * Relies on showGenerateSpecifications having stored a dialog first.
 */
public static void disposeGenerateSpecifications()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing generate specifications...");

    generateSpecificationsDialog.dispose();
}

/**
 * Opens the test generator for a folder, using the same arguments to showDialog as the
 * specifications dialog.
 */
public static void showGenerateTests( FolderNode folderNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing generate tests dialog box...");

    GenerateTestsPanel dialog = new GenerateTestsPanel( folderNode);

    generateTestsDialog = new ChooserDialog();
    showDialog( generateTestsDialog, dialog, AppContext.terms.getTerm( "window_title.Generate_tests"), false, false, dialog.getButtonPanel().getSubmitButton(), null);
}

public static void disposeGenerateTests()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing generate tests...");

    generateTestsDialog.dispose();
}

/**
 * Parses the exploratory session's notes and opens the testcase generator only when the parser
 * returns at least one entry.
 */
public static void showGenerateTestcases( ExploratorySessionDeleteTarget exploSessionNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing generate testcases dialog box...");
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "generating testcases from exploratory session...");
      
    String exploName  = exploSessionNode.getExploratorySession().getName();
    String notes = exploSessionNode.getExploratorySession().getNotes();
    TestCaseDescriptionParser notesParser = new TestCaseDescriptionParser( notes);

    Vector v = notesParser.parse();

    // With no parsed entries an error message asks for notes in PDNL, no dialog is created, and
    // generateTestcasesDialog keeps any earlier dialog.
    if( v.size() == 0)
    { 
        CUtils.showErrorMessage( exploSessionNode.getCore(), AppContext.terms.getTerm( "error.title.Operation_impossible"), AppContext.terms.getTerm( "error.content.Notes_not_written_in_PDNL"), AppContext.terms.getTerm( "error.resolution.Write_notes_in_PDNL"), 2);
        return;
    }

    // The panel receives the session node, its name and the parsed entries, so the notes are not
    // parsed a second time.
    GenerateTestcasesPanel dialog = new GenerateTestcasesPanel( exploSessionNode, "", exploName, v);

    generateTestcasesDialog = new ChooserDialog();
    generateTestcasesDialog.setPreferredSize( new CDimension( AppContext.scale, 800, 700));
    showDialog( generateTestcasesDialog, dialog, AppContext.terms.getTerm( "window_title.Generate_testcases"), false, false, dialog.getButtonPanel().getSubmitButton(), null);
}

public static void disposeGenerateTestcases()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing generate testcases...");

    generateTestcasesDialog.dispose();
}

/**
 * Opens the schedule dialog for a campaign, but only when the new panel reports a non-null core.
 */
public static void showCreateSchedule( CampaignDeleteTarget campaignNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create schedule dialog box...");

    CreateSchedulePanel dialog = new CreateSchedulePanel( campaignNode);

    // When the core is null nothing is shown, and createScheduleDialog keeps any earlier dialog,
    // which disposeCreateSchedule would then close.
    if( dialog.getCore() != null)
    {
        createScheduleDialog = new ChooserDialog();
        createScheduleDialog.setPreferredSize( new CDimension( AppContext.scale, 900, 700));
        showDialog( createScheduleDialog, dialog, AppContext.terms.getTerm( "window_title.Create_schedule"), false, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldsPanel().getField( 0).getComponent());
    }
}

/**
 * Disposes without a check, so a schedule dialog must have been created at least once.
 */
public static void disposeCreateSchedule()
{
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create schedule...");
    
    createScheduleDialog.dispose();
}


/*
 * Opens and closes the application's action dialogs for moving, copying, merging, emptying,
 * deleting, scanning and running items, and starts a spreadsheet data import. Each show method
 * builds a model from the item it is given, stores a new ChooserDialog in a static field and passes
 * both to showDialog with a title looked up in AppContext.terms. The matching dispose method later
 * closes whatever dialog that field holds, so a show call must come before its dispose call. The
 * import runs on a worker thread while a Swing timer drives a progress monitor. The exploratory
 * session panel is cached so that stopping a session can submit through it.
 */
/**
 * Every member is static, so each dialog kind has one application-wide slot. A second show of the
 * same kind replaces the stored reference, and the matching dispose then closes only the newest
 * dialog. The implemented interfaces bring their constants into scope without qualification.
 */

  
    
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
    // Every method here starts with a trace line under AppContext.traceLevel and the common
    // actions prefix, so the trace records which dialog was requested and in what order.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy campaign session dialog box...");

    // checking the campaign selection.
    Vector real_categories = campaignItem.getRealCategories();
    // The three vectors are only compared by size below; their contents are written to the trace
    // and are not otherwise inspected.
    Vector categories = campaignItem.getCategories();
    Vector configurations = campaignItem.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- nb real categories : " + real_categories.size());
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category           : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration      : " + configurations);
    // A session can be copied only when every real category has a matching category entry and
    // configuration entry. With 3 real categories, 3 categories and 3 configurations the dialog
    // opens; with 3, 3 and 2 the error message is shown instead.
    if (categories.size() == real_categories.size() && configurations.size() == real_categories.size()) {
      // The copy model wraps the campaign item and supplies both the dialog content and the submit
      // button passed to showDialog.
      CopySessionModel copy_model = new CopySessionModel(campaignItem);

      // A new dialog is created on every call and kept in the static field so that
      // disposeCopyCampaign can reach it later.
      Actions.copyCampaignDialog2 = new ChooserDialog();
      // The preferred size is built from AppContext.scale with 900 by 600. It is set before the
      // dialog is handed to showDialog.
      Actions.copyCampaignDialog2.setPreferredSize(new CDimension(AppContext.scale, 900, 600));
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
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy campaign session...");
    Actions.copyCampaignDialog2.dispose();
  }

  /**
   * show copy schedule action
   */
  public static void showCopySchedule(ScheduleDeleteTarget schedule) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy schedule dialog box...");
    
    // checking the schedule selection.
    Vector categories = schedule.getCategories();
    // Schedules have no real-category list, so only these two vectors are compared.
    Vector configurations = schedule.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category           : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration      : " + configurations);
    // Equal sizes open the dialog. For example, 2 categories with 2 configurations pass, while 2
    // categories with 1 configuration show the missing-configuration error.
    if (categories.size() == configurations.size()) {
      CopyScheduleModel copy_model = new CopyScheduleModel(schedule);

      Actions.copyScheduleDialog = new ChooserDialog();
      // The preferred size is built from AppContext.scale with 800 by 600, slightly narrower than
      // the session copy dialog.
      Actions.copyScheduleDialog.setPreferredSize(new CDimension(AppContext.scale, 800, 600));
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
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy schedule...");
    Actions.copyScheduleDialog.dispose();
  }

  /**
   * show merge campaigns action
   */
  public static void showMergeCampaigns(CampaignItem campaignItem) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing merge campaign sessions dialog box...");

    // Merging has no validation step before the dialog, so it always opens for the given campaign
    // item.
    MergeSessionsModel merge_model = new MergeSessionsModel(campaignItem);

    // Unlike the copy dialogs, no preferred size is set on this dialog.
    Actions.mergeCampaignsDialog = new ChooserDialog();
    Actions.showDialog(Actions.mergeCampaignsDialog, merge_model,  AppContext.terms.getTerm("window_title.Merge_campaign_sessions"), false, false, merge_model.getButtons().getSubmitButton(), null);
  }
  
  /**
   * dispose merge campaigns action
   */
  public static void disposeMergeCampaigns() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing merge campaign sessions...");
    // Requires an earlier showMergeCampaigns call; otherwise mergeCampaignsDialog is still null.
    Actions.mergeCampaignsDialog.dispose();
  }

  /**
   * show generate residual tests campaign action
   */
  public static void showGenerateResidualTests(CampaignItem campaignItem) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing generate residual tests campaign session dialog box...");

    // As with merging, the residual tests dialog opens with no prior check on the campaign item.
    ResidualTestsModel residual_tests_model = new ResidualTestsModel(campaignItem);

    Actions.generateResidualTestsDialog = new ChooserDialog();
    Actions.showDialog(Actions.generateResidualTestsDialog, residual_tests_model,  AppContext.terms.getTerm("window_title.Generate_residual_tests_campaign"), false, false, residual_tests_model.getButtons().getSubmitButton(), null);
  }
  
  /**
   * dispose generate residual tests campaign action
   */
  public static void disposeGenerateResidualTests() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing generate residual tests campaign...");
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
      int nb_records = ImportSizeCalculator.calculate(selected_file, 0);
      System.out.println("- - - - - progress: " + nb_records);
      // UIManager.put changes global Swing defaults, so this progress text and the minimum option
      // pane size also apply to monitors and option panes created later in the application.
      UIManager.put("ProgressMonitor.progressText", AppContext.terms.getTerm("window_title.Data_import"));
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.scale, 400, 110));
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
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move folder dialog box...");
    // The folder model receives the campaign session context, the category and the execution flag
    // unchanged from the caller.
    MoveFolderModel move_model = new MoveFolderModel(context, category, execution);
    Actions.moveFolderDialog = new ChooserDialog();
    // Move dialogs use the shorter showDialog form, which takes only the dialog, the model, the
    // title and the model's submit button.
    Actions.showDialog(Actions.moveFolderDialog, move_model,  AppContext.terms.getTerm("window_title.Move_folder"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move folder action
   */
  public static void disposeMoveFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move folder...");
    // Closes the dialog from the latest showMoveFolder call; that method must have run first.
    Actions.moveFolderDialog.dispose();
  }
  
  /**
   * show move user action
   */
  public static void showMoveUser(UserDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move user dialog box...");
    // The user model is built from the UserDeleteTarget passed in. The dialog field is overwritten
    // on every call.
    MoveUserModel move_model = new MoveUserModel(data);
    Actions.moveUserDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveUserDialog, move_model,  AppContext.terms.getTerm("window_title.Move_user"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move user action
   */
  public static void disposeMoveUser() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move user...");
    // Requires a prior showMoveUser call; otherwise moveUserDialog is null.
    Actions.moveUserDialog.dispose();
  }
  
  /**
   * show move user group action
   */
  public static void showMoveUserGroup(UserGroupDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move user group dialog box...");
    // Same move pattern, built from a UserGroupDeleteTarget.
    MoveUserGroupModel move_model = new MoveUserGroupModel(data);
    Actions.moveUserGroupDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveUserGroupDialog, move_model,  AppContext.terms.getTerm("window_title.Move_user_group"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move user group action
   */
  public static void disposeMoveUserGroup() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move user group...");
    // Closes the latest user group move dialog only.
    Actions.moveUserGroupDialog.dispose();
  }
  
  /**
   * show move Sut action
   */
  public static void showMoveSut(ExecutableSpecification node) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move Sut dialog box...");
    // This model is built from an ExecutableSpecification node rather than a delete-target type.
    MoveSutModel move_model = new MoveSutModel(node);
    Actions.moveSutDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveSutDialog, move_model,  AppContext.terms.getTerm("window_title.Move_sut"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move Sut action
   */
  public static void disposeMoveSut() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move Sut...");
    // Requires a prior showMoveSut call.
    Actions.moveSutDialog.dispose();
  }
  
  /**
   * show move Agent action
   */
  public static void showMoveAgent(AgentDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move Agent dialog box...");
    // Same move pattern, built from an AgentDeleteTarget.
    MoveAgentModel move_model = new MoveAgentModel(data);
    Actions.moveAgentDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveAgentDialog, move_model,  AppContext.terms.getTerm("window_title.Move_agent"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move Agent action
   */
  public static void disposeMoveAgent() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move Agent...");
    // Closes the latest agent move dialog only.
    Actions.moveAgentDialog.dispose();
  }
  
  /**
   * show move sql report action
   */
  public static void showMoveSqlReport(SqlReportDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move sql report dialog box...");
    // Same move pattern, built from a SqlReportDeleteTarget.
    MoveSqlReportModel move_model = new MoveSqlReportModel(data);
    Actions.moveSqlReportDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveSqlReportDialog, move_model,  AppContext.terms.getTerm("window_title.Move_sql_report"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move sql report action
   */
  public static void disposeMoveSqlReport() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move sql report...");
    // Requires a prior showMoveSqlReport call.
    Actions.moveSqlReportDialog.dispose();
  }
  
  /**
   * show move asset action
   */
  public static void showMoveAsset(AssetDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move asset dialog box...");
    // Same move pattern, built from an AssetDeleteTarget.
    MoveAssetModel move_model = new MoveAssetModel(data);
    Actions.moveAssetDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveAssetDialog, move_model,  AppContext.terms.getTerm("window_title.Move_asset"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move asset action
   */
  public static void disposeMoveAsset() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move asset...");
    // Closes the latest asset move dialog only.
    Actions.moveAssetDialog.dispose();
  }
  
  /**
   * show move requirement action
   */
  public static void showMoveRequirement(RequirementDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move requirement dialog box...");
    // Same move pattern, built from a RequirementDeleteTarget.
    MoveRequirementModel move_model = new MoveRequirementModel(data);
    Actions.moveRequirementDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveRequirementDialog, move_model,  AppContext.terms.getTerm("window_title.Move_requirement"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move requirement action
   */
  public static void disposeMoveRequirement() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move requirement...");
    // Requires a prior showMoveRequirement call.
    Actions.moveRequirementDialog.dispose();
  }
  
  /**
   * show move specification action
   */
  public static void showMoveSpecification(RequirementReportData data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move specification dialog box...");
    // This model takes a RequirementReportData value, not a delete-target type.
    MoveSpecificationModel move_model = new MoveSpecificationModel(data);
    Actions.moveSpecificationDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveSpecificationDialog, move_model,  AppContext.terms.getTerm("window_title.Move_specification"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move specification action
   */
  public static void disposeMoveSpecification() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move specification...");
    // Closes the latest specification move dialog only.
    Actions.moveSpecificationDialog.dispose();
  }
  
  /**
   * show move test action
   */
  public static void showMoveTest(TestDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move test dialog box...");
    // Same move pattern, built from a TestDeleteTarget.
    MoveTestModel move_model = new MoveTestModel(data);
    Actions.moveTestDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveTestDialog, move_model,  AppContext.terms.getTerm("window_title.Move_test"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move test action
   */
  public static void disposeMoveTest() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move test...");
    // Requires a prior showMoveTest call.
    Actions.moveTestDialog.dispose();
  }
  
  /**
   * show move reusable test action
   */
  public static void showMoveReusableTestcase(ReusableTestcaseDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move reusable testcase dialog box...");
    // Same move pattern, built from a ReusableTestcaseDeleteTarget.
    MoveReusableTestcaseModel move_model = new MoveReusableTestcaseModel(data);
    Actions.moveReusableTestcaseDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveReusableTestcaseDialog, move_model,  AppContext.terms.getTerm("window_title.Move_reusable_testcase"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move reusable testcase action
   */
  public static void disposeMoveReusableTestcase() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move reusable testcase...");
    // Closes the latest reusable test case move dialog only.
    Actions.moveReusableTestcaseDialog.dispose();
  }
  
  /**
   * show move campaign action
   */
  public static void showMoveCampaign(CampaignDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move campaign dialog box...");
    // Same move pattern, built from a CampaignDeleteTarget.
    MoveCampaignModel move_model = new MoveCampaignModel(data);
    Actions.moveCampaignDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveCampaignDialog, move_model,  AppContext.terms.getTerm("window_title.Move_campaign"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move campaign action
   */
  public static void disposeMoveCampaign() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move campaign...");
    // Requires a prior showMoveCampaign call.
    Actions.moveCampaignDialog.dispose();
  }
  
  /**
   * show move exploratory session action
   */
  public static void showMoveExploratorySession(ExploratorySessionDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move exploratory session dialog box...");
    // Same move pattern, built from an ExploratorySessionDeleteTarget.
    MoveExploratorySessionModel move_model = new MoveExploratorySessionModel(data);
    Actions.moveExploratorySessionDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveExploratorySessionDialog, move_model,  AppContext.terms.getTerm("window_title.Move_exploratory_session"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move exploratory session action
   */
  public static void disposeMoveExploratorySession() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move exploratory session...");
    // Closes the latest exploratory session move dialog only.
    Actions.moveExploratorySessionDialog.dispose();
  }
  
  /**
   * show move defect action
   */
  public static void showMoveDefect(DefectDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move Defect dialog box...");
    // Same move pattern, built from a DefectDeleteTarget.
    MoveDefectModel move_model = new MoveDefectModel(data);
    Actions.moveDefectDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveDefectDialog, move_model,  AppContext.terms.getTerm("window_title.Move_defect"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move defect action
   */
  public static void disposeMoveDefect() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move defect...");
    // Requires a prior showMoveDefect call.
    Actions.moveDefectDialog.dispose();
  }
  
  /**
   * show move project action
   */
  public static void showMoveProject(ProjectDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move Project dialog box...");
    // Same move pattern, built from a ProjectDeleteTarget.
    MoveProjectModel move_model = new MoveProjectModel(data);
    Actions.moveProjectDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveProjectDialog, move_model,  AppContext.terms.getTerm("window_title.Move_project"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move project action
   */
  public static void disposeMoveProject() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move project...");
    // Closes the latest project move dialog only.
    Actions.moveProjectDialog.dispose();
  }
  
  /**
   * show move task action
   */
  public static void showMoveTask(TaskDeleteTarget data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing move Task dialog box...");
    // Same move pattern, built from a TaskDeleteTarget.
    MoveTaskModel move_model = new MoveTaskModel(data);
    Actions.moveTaskDialog = new ChooserDialog();
    Actions.showDialog(Actions.moveTaskDialog, move_model,  AppContext.terms.getTerm("window_title.Move_task"), move_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose move task action
   */
  public static void disposeMoveTask() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing move task...");
    // Requires a prior showMoveTask call.
    Actions.moveTaskDialog.dispose();
  }
  
  /**
   * show empty folder action
   */
  public static void showEmptyFolder(CampaignSessionContext context, short category, boolean execution) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing empty folder dialog box...");
    // Takes the same three arguments as the folder move and forwards them to the empty folder
    // model.
    EmptyFolderModel empty_model = new EmptyFolderModel(context, category, execution);
    Actions.emptyFolderDialog = new ChooserDialog();
    // This dialog also passes the model's submit button, in the short showDialog form.
    Actions.showDialog(Actions.emptyFolderDialog, empty_model,  AppContext.terms.getTerm("window_title.Empty_folder"), empty_model.getButtons().getSubmitButton());
  }
  
  /**
   * dispose empty folder action
   */
  public static void disposeEmptyFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing empty folder...");
    // Closes the latest empty folder dialog only.
    Actions.emptyFolderDialog.dispose();
  }
  
  /**
   * show run exploratory session action
   */
  public static void showRunExploratorySession(ExploratorySessionDeleteTarget exploratory_session) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing run exploratory session dialog box...");
    // The panel is cached before its core is checked, so cacheX is set even when no dialog opens,
    // and stopExploratorySession of this session will then submit through this panel.
    Actions.cacheX = new ExploratorySessionPanel(exploratory_session);
    
    // With a null core no dialog is created, and runExploratorySessionDialog keeps whatever it
    // held before.
    if (cacheX.getCore() != null) {
      Actions.runExploratorySessionDialog = new ChooserDialog();
      // ExploratoryWindowListener is an inner class and needs an enclosing Actions instance.
      // Because this method is static, a new Actions object is created just for that. The listener
      // receives the cached panel.
      Actions.runExploratorySessionDialog.addWindowListener(new Actions().new ExploratoryWindowListener(Actions.cacheX));
      // The preferred size is built from AppContext.scale with 1152 by 768, the largest of the
      // dialogs here.
      Actions.runExploratorySessionDialog.setPreferredSize(new CDimension(AppContext.scale, 1152, 768));
      // The panel itself is passed as the dialog content, using the showDialog form without a
      // button.
      Actions.showDialog(Actions.runExploratorySessionDialog, cacheX,  AppContext.terms.getTerm("window_title.Run_exploratory_session"), false, false);
    }
  }

  /**
   * dispose run exploratory session action
   */
  public static void disposeRunExploratorySession() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing run test...");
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
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "stopping exploratory session...");
    // When the panel of this session is cached, the stop goes through the panel's submit. Otherwise
    // the status is written directly through DataAccessFacade, using the id of the session passed in.
    if ((Actions.cacheX != null) && (Actions.cacheX.getSessionIndex() == exploratory_session.getId())) {
      Actions.cacheX.submit();
    }
    else {
      // updating the exploratory session status and refreshing the data
      DataAccessFacade.getInstance().updateExploratorySessionStatus(exploratory_session.getId(), (short) 4);
      // Reloads the session data after the direct status write so that the new status is read
      // back.
      AppContext.mainFrame.reloadCampaignTree();
    }
  }

  /**
   * Closing the run of an exploratory session leaves it: its notes and time spent are saved (it is not stopped).
   */
  class ExploratoryWindowListener extends java.awt.event.WindowAdapter {

    private final ExploratorySessionPanel panel;

    ExploratoryWindowListener(ExploratorySessionPanel panel) {
      this.panel = panel;
    }

    @Override
    public void windowClosing(java.awt.event.WindowEvent event) {
      panel.cleanup();
    }
  }

  /**
   * show scan physical tests action
   */
  public static void showScanPhysicalTests(SutReportData sut_report_data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing scan physical tests dialog box...");
    // The scan model is built from the SUT report data, and its core decides whether any dialog
    // appears.
    ScanPhysicalTestsModel scan_model = new ScanPhysicalTestsModel(sut_report_data);

    // With a null core nothing is shown and scanPhysicalTestsDialog keeps its previous value.
    if (scan_model.getCore() != null) {
      Actions.scanPhysicalTestsDialog = new ChooserDialog();
      Actions.showDialog(Actions.scanPhysicalTestsDialog, scan_model,  AppContext.terms.getTerm("window_title.Scan_physical_tests"), false, false);
    }
  }

  /**
   * dispose scan physical tests action
   */
  public static void disposeScanPhysicalTests() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing scan physical tests...");
    // Requires a scan dialog to have been opened earlier.
    Actions.scanPhysicalTestsDialog.dispose();
  }

  /**
   * show scan physical tests results action
   */
  public static void showScanPhysicalTestsResults(ScanPhysicalTestsModel scan_model) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing scan physical tests resultsdialog box...");
    // The results model is built from the scan model, so it can only follow a scan that produced
    // that model.
    ScanPhysicalTestsResultsModel scan_results_model = new ScanPhysicalTestsResultsModel(scan_model);

    if (scan_results_model.getCore() != null) {
      // The results dialog is stored in databaseDialog, which is the field
      // disposeScanPhysicalTestsResults closes.
      Actions.databaseDialog = new ChooserDialog();
      // The preferred size is built from AppContext.scale with 860 by 800.
      Actions.databaseDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 800));
      Actions.showDialog(Actions.databaseDialog, scan_results_model,  AppContext.terms.getTerm("window_title.Scan_physical_tests_results"), false, false);
    }
  }

  /**
   * dispose scan physical tests results action
   */
  public static void disposeScanPhysicalTestsResults() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing scan physical tests...");
    // Closes the latest results dialog. showScanPhysicalTestsResults must have created one.
    Actions.databaseDialog.dispose();
  }

  /**
   * show run SQL report action
   */
  public static void showRunSqlReport(SqlReportDeleteTarget sql_report) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing run SQL report dialog box...");
    // The SQL report model's core decides whether the dialog opens.
    RunSqlReportModel run_model = new RunSqlReportModel(sql_report);

    if (run_model.getCore() != null) {
      Actions.runSqlReportDialog = new ChooserDialog();
      // The title comes from the window_title.Run_test key, and the showDialog form without a
      // button is used.
      Actions.showDialog(Actions.runSqlReportDialog, run_model,  AppContext.terms.getTerm("window_title.Run_test"), false, false);
    }
  }

  /**
   * dispose run SQL report action
   */
  public static void disposeRunSqlReport() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing run SQL report...");
    // Requires a prior successful showRunSqlReport call.
    Actions.runSqlReportDialog.dispose();
  }

  /**
   * show delete company action
   */
  public static void showDeleteCompany(SessionReportData session_report_data, short delete_status) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete company dialog box...");
    // The delete status is forwarded unchanged to the model along with the session report data.
    DeleteCompanyModel delete_model = new DeleteCompanyModel(session_report_data, delete_status);
    Actions.deleteCompanyDialog = new ChooserDialog();
    // Delete dialogs pass the model's delete button where move dialogs pass a submit button.
    Actions.showDialog(Actions.deleteCompanyDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_company"), delete_model.getButtons().getSubmitButton());
  }

  /**
   * dispose delete company action
   */
  public static void disposeDeleteCompany() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete company...");
    // Closes the latest company delete dialog only.
    Actions.deleteCompanyDialog.dispose();
  }

  /**
   * show delete category action
   */
  public static void showDeleteCategory(SutReportData sut_report_data) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete category dialog box...");
    // The category delete model takes only the SUT report data, with no delete status.
    DeleteCategoryModel delete_model = new DeleteCategoryModel(sut_report_data);
    Actions.deleteCategoryDialog = new ChooserDialog();
    Actions.showDialog(Actions.deleteCategoryDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_category"), delete_model.getButtons().getSubmitButton());
  }

  /**
   * dispose delete category action
   */
  public static void disposeDeleteCategory() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete category...");
    // Requires a prior showDeleteCategory call.
    Actions.deleteCategoryDialog.dispose();
  }

  /**
   * show delete folder action
   */
  public static void showDeleteFolder(FolderNode folder_node, short delete_status) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete folder dialog box...");
    // The folder node and delete status are forwarded unchanged to the model.
    DeleteFolderModel delete_model = new DeleteFolderModel(folder_node, delete_status);
    Actions.deleteFolderDialog = new ChooserDialog();
    Actions.showDialog(Actions.deleteFolderDialog, delete_model,  AppContext.terms.getTerm("window_title.Delete_folder"), delete_model.getButtons().getSubmitButton());
  }

  /**
   * dispose delete folder action
   */
  public static void disposeDeleteFolder() {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete folder...");
    // Closes the dialog from the latest showDeleteFolder call; that method must have run first.
    Actions.deleteFolderDialog.dispose();
  }


/*
 * Serves as a static hub of user-interface actions: it opens and disposes the application's
 * chooser dialogs, reorders table rows and report tracks, refreshes tree views, and writes
 * statistics snapshots through DataAccessFacade. Each dialog pair works through a static
 * ChooserDialog field: the show method builds a new dialog, stores it and hands it to the
 * showDialog overload chain, and the matching dispose method closes whatever that field holds, so
 * a dispose call must follow its show call. The statistics methods share one pattern: build an XML
 * snapshot, look up an existing stats date, then update that entry or insert a new one.
 * updateStatistics sizes a progress monitor, starts a background StatsUpdateTask and lets a Swing
 * timer report its progress.
 */

                            protected static BackgroundAction backgroundAction;
  protected static ProgressTimerListener progressTimerListener;
    
  
  /**
   * The move methods are overloaded on the model's declared type, so the compiler picks the
   * TableRowMover or the TestcaseSortingModel version from the static type of the argument.
   * TableRowMover only has the down and to-end moves here; each method logs a trace line and then
   * delegates the whole move to the model.
   */
  public static void moveRowDown(TableRowMover model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row down...");
    
    model.moveRowDown();
    
  }
  
  public static void moveRowToEnd(TableRowMover model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row to end...");
    
    model.moveRowToEnd();
    
  }

  public static void moveRowToBegin(TestcaseSortingModel model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row to begin...");
    
    model.moveRowToBegin();
    
  }

  public static void moveRowUp(TestcaseSortingModel model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row up...");
    
    model.moveRowUp();
    
  }
  
  public static void moveRowDown(TestcaseSortingModel model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row down...");
    
    model.moveRowDown();
    
  }
  
  public static void moveRowToEnd(TestcaseSortingModel model) {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row to end...");
    
    model.moveRowToEnd();
    
  }

  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   TIMETAG DIALOG BOXES   # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 	
  
  public static void showAddTimetagDialog() {
  	// Builds a fresh timetag form and opens it modal and not always-on-top, with the form's
  	// default button as the Enter target and the editor of its first field getting focus when the
  	// dialog closes.
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add timetag dialog box...");
    
		TimetagAddModel model = new TimetagAddModel();
		addTimetagDialog = new ChooserDialog();
		showDialog(addTimetagDialog, model, AppContext.terms.getTerm("window_title.Create_timetag"), true, false, model.getButtonPanel().getSubmitButton(), model.getFormPanel().getItem(0).getEditor());
    
	}
	
	/**
	 * Closes the dialog stored by the last showAddTimetagDialog call; it throws a
	 * NullPointerException if no add dialog was ever shown.
	 */
	public static void disposeAddTimetagDialog() {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add timetag...");
    
    addTimetagDialog.dispose();
    
	}
	

  
  public static void showDeleteTimetagDialog() {
  	// Opens the delete confirmation through the four-argument overload, which ends up modal, not
  	// on top, centred on the main frame and with no focus listener.
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete timetag dialog box...");
    
		TimetagDeleteModel model = new TimetagDeleteModel();
		confirmDialog = new ChooserDialog();
		showDialog(confirmDialog, model, AppContext.terms.getTerm("window_title.Delete_timetag"), model.getButtonPanel().getSubmitButton());
    
	}
	
	/**
	 * Disposes whatever confirmDialog holds, which is the dialog from the latest
	 * showDeleteTimetagDialog call.
	 */
	public static void disposeDeleteTimetagDialog() {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete timetag...");
    
    confirmDialog.dispose();
    
	}
	
	


  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   CREATE TRACK DIALOG BOX   # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
   
  public static void showCreateTrackDialog(ReportContext reportParent, short reportType) {
    
    // The report context and type go to the new CreateTrackPanel; the dialog opens modal, with
    // Enter bound to the panel's default button and focus returned to the first form field's
    // editor on close.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create track dialog box for type " + reportType);
    
    CreateTrackPanel mainPanel = new CreateTrackPanel(reportParent, reportType);
		createTrackDialog = new ChooserDialog();
		showDialog(createTrackDialog, mainPanel, AppContext.terms.getTerm("window_title.Create_track"), true, false, mainPanel.getButtonPanel().getSubmitButton(), mainPanel.getFormPanel().getItem(0).getEditor());
    
  }

  
  public static void disposeCreateTrackDialog() {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create track...");
    
    // Disposes the dialog from the latest showCreateTrackDialog call; calling it first throws a
    // NullPointerException because the field is still null.
    createTrackDialog.dispose();
    
	}
	



  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   CHARTS CHOOSER DIALOG BOX   # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
   
  public static void showChartsChooserDialog(ReportContext reportParent, short source, String reportId, FactNodeData idFormatter) {
    
    // The default button is passed as both the Enter target and the focus component, so the close
    // listener is attached to that button rather than to a form field.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create track select charts dialog box for type " + source);
    
    ChartsChooserModel mainPanel = new ChartsChooserModel(reportParent, source, reportId, idFormatter);
		attachmentDialog = new ChooserDialog();
		showDialog(attachmentDialog, mainPanel, AppContext.terms.getTerm("window_title.Charts_chooser"), true, false, mainPanel.getButtonPanel().getSubmitButton(), mainPanel.getButtonPanel().getSubmitButton());
    
  }

  
  public static void disposeChartsChooserDialog() {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create track select charts...");
    
    attachmentDialog.dispose();
    
	}

  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   DELETE TRACK   # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
   
  public static void deleteTrack(TrackReportPanel model) {
    // The track's id, its context and its current position are read from the panel up front,
    // because the later delete is addressed by position while the context update and history entry
    // use the id.
    int targetId = model.getTrackId();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "deleting track " + targetId + "...");
    
    ReportContext reportContext = model.getReportContext();
    int targetPosition = model.getPosition();
    
    // A report id of null selects the global track store; a non-null id selects the tracks of that
    // report. The same choice is made again for the delete call.
    int integrity = 0;
    if (reportContext.getReportId() == null) {
      integrity = DataAccessFacade.checker().checkTrack("" + targetId);
    }
    else {
      integrity = DataAccessFacade.checker().checkReportTrack("" + targetId);
    }
    
    // A check result of -1 aborts the whole operation, leaving the store, the context and the
    // history untouched; any other value lets the delete proceed.
    if (integrity != -1) {
      int result1 = -1;
      if (reportContext.getReportId() == null)
        result1 = DataAccessFacade.updater().deleteTrack("" + targetPosition);
      else
        result1 = DataAccessFacade.updater().deleteReportTrack("" + targetPosition, reportContext.getReportId());
      // Only a non-negative result from the updater counts as a successful delete, so a failed
      // delete leaves the in-memory context and the history untouched.
      if (result1 >= 0) {

        reportContext.removeTrack(targetId);
        // The tracks after it moved one place back in storage; their panels' cached positions follow, or a
        // later delete or move would address the wrong position.
        for (Object panel : reportContext.getTrackPanels().values()) {
          if (((TrackReportPanel) panel).getPosition() > targetPosition)
            ((TrackReportPanel) panel).setPosition(((TrackReportPanel) panel).getPosition() - 1);
        }
        
        // The history entry records the time in the configured time zone, the current user id and
        // the position the track had, as text such as "at index 3".
        Calendar currentCalendar = CCalendarUtils.getTimezonedInstance();
        
        DataAccessFacade.eventWriter().addEvent("43", "" + targetId, CCalendarUtils.calendarToString(currentCalendar), "" + AppContext.currentUserId, "110", "at index " + targetPosition);
      }
    }
  }

  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   MOVE TRACK TO THE LEFT   # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
   
  public static void moveTrackLeft(TrackReportPanel model) {
    // Swaps the track with its left neighbour both in the context and in storage. Worked example:
    // track 7 at position 3 whose neighbour is track 5 gets position 2, and track 5 gets position
    // 3. A track already at position 0 has no left neighbour, so nothing at all happens then.
    int targetId = model.getTrackId();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving track " + targetId + " to the left...");
    
    ReportContext reportContext = model.getReportContext();
    int targetPosition = model.getPosition();

    if (targetPosition > 0) {
      // move target to the left
      reportContext.moveTrackLeft(targetId);
      if (reportContext.getReportId() == null) {
        // The neighbour is looked up before either position is written, so the lookup still sees
        // the positions as they were. Its id comes back as text and is parsed for the panel
        // lookup, which throws NumberFormatException if the text is not a number.
        String previousTrack = DataAccessFacade.reader().getPreviousTrack("" + targetPosition);
        // update
        DataAccessFacade.updater().setTrackPosition("" + targetId, "" + (targetPosition - 1));
        DataAccessFacade.updater().setTrackPosition("" + previousTrack, "" + targetPosition);
        // The panels cache their own positions, so both must be updated after storage changes, or
        // later moves would start from stale indexes.
        TrackReportPanel aPanel1 =(TrackReportPanel)(reportContext.getTrackPanels().get(targetId));
        aPanel1.setPosition(targetPosition - 1);
        TrackReportPanel aPanel2 =(TrackReportPanel)(reportContext.getTrackPanels().get(Integer.parseInt(previousTrack)));
        aPanel2.setPosition(targetPosition);
      }
      else {
        // Same swap as the branch above, but the neighbour is looked up and both positions are
        // written within the report identified by the context.
        String previousTrack = DataAccessFacade.reader().getPreviousReportTrack("" + targetPosition, reportContext.getReportId());
        // update
        DataAccessFacade.updater().setReportTrackPosition("" + targetId, "" + (targetPosition - 1));
        DataAccessFacade.updater().setReportTrackPosition("" + previousTrack, "" + targetPosition);
        TrackReportPanel aPanel1 =(TrackReportPanel)(reportContext.getTrackPanels().get(targetId));
        aPanel1.setPosition(targetPosition - 1);
        TrackReportPanel aPanel2 =(TrackReportPanel)(reportContext.getTrackPanels().get(Integer.parseInt(previousTrack)));
        aPanel2.setPosition(targetPosition);
      }
    }
  }
  
  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // # #   MOVE TRACK TO THE RIGHT   # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
   
  public static void moveTrackRight(TrackReportPanel model) {
    
    // Mirrors moveTrackLeft towards higher positions. Worked example: track 7 at position 3 whose
    // right neighbour is track 9 gets position 4, and track 9 gets position 3. The method has no
    // bounds check of its own, so the rightmost case is left to what getNextTrack returns and to
    // the parse below.
    int targetId = model.getTrackId();
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving track " + targetId + " to the right...");
    
    ReportContext reportContext = model.getReportContext();
    int targetPosition = model.getPosition();

    if (reportContext.getReportId() == null) {
      reportContext.moveTrackRight(targetId);
      // The next track is read before any position is written, so the lookup at targetPosition
      // still finds the original neighbour.
      String nextTrack = DataAccessFacade.reader().getNextTrack("" + targetPosition);
      // update
      DataAccessFacade.updater().setTrackPosition("" + targetId, "" + (targetPosition + 1));
      DataAccessFacade.updater().setTrackPosition("" + nextTrack, "" + targetPosition);
      TrackReportPanel aPanel1 = (TrackReportPanel)(reportContext.getTrackPanels().get(targetId));
      aPanel1.setPosition(targetPosition + 1);
      // The neighbour's id must parse as an integer to reach its panel; a non-numeric or empty
      // result throws NumberFormatException after both storage updates have already been made.
      TrackReportPanel aPanel2 = (TrackReportPanel)(reportContext.getTrackPanels().get(Integer.parseInt(nextTrack)));
      aPanel2.setPosition(targetPosition);
    }
    else {
      reportContext.moveTrackRight(targetId);
      String nextTrack = DataAccessFacade.reader().getNextReportTrack("" + targetPosition, reportContext.getReportId());
      // update
      DataAccessFacade.updater().setReportTrackPosition("" + targetId, "" + (targetPosition + 1));
      DataAccessFacade.updater().setReportTrackPosition("" + nextTrack, "" + targetPosition);
      TrackReportPanel aPanel1 =(TrackReportPanel)(reportContext.getTrackPanels().get(targetId));
      aPanel1.setPosition(targetPosition + 1);
      TrackReportPanel aPanel2 = (TrackReportPanel)(reportContext.getTrackPanels().get(Integer.parseInt(nextTrack)));
      aPanel2.setPosition(targetPosition);
    }
  }



  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // #   UPDATE CATEGORY STATISTICS   # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
  
  public static void updateCategoryStats(Hashtable cats, String targetId) {

    // Snapshots the success, failure and not-run counts held by a category's tree node. The id
    // must parse as an integer, and the formatted key must exist in cats, or a
    // NumberFormatException or NullPointerException stops the method before anything is written.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating stats for category " + targetId + "...");
    
    TreeNode node = (TreeNode) cats.get(FactNodeData.buildKey((short) 2, Integer.parseInt(targetId)));
    SprintNodeData categoryData = (SprintNodeData) node.getUserObject();
    
    String successCount = categoryData.getSuccessCount() + "";
    String failureCount = categoryData.getFailureCount() + "";
    String notrunCount = categoryData.getNotRunCount() + "";
    // One timestamp string is used both to look up an existing stats date and as the value
    // written, so the lookup and the write agree on the same moment.
    String timeStamp = CCalendarUtils.calendarToSimpleString(CCalendarUtils.getTimezonedInstance());
    
    String dateTime = DataAccessFacade.reader().getCategoryStatsDate("" + targetId, timeStamp);
    
    // A non-empty date is passed to the updater to address the existing entry together with the
    // new timestamp; an empty one sends the counts to the inserter instead.
    if (dateTime.length() > 0) {
      DataAccessFacade.updater().updateCategoryStats("" + targetId, dateTime, timeStamp, successCount, notrunCount, failureCount);
    }
    else {
      DataAccessFacade.inserter().insertCategoryStats("" + targetId, timeStamp, successCount, notrunCount, failureCount);
    }
    
  }
  
  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // #   UPDATE TREE VIEW   # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 	
  
  public static void applyTreeModeOne(TreePanel treePanel) {
    
    // The parameter is already declared as TreePanel, so this instanceof test only fails for null
    // and acts as a null guard.
    if (treePanel instanceof TreePanel) {
      TreePanel treeContainer = treePanel;
      
      Vector matrix = treeContainer.getTreeFactory().getMatrix();
      
      CampaignSessionContext originatingView = treeContainer.getOriginatingView();
      
      // Only delete targets and global report data are handled; any other originating view is left
      // unchanged. If an object were both kinds, the delete-target branch would win.
      if (originatingView instanceof UserDeleteTarget) {
        
        UserDeleteTarget asDeleteContext = (UserDeleteTarget) originatingView;
        // The matrix is pushed first and the global mode second, so both are in place before
        // applyTreeMode runs. Delete views and report views keep separate global mode fields, so
        // switching one leaves the other as it was.
        asDeleteContext.setMatrix(matrix);
        AppContext.deleteTreeMode = 1;
        asDeleteContext.applyTreeMode();
      }
      else if (originatingView instanceof GlobalReportData) {
        
        GlobalReportData aContext = (GlobalReportData) originatingView;
        aContext.setMatrix(matrix);
        AppContext.reportTreeMode = 1;
        aContext.applyTreeMode();
      }
    }
  }
  
  /**
   * Same flow as applyTreeModeOne, but it stores mode 2 in the matching global field before
   * re-applying the view.
   */
  public static void applyTreeModeTwo(TreePanel treePanel) {
    
    if (treePanel instanceof TreePanel) {
      TreePanel treeContainer = treePanel;
      
      Vector matrix = treeContainer.getTreeFactory().getMatrix();
      
      CampaignSessionContext originatingView = treeContainer.getOriginatingView();
      if (originatingView instanceof UserDeleteTarget) {
        UserDeleteTarget asDeleteContext = (UserDeleteTarget) originatingView;
        asDeleteContext.setMatrix(matrix);
        AppContext.deleteTreeMode = 2;
        asDeleteContext.applyTreeMode();
      }
      else if (originatingView instanceof GlobalReportData) {
        
        GlobalReportData aContext = (GlobalReportData) originatingView;
        aContext.setMatrix(matrix);
        AppContext.reportTreeMode = 2;
        aContext.applyTreeMode();
      }
    }
  }
  
  /**
   * Refreshes the originating view with the tree factory's current matrix and then expands it;
   * refreshTreeViewB does the same but collapses it.
   */
  public static void refreshTreeViewA(TreePanel treePanel) {

    if (treePanel instanceof TreePanel) {
      TreePanel treeContainer = treePanel;
      
      Vector matrix = treeContainer.getTreeFactory().getMatrix();
      
      CampaignSessionContext originatingView = treeContainer.getOriginatingView();
      if (originatingView instanceof UserDeleteTarget) {
        UserDeleteTarget asDeleteContext = (UserDeleteTarget) originatingView;
        asDeleteContext.setMatrix(matrix);
        asDeleteContext.expandView();
      }
      else if (originatingView instanceof GlobalReportData) {
        
        GlobalReportData aContext = (GlobalReportData) originatingView;
        aContext.setMatrix(matrix);
        aContext.expandView();
      }
    }
  }
  
  
  
  /**
   * Identical to refreshTreeViewA except that the view is collapsed after the matrix is set.
   */
  public static void refreshTreeViewB(TreePanel treePanel) {

    if (treePanel instanceof TreePanel) {
      TreePanel treeContainer = treePanel;
      
      Vector matrix = treeContainer.getTreeFactory().getMatrix();
      
      CampaignSessionContext originatingView = treeContainer.getOriginatingView();
      if (originatingView instanceof UserDeleteTarget) {
        UserDeleteTarget asDeleteContext = (UserDeleteTarget) originatingView;
        asDeleteContext.setMatrix(matrix);
        asDeleteContext.collapseView();
      }
      else if (originatingView instanceof GlobalReportData) {
        
        GlobalReportData aContext = (GlobalReportData) originatingView;
        aContext.setMatrix(matrix);
        aContext.collapseView();
      }
    }
  }
  
  
  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE ENCOMPASSING INTEGRATED DEFECT STATS   # # #   
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateIntegratedDefectStats(int containerType, short issueSource, short modelType, String sourceScope, String statsTag) {

    // Builds the defect XML from the application's own data for the given type and scope, then
    // stores it under the key made of container type, issue source, model type, scope and tag. The
    // statsDate lookup decides whether to update the existing entry or insert a new one.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating integrated defect stats for container " + sourceScope + ", container type " + issueSource + " and type " + modelType + "...");
    
    String xmlDoc = DataAccessFacade.reader().getDefectsXml(modelType, sourceScope);
    
    System.out.println("- - - - xmlContent = " + xmlDoc);
    
    String statsDate = DataAccessFacade.reader().getDefectStatsDate(containerType, issueSource, modelType, sourceScope, statsTag);
    
    // A non-empty date selects the update of the entry with that date; an empty date selects an
    // insert carrying the same key and XML.
    if (statsDate.length() > 0)
      DataAccessFacade.updater().updateDefectStats(containerType, issueSource, modelType, sourceScope, statsDate, statsTag, xmlDoc);
    else
		  DataAccessFacade.inserter().insertDefectStats(containerType, issueSource, modelType, sourceScope, statsTag, xmlDoc);

	}  
  

  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE EXTERNAL DEFECT STATS   # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateExternalDefectStats(int containerType, short issueSource, short modelType, String sourceScope, String statsTag) {
    
    // Like updateIntegratedDefectStats, but the XML comes from the external connector chosen by
    // containerType. The scope is passed through rereplaceForbiddenCharacters only for the
    // connector query; the stats lookup and write keep the raw scope, so the stored key matches
    // what callers pass in.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating external defect stats for container " + sourceScope + ", container type " + issueSource + " and type " + modelType + "...");
    
    String sourceScopeCleared = CTextUtils.rereplaceForbiddenCharacters(sourceScope);
    String xmlDoc = DataAccessFacade.getEngine(containerType)
				.getDefectsXml(modelType, sourceScopeCleared);
    
    String statsDate = DataAccessFacade.reader().getDefectStatsDate(containerType, issueSource, modelType, sourceScope, statsTag);
    
    if (statsDate.length() > 0)
      DataAccessFacade.updater().updateDefectStats(containerType, issueSource, modelType, sourceScope, statsDate, statsTag, xmlDoc);
		else
		  DataAccessFacade.inserter().insertDefectStats(containerType, issueSource, modelType, sourceScope, statsTag, xmlDoc);
	}  
  
  

  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE SUT STATS   # # # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	

  public static void updateSutStats(short containerType, int sutId, String dimension) {
    
    // Snapshots the SUT XML for one item and stores it under container type, item id and
    // dimension; an empty stats date leads to an insert, and any other date to an update of that
    // entry.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating SUT stats for item " + sutId + "...");
    
    String xmlDoc = DataAccessFacade.reader().getSutXml(containerType, sutId);
    
    String statsDate = DataAccessFacade.reader().getSutStatsDate(containerType, sutId, dimension);
    
    if (statsDate.length() > 0)
      DataAccessFacade.updater().updateSutStats(containerType, sutId, statsDate, dimension, xmlDoc);
		else
			DataAccessFacade.inserter().insertSutStats(containerType, sutId, dimension, xmlDoc);
		
	}
		

  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE SUT STATS FROM HTTP SESSION   # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateSutStatsForSession(HttpSession httpSession, short containerType, int sutId, String dimension) {
    
		// Same flow as updateSutStats, except that the XML is built in the context of the given
		// HTTP session; the stats date lookup and the write do not use the session.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating SUT stats for item " + sutId + "...");
    
		String xmlDoc = DataAccessFacade.reader().getSessionSutXml(httpSession, containerType, sutId);
		
		String statsDate = DataAccessFacade.reader().getSutStatsDate(containerType, sutId, dimension);
		
		if (statsDate.length() > 0)
		  DataAccessFacade.updater().updateSutStats(containerType, sutId, statsDate, dimension, xmlDoc);
		else
		  DataAccessFacade.inserter().insertSutStats(containerType, sutId, dimension, xmlDoc);
	  
	}
	
	
	
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE DEFECT STATS FOR SUT   # # # # # # # # # # # #  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateDefectStatsForSut(int containerType, short modelType, String issueDimension, String statsTag) {

    // Stores the defect XML of one SUT dimension under container type, model type, dimension and
    // tag; a non-empty date found for that key is updated, and otherwise a new entry is inserted.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating defect stats for SUT " + issueDimension + " and type " + modelType + "...");
    
    String xmlDoc = DataAccessFacade.reader().getSutDefectsXml(modelType, issueDimension);
    
    String statsDate = DataAccessFacade.reader().getSutDefectStatsDate(containerType, modelType, issueDimension, statsTag);
    
    if (statsDate.length() > 0)
      DataAccessFacade.updater().updateSutDefectStats(containerType, modelType, issueDimension, statsDate, statsTag, xmlDoc);
		else
	  	DataAccessFacade.inserter().insertSutDefectStats(containerType, modelType, issueDimension, statsTag, xmlDoc);
		
	}
  

  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CREATE VELOCITY STATS   # # # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateSprintVelocity(String sprintId, String userName) {

	  // Velocity snapshots are keyed by sprint and user name: the date found for that pair selects
	  // an update, and an empty one selects an insert of the sprint's current XML.
	  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "updating velocity of sprint " + sprintId + "...");
    
		String statsDate = DataAccessFacade.reader().getVelocityDate(sprintId, userName);
    
		String sprintXml = DataAccessFacade.reader().getSprintXml(sprintId);
    
		if (statsDate.length() > 0)
		  DataAccessFacade.updater().updateVelocity(sprintId, statsDate, userName, sprintXml);
		else
		  DataAccessFacade.inserter().insertVelocity(sprintId, userName, sprintXml);
	  
	}



  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # 
  // #   OPEN SELECTED TREE NODE   # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # #   	
  
  public static void openSelectedTreeNodeA() {
    // Moves forward in the selection history and displays that node; the history returns null at
    // the end, which makes this a no-op.
    TreeSelection aSelection = AppContext.selectionHistory.getNextSelection();
    if (aSelection != null) {
      String nodeKey = IdFormatter.toNodeKey(aSelection.getNode().getUniqueId());
      // A missing key, or one that already starts with "Z_", is rebuilt from the selection's id
      // with the "Z_" prefix, so the display call always receives a prefixed key in those cases.
      if (nodeKey == null || nodeKey.startsWith("Z_"))
        nodeKey = "Z_" + aSelection.getId();
      forceDisplay(nodeKey, false);
    }
  }
  
  /**
   * Same as openSelectedTreeNodeA but steps back to the previous selection in the history.
   */
  public static void openSelectedTreeNodeB() {
    TreeSelection aSelection = AppContext.selectionHistory.getPreviousSelection();
    if (aSelection != null) {
      String nodeKey = IdFormatter.toNodeKey(aSelection.getNode().getUniqueId());
      if (nodeKey == null || nodeKey.startsWith("Z_"))
        nodeKey = "Z_" + aSelection.getId();
      forceDisplay(nodeKey, false);
    }
  }

  
  
  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   CHECK DATABASE INTEGRITY   # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void checkDatabaseIntegrity() {
    
    // A return value of 2 from the database check is handled as a failed verification; every other
    // value shows the success message.
    if (BusyIndicator.checkDatabase(null) == 2) {
    	// The message naming the report and log paths is used only when both files are set and
    	// exist on disk; otherwise the generic failure text is shown.
    	if (BusyIndicator.reportFile != null && BusyIndicator.reportFile.exists() && BusyIndicator.logFile != null && BusyIndicator.logFile.exists()) {
      	JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.terms.getTerm("info.content.Database_ko_with_path", BusyIndicator.reportFile.getAbsolutePath(), BusyIndicator.logFile.getAbsolutePath()), AppContext.terms.getTerm("info.title.Database_integrity_verification"), JOptionPane.ERROR_MESSAGE);
    	}
    	else {
      	JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.terms.getTerm("info.content.Database_ko"), AppContext.terms.getTerm("info.title.Database_integrity_verification"), JOptionPane.ERROR_MESSAGE);
    	}
    }
    else {
      JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.terms.getTerm("info.content.Database_ok"), AppContext.terms.getTerm("info.title.Database_integrity_verification"), JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
  

  
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   SHOW DIALOG BOX   # # # # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void showDialog(final JDialog dialog, final Object content, String title, final javax.swing.JButton centerButton, final JComponent focusComponent) {
    
    // Shorthand that opens the dialog modal and not always-on-top. All shorter overloads pass null
    // for whatever they omit and end in the eight-argument version, centred on the main frame.
    showDialog(dialog, content, title, true, false, centerButton, focusComponent);
    
  }
  
  
  
	public static void showDialog(JDialog dialog, Object content, String title) {
		
		showDialog(dialog, content, title, null);
		
	}
	
	public static void showDialog(JDialog dialog, Object content, String title, JButton centerButton) {
		
		showDialog(dialog, content, title, centerButton, null);
		
	}
	
	public static void showDialog(JDialog dialog, Object content, String title, boolean modal, boolean onTop) {

		showDialog(dialog, content, title, modal, onTop, null, null);
		
	}
	
	public static void showDialog(JDialog dialog, Object content, String title, boolean modal, boolean onTop, javax.swing.JButton centerButton, final JComponent focusComponent) {
		
		showDialog(dialog, content, title, modal, onTop, centerButton, focusComponent, AppContext.mainFrame);
		
	}
	
	
	
	/**
	 * Does the real work for every overload: sets the window flags, places the content in the
	 * centre of a BorderLayout, adds an optional close listener, packs, sets the default button,
	 * centres and shows the dialog.
	 */
	public static void showDialog(JDialog dialog, Object content, String title, boolean modal, boolean onTop, javax.swing.JButton centerButton, final JComponent focusComponent, Component centerComponent) {
		
		dialog.setModal(modal);
		dialog.setTitle(title);
		dialog.setAlwaysOnTop(onTop);
		
		dialog.getContentPane().setLayout(new BorderLayout());
		// The content's runtime type decides what is added: the core of a session context, the
		// panel of a results panel, or the object itself for a JPanel or JScrollPane. Any other
		// type adds nothing, and the dialog opens empty.
		if (content instanceof CampaignSessionContext) {
	    dialog.getContentPane().add(((CampaignSessionContext) content).getCore(), BorderLayout.CENTER);
		}
	  else if (content instanceof AbstractResultsPanel) {
	    dialog.getContentPane().add(((AbstractResultsPanel) content).getPanel(), BorderLayout.CENTER);
	  }
	  else if (content instanceof JPanel) {
	    dialog.getContentPane().add((JPanel) content, BorderLayout.CENTER);
	  }
	  else if (content instanceof JScrollPane) {
	    dialog.getContentPane().add((JScrollPane) content, BorderLayout.CENTER);
	  }
		
		 if (focusComponent != null) {
		   // DialogCloseListener is an inner class, so an enclosing Actions instance is needed to
		   // create it; a new one is made for each dialog.
		   Actions actions = new Actions();
		   dialog.addWindowListener(actions.new DialogCloseListener(focusComponent));
		 }
		
		// Packing before centring gives the dialog its final size, which setLocationRelativeTo
		// needs to place it in the middle of centerComponent.
		dialog.pack();

		
		if (centerButton != null) {
			
			dialog.getRootPane().setDefaultButton(centerButton);
		}
		
		dialog.setLocationRelativeTo(centerComponent);
		// For a modal dialog this call blocks until the dialog is closed, so the repaint and
		// validate below run only after that.
		dialog.setVisible(true);
		
		dialog.repaint();
		dialog.validate();

		
	}

	/**
	 * Gives the focus component of a dialog the focus once the dialog is open (showDialog adds it to the dialogs
	 * that name one).
	 */
	class DialogCloseListener extends java.awt.event.WindowAdapter {

		private final JComponent focusComponent;

		DialogCloseListener(JComponent focusComponent) {
			this.focusComponent = focusComponent;
		}

		@Override
		public void windowOpened(java.awt.event.WindowEvent event) {
			focusComponent.requestFocusInWindow();
		}
	}





  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   UPDATE STATISTICS   # # # # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateStatistics() {

    // Parses the categories XML and takes its "category" children; their count is the first part
    // of the progress maximum.
    NodeList categoryNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.database().getAllCategories()).getFirstChild(), "category");
    int catCount = categoryNodes.getLength();
    
    int qaActionCount = 0;
    Vector trackIds = new Vector();
    // The work count adds the number of STAT_TYPES entries for each tracked id. trackIds keeps
    // growing across connectors, so each connector counts every id added so far. Worked example
    // with 3 stat types: a first connector of type 1 adds "0" and counts 3×1 = 3; a following
    // connector of type 3 listing 2 projects brings the list to 3 ids and counts 3×(3+1) = 12, for
    // a total of 15.
    for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++) {
      switch (AppContext.bugTrackingType[i]) {
        case 1:
          trackIds.add("0");
          qaActionCount += STAT_TYPES.length * trackIds.size();
          break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
          NodeList trackNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getEngine(i).getProjectsXml()).getFirstChild(), "//project");
          for (int j = 0; j < trackNodes.getLength(); j++) {
            Node aNode = trackNodes.item(j);
            // Each project's "name" attribute becomes a tracked id; a project element without that
            // attribute throws a NullPointerException here.
            String trackId = aNode.getAttributes().getNamedItem("name").getNodeValue();
            trackIds.add(trackId);
          }
          qaActionCount += STAT_TYPES.length * (trackIds.size() + 1);
          break;
        default:
          break;
      }
    }
    
		// The stats cache is cleared and the specification tree reloaded before the task is built,
		// so the background work starts from fresh data.
		DataAccessFacade.statsCache().clear();
    
  	AppContext.mainFrame.reloadSpecificationTree();
  	
    Vector cycles = new Vector();
    Enumeration enumeration = AppContext.getCampaignNodes().elements();
    while (enumeration.hasMoreElements()) {
      TreeNode aNode = (TreeNode)(enumeration.nextElement());
      CampaignData data = (CampaignData) aNode.getUserObject();
      // Only campaign nodes whose count is above zero are queued as cycles, and each one adds a
      // single unit to the progress total.
      if (data.getCount() > 0) {
        cycles.add(data.getId());
        qaActionCount++;
      }
    }

    // This local monitor shadows the static field. Zero delays make the monitor pop up at once
    // instead of waiting to judge how long the task will take.
    final ProgressMonitor progressMonitor = new ProgressMonitor(null, null, "", 0, catCount + qaActionCount);
    progressMonitor.setMillisToDecideToPopup(0);
    progressMonitor.setMillisToPopup(0);

    CThreadState actionThreadState = new CThreadState("UPDATE STATISTICS " + "CAT", (short) 1);
    final StatsUpdateTask task = new StatsUpdateTask(actionThreadState, categoryNodes, trackIds, new HashMap(), new HashMap(), cycles);
    
  	final Timer actionTimer = new Timer(200, null);
  	actionTimer.addActionListener(new ImportProgressListener(actionTimer, progressMonitor, task, actionThreadState));
    
    // notify may only be called while holding the object's monitor, hence the synchronized block;
    // the state is set before task.start, so the task sees it from its first step.
    synchronized (actionThreadState) {
      actionThreadState.setState((short) 2);
      actionThreadState.notify();
    }
    task.start();
    // The timer fires every 200 ms and its listener polls the task and thread state to move the
    // progress monitor; it starts after the task so the first poll already has a running task to
    // report on.
    actionTimer.start();
    
  }


/*
 * Runs a schema update or a patch on a worker thread while a Swing timer polls its progress into a
 * ProgressMonitor. Also opens and closes the settings, purge, models, glossaries,
 * internationalization and about screens, and refreshes, expands, collapses or filters the
 * application's trees. Both start methods share poolThreadState, agentProgressMonitor and
 * pollTimer: each builds a monitor, a worker and a 200 ms timer, hands all of them to a
 * ProgressTimerListener, sets the shared state under its lock, then starts the worker and the
 * timer. Each show method keeps its dialog in a static field, so the matching dispose method may
 * only run after it. refreshTree dispatches on the runtime type of the container, and
 * refreshAllTrees feeds it every top-level container before refreshing the main frame's panels.
 */
/**
 * application actions: schema update and patch progress, screens, and tree handling.
 */

	
								
		/**
		 * parent of the schema update and patch progress monitors.
		 */
		private static ChooserDialog																progressParentDialog;
						protected static DefectActionHandler														defectActionHandler;
				
				
										

		
	/**
	 * initializes a schema update session.
	 */
	public static void startSchemaUpdate(
									String[] schemas,
									int schemaIndex
									)
		{
		// The schema count becomes the monitor's maximum: for three schemas progress runs from 0
		// to 3, and an empty array gives a range of 0 to 0. A null array fails here, before any UI
		// default is changed.
		int length = schemas.length;
		
		// UIManager defaults are global, so this title and the minimum size below also apply to
		// any later ProgressMonitor or option pane. They are set before the monitor is built so
		// that its dialog picks them up. The schema index is passed as the argument of the
		// translated term.
		UIManager.put(
					"ProgressMonitor.progressText",
					AppContext.terms.getTerm(
										"window_title._Schema_update",
										"" + schemaIndex
										)
					);
		// The 400 by 110 minimum is built through CDimension together with
		// AppContext.scale.
		UIManager.put(
					"OptionPane.minimumSize",
					new CDimension(
								AppContext.scale,
								400,
								110
								)
					);
		// The note starts empty and the range runs from 0 to the schema count; the parent is
		// progressParentDialog, which startPatch shares.
		agentProgressMonitor = new ProgressMonitor(
												progressParentDialog,
												AppContext.terms.getTerm("label.updating") + "...",
												"",
												0,
												length
												);
		// Zero delays make the monitor pop up on its first progress update instead of waiting the
		// Swing defaults of half a second to decide and two seconds to show.
		agentProgressMonitor.setMillisToDecideToPopup(0);
		agentProgressMonitor.setMillisToPopup(0);
		
		// The worker gets the same state object that the timer listener watches, plus the full
		// schema list and the index.
		agentRegistry = new SchemaUpdateThread(
							poolThreadState,
							schemas,
							schemaIndex
							);
		
		// A 200 ms period polls about five times a second; the listener is added afterwards
		// because it needs this timer as a constructor argument.
		pollTimer = new Timer(
							200,
							null
							);
		// Ties this run together: the listener receives the timer, the monitor, the worker and the
		// shared state.
		ProgressTimerListener el = new ProgressTimerListener(
									pollTimer,
									agentProgressMonitor,
									agentRegistry,
									poolThreadState
									);
		
		pollTimer.addActionListener(el);
		
		// Object.notify requires holding the object's lock, hence the synchronized block; the
		// state is set to 2 and one thread waiting on poolThreadState is woken. poolThreadState
		// must be non-null, since synchronizing on null throws NullPointerException.
		synchronized(poolThreadState)
			{
			poolThreadState.setState(
									(short) 2
									);
			poolThreadState.notify();
			}
		// The state is set before the worker starts, and the timer starts last, so polling begins
		// only once the worker is running.
		agentRegistry.start();
		pollTimer.start();
		}
		
	/**
	 * initializes a patch session.
	 */
	public static void startPatch(
								int actualPatchIndex
								)
		{
		// Same global title and size defaults as in startSchemaUpdate, here with the patch index
		// as the term's argument.
		UIManager.put(
					"ProgressMonitor.progressText",
					AppContext.terms.getTerm(
										"window_title._Schema_update",
										"" + actualPatchIndex
										)
					);
		UIManager.put(
					"OptionPane.minimumSize",
					new CDimension(
								AppContext.scale,
								400,
								110
								)
					);
		// Unlike the schema update, the range is fixed at 0 to 100 whatever the patch index.
		agentProgressMonitor = new ProgressMonitor(
												progressParentDialog,
												AppContext.terms.getTerm("label.patching") + "...",
												"",
												0,
												100
												);
		agentProgressMonitor.setMillisToDecideToPopup(0);
		agentProgressMonitor.setMillisToPopup(0);
		
		// The patch worker shares poolThreadState with the listener, as the schema worker does.
		campaignRunner = new SessionStore(
							poolThreadState,
							actualPatchIndex
							);
		// Replaces the shared pollTimer with a new 200 ms timer for this run.
		pollTimer = new Timer(
							200,
							null
							);
		ProgressTimerListener el = new ProgressTimerListener(
									pollTimer,
									agentProgressMonitor,
									campaignRunner,
									poolThreadState
									);
		
		pollTimer.addActionListener(el);
		
		// Same lock, state value 2 and notify as in startSchemaUpdate, done before the worker
		// starts.
		synchronized(poolThreadState)
			{
			poolThreadState.setState(
									(short) 2
									);
			poolThreadState.notify();
			}
		// Worker first, then the polling timer.
		campaignRunner.start();
		pollTimer.start();
		}								
		
	/**
	 * shows the purge screen.
	 */
	public static void showPurgeScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing purge screen..."
						);
		
		// A new panel and a new dialog are built on every call. The dialog is kept in purgeDialog
		// so that disposePurgeScreen can close it; a second call replaces the field, leaving only
		// the newest dialog reachable from it.
		PurgePanel screen = new PurgePanel();
		
		purgeDialog = new ChooserDialog();
		// The panel supplies the default button; the title is the translated term.
		showDialog(
				purgeDialog,
				screen,
				AppContext.terms.getTerm("window_title.Cleanup"),
				screen.getButton()
				);
		}
	
	/**
	 * disposes of the purge screen.
	 */
	public static void disposePurgeScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing purge screen..."
						);
		// Requires a prior showPurgeScreen: before one, purgeDialog is null and this throws
		// NullPointerException.
		purgeDialog.dispose();
		}
	
	/**
	 * shows the models screen.
	 */
	public static void showModelsScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing models screen..."
						);
		
		// As with the purge screen, a fresh panel and dialog are built on every call, and only the
		// latest dialog is kept for disposeModelsScreen.
		ModelsPanel screen = new ModelsPanel();
		
		modelsDialog = new ChooserDialog();
		showDialog(
				modelsDialog,
				screen,
				AppContext.terms.getTerm("window_title.Available_models"),
				screen.getButton()
				);
		}
	
	/**
	 * disposes of the models screen.
	 */
	public static void disposeModelsScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing models screen..."
						);
		// Valid only after showModelsScreen; otherwise modelsDialog is null.
		modelsDialog.dispose();
		}
	
	/**
	 * shows the glossaries screen.
	 */
	public static void showGlossariesScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing glossaries screen..."
						);
		
		// A fresh panel and dialog are built per call; glossariesDialog keeps the latest one for
		// disposeGlossariesScreen.
		GlossariesPanel screen = new GlossariesPanel();
		
		glossariesDialog = new ChooserDialog();
		showDialog(
				glossariesDialog,
				screen,
				AppContext.terms.getTerm("window_title.Available_glossaries"),
				screen.getButton()
				);
		}
	
	/**
	 * disposes of the glossaries screen.
	 */
	public static void disposeGlossariesScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing glossaries screen..."
						);
		// Valid only after showGlossariesScreen; otherwise glossariesDialog is null.
		glossariesDialog.dispose();
		}
		
	/**
	 * changes application settings.
	 */
	public static void showApplicationSettings()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"changing application settings..."
						);
						
		// The settings screen is built once and kept on ApplicationLoader; later calls only make
		// the existing screen's dialog visible again, so the same screen object is reused.
		if(ApplicationLoader.settingsScreen == null)
			{
			// The handler is given ApplicationLoader.class, initialized, and only then registered,
			// so the null check above sees it on the next call.
			ProcessHandler aps = new ProcessHandler(ApplicationLoader.class);
			
			aps.initialize();
			
			ApplicationLoader.setSettingsScreen(aps);
			}
		else
			ApplicationLoader.settingsScreen.getDialog().setVisible(true);
		}
		
	/**
	 * changes user preferences.
	 */
	public static void showUserPreferences()
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"changing user preferences settings..."
							);
			
			// Unlike the settings screen, a new preferences handler is built, initialized and
			// registered on every call.
			StepHandler ups = new StepHandler(ApplicationLoader.class);
			
			ups.initialize();
			
			ApplicationLoader.setUserPreferencesScreen(ups);
			}
		
	/**
	 * displays the internationalization window.
	 */
	public static void showInternationalization()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"changing internationalization settings..."
						);					
							
		// The internationalization content is a HolidayDeleteTarget panel; its view gives the
		// dialog's default size.
		HolidayDeleteTarget holidayDeleteTarget = new HolidayDeleteTarget();
		
		// Kept in i18nDialog for disposeInternationalization, which throws NullPointerException if
		// called before this.
		i18nDialog = new ChooserDialog();
		showDialog(
				i18nDialog,
				holidayDeleteTarget,
				AppContext.terms.getTerm("window_title.Internationalization"),
				holidayDeleteTarget.getButton()
				);
		}
		
	/**
	 * disposes of the internationalization window.
	 */
	public static void disposeInternationalization()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing internationalization..."
						);
		i18nDialog.dispose();
		}
		
	/**
	 * displays the application <i>about</i> box.
	 */
	public static void showAboutBox()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"displaying about box..."
						);
		
		//...display about box...
		new AboutBox();
		}
		
	/**
	 * refreshes <i>dashboard</i> tracks.
	 */
	public static void refreshDashboardTracks(
									ReportContext dv
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing dashboard tracks..."
						);
		
		// Delegates to the given context; a null dv throws NullPointerException after the trace.
		dv.refresh();
		}
		
	/**
	 * refreshes a tree.
	 */
	public static void refreshTree(
								TreeContainer container
								)
		{
		// Dispatch runs from top to bottom and only the first matching type is handled, so a
		// container that matches several of these types takes the earliest branch. A null
		// container matches none and ends in the final else, which traces it as undetermined.
		if(container instanceof DashboardTaskTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing dashboard task tree..."
								);
			
			AppContext.mainFrame.reloadDashboardTaskTree();
			}
		else if(container instanceof UserTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing user tree..."
								);
			
			AppContext.mainFrame.reloadUserTree();
			}
		else if(container instanceof SutTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sut tree..."
								);
			
			AppContext.mainFrame.reloadSutTree();
			}
		else if(container instanceof AgentTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing agent tree..."
								);
			
			AppContext.mainFrame.reloadAgentTree();
			}
		else if(container instanceof DocumentTreeFrame)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing document tree..."
								);
			
			AppContext.mainFrame.reloadDocumentTree();
			}
		else if(container instanceof RequirementTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req tree..."
								);
			
			// The trigger hook is optional. When present, it runs before the refresh, and a result
			// other than 1 is only traced at level 1; the requirement tree is refreshed either
			// way.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onRequirementsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onRequirementsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
				
			AppContext.mainFrame.reloadRequirementTree();
			}
		else if(container instanceof SpecTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec tree..."
								);
			
			AppContext.mainFrame.reloadSpecificationTree();
			}
		else if(container instanceof TestTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test tree..."
								);
			
			// Same hook pattern for the test tree: a failing result is traced and the refresh
			// still runs.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onTestsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onTestsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
				
			AppContext.mainFrame.reloadTestTree();
			}
		else if(container instanceof CampaignTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing campaign tree..."
								);
			
			AppContext.mainFrame.reloadCampaignTree();
			}
		else if(container instanceof ProjectTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing project tree..."
								);
			
			AppContext.mainFrame.reloadProjectTree();
			}
		else if(container instanceof RootContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect tree..."
								);
			
			// RootContainer is refreshed as the defect tree; its bugs hook result, like the
			// others, never stops the refresh.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onBugsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onBugsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
			
			AppContext.mainFrame.reloadDefectTree();
			}
		else if(container instanceof SqlReportTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sql report tree..."
								);
			
			AppContext.mainFrame.reloadSqlReportTree();
			}
		else if(container instanceof AssetTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing asset tree..."
								);
			
			AppContext.mainFrame.reloadAssetTree();
			}
		else if(container instanceof SutSubTreeContainer)
			{
			// Sub-tree containers hold an owner, and here the owner's type picks which panel
			// reloads its trees. Any other owner is traced at level 2 and nothing is refreshed.
			if(( (SutSubTreeContainer) container)
					.getOwner() instanceof RequirementReportData)
				{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing spec - sut tree..."
									);
				
				( (RequirementReportData) ( (SutSubTreeContainer) container)
						.getOwner() )
							.refreshTrees();
				}
			else if(( (SutSubTreeContainer) container)
					.getOwner() instanceof TestDeleteTarget)
					{
						CTraceUtils.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										"" 
										+ "[actions       ]  ",
										"refreshing test - sut tree..."
										);
				
				( (TestDeleteTarget) ( (SutSubTreeContainer) container)
						.getOwner() )
							.refreshTrees();
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof SutSpecSubTreeContainer)			
			{
			// Only an ExecutableSpecification owner is refreshed; other owners are traced at level
			// 2.
			if(( (SutSpecSubTreeContainer) container)
					.getOwner() instanceof ExecutableSpecification)
					{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing sut - spec tree..."
									);
					
					( (ExecutableSpecification) ( (SutSpecSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof TestSubTreeContainer)
			{
			// Checks for an ExecutableSpecification owner first, then a RequirementSource; any
			// other owner is only traced.
			if(( (TestSubTreeContainer) container)
					.getOwner() instanceof ExecutableSpecification)
					{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing sut - test tree..."
									);
					
					( (ExecutableSpecification) ( (TestSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();
					}
			else if(( (TestSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
						CTraceUtils.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										""
										+ "[actions       ]  ",
										"refreshing req - test tree..."
										);
					
					if(( (TestSubTreeContainer) container)
							.getOwner() instanceof RequirementSource)
							{
							( (RequirementSource) ( (TestSubTreeContainer) container)
									.getOwner() )
										.refreshTrees();						
							}
					else if(( (TestSubTreeContainer) container)
			.getOwner() instanceof RequirementBrowser)
						{
						( (RequirementBrowser) ( (TestSubTreeContainer) container)
				.getOwner() )
						.refreshTrees();						
						}
					else if(( (TestSubTreeContainer) container)
			.getOwner() instanceof RequirementExplorer)
						{
						( (RequirementExplorer) ( (TestSubTreeContainer) container)
				.getOwner() )
						.refreshTrees();						
						}
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof SutRequirementSubTreeContainer)
			{
				// The owner is cast to ExecutableSpecification without a check, so it must be one
				// or a ClassCastException follows.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sut - req tree..."
								);
			
			  ( (ExecutableSpecification) ( (SutRequirementSubTreeContainer) container)
						.getOwner() )
								.refreshTrees();
			}
		else if(container instanceof RequirementSutSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req - sut tree..."
								);
			
			// Owner types are tried in the order RequirementSource, RequirementBrowser,
			// RequirementExplorer. An owner of none of these types is skipped, with no trace
			// beyond the one above.
			if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
					( (RequirementSource) ( (RequirementSutSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();					
					}
				else if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementBrowser)
					{
					( (RequirementBrowser) ( (RequirementSutSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
				else if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementExplorer)
					{
					( (RequirementExplorer) ( (RequirementSutSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
			}
		else if(container instanceof RequirementSpecSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req - spec tree..."
								);
			
			// Same three owner types, in the same order, as the requirement–SUT branch above.
			if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
					( (RequirementSource) ( (RequirementSpecSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();					
					}
				else if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementBrowser)
					{
					( (RequirementBrowser) ( (RequirementSpecSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
				else if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementExplorer)
					{
					( (RequirementExplorer) ( (RequirementSpecSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
			}
		else if(container instanceof SpecRequirementSubTreeContainer)
			{
				// The owner must be a RequirementReportData; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec - req tree..."
								);
			
			( (RequirementReportData) ( (SpecRequirementSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof SpecTestSubTreeContainer)
			{
				// The owner must be a RequirementReportData, as in the spec–requirement branch.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec - test tree..."
								);
			
			( (RequirementReportData) ( (SpecTestSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof TestUserSubTreeContainer)
			{
				// Only the user tree of the TestDeleteTarget owner is reloaded here, not all of
				// its trees.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - user tree..."
								);
			
			( (TestDeleteTarget) ( (TestUserSubTreeContainer) container)
						.getOwner() )
						.refreshUserTree();
			}
		else if(container instanceof TestSpecSubTreeContainer)
			{
				// The owner must be a TestDeleteTarget; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - spec tree..."
								);
			
			( (TestDeleteTarget) ( (TestSpecSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof TestRequirementSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - req tree..."
								);
			
			// The owner is typed as CampaignSessionContext. A TestDeleteTarget reloads all its
			// trees, a CampaignSessionDeleteTarget only its result trees, and any other owner is
			// left alone.
			CampaignSessionContext cam = ( (TestRequirementSubTreeContainer) container).getOwner();
			
			if(cam instanceof TestDeleteTarget)
				( (TestDeleteTarget) cam).refreshTrees();
			else if(cam instanceof CampaignSessionDeleteTarget)
				( (CampaignSessionDeleteTarget) cam).refreshResultTrees();
			}
		else if(container instanceof TestDependenciesTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - dependencies tree..."								
								);
			
			// Mode 1 calls refreshDependencies and mode 2 calls refreshDependents on the
			// container's view, which must be a DependencyView; any other mode does nothing.
			if( ( (TestDependenciesTreeContainer) container).getDependencyMode() == 1)
				( (DependencyView) ( (TestDependenciesTreeContainer) container).getDependencyView() ).refreshDependencies();
			
			else if( ( (TestDependenciesTreeContainer) container).getDependencyMode() == 2)
				( (DependencyView) ( (TestDependenciesTreeContainer) container).getDependencyView() ).refreshDependents();
			}
		else if(container instanceof DefectTestSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect - test tree..."								
								);
			
			// Three defect panel types are tried in turn; an owner of any other type is skipped
			// without a trace.
			CampaignSessionContext cam = ( (DefectTestSubTreeContainer) container).getOwner();
			
			if(cam instanceof TestDefectsPanel)
				( (TestDefectsPanel) cam).refreshTrees();
			else if(cam instanceof TestcaseDefectsPanel)
				( (TestcaseDefectsPanel) cam).refreshTrees();
			else if(cam instanceof ExecutionDefectsPanel)
				( (ExecutionDefectsPanel) cam).refreshTrees();
			}
		else if(container instanceof ViewContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect - campaign tree..."								
								);
			
			// Only a CampaignSessionDeleteTarget owner has its defect trees refreshed; other
			// owners are ignored.
			CampaignSessionContext cam = ( (ViewContainer) container).getOwner();
			
			if(cam instanceof CampaignSessionDeleteTarget)
				( (CampaignSessionDeleteTarget) cam).refreshDefectTrees();
			}
		else if(container instanceof CampaignTestSubTreeContainer)
			{
				// The owner must be a CampaignDeleteTarget; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing campaign - test tree..."
								);
			
			( (CampaignDeleteTarget) ( (CampaignTestSubTreeContainer) container)
					.getOwner() )
							.refreshTrees();
			}
		else if(container instanceof CampaignSessionPanel)
			{
				// Reloads the result trees of the owner, which must be a
				// CampaignSessionDeleteTarget.
				CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing session"
						+ " - all results trees..."
						);
						
				( (CampaignSessionDeleteTarget) ( (CampaignSessionPanel) container)
						.getOwner() )
								.refreshResultTrees();
			}
		else if(container instanceof CampaignSelectionTreeContainer)
			{
			// This branch and the next three recognize their container types but only trace; no
			// tree is reloaded for them.
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing campaign tree..."
						);
			}
		else if(container instanceof SortingRequest)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing test tree..."
						);
			}
		else if(container instanceof UserProfileDeleteTarget)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing right tree..."
						);
			}
		else if(container instanceof FilterTestAttributesPanel)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"(NOT) refreshing filter tree..."
						);
			}
		else
			{
			// Unknown types, and null, end here and are traced at level 2 with the container's
			// string form; nothing is refreshed.
			CTraceUtils.trace(
							(short) 2,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"undetermined tree"
							+ " container ! "
							+ container
							);
			}
		}
		
	/**
	 * expands all nodes of a given tree.
	 */
	public static void expandAllNodes(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"expanding all nodes..."
						);
		
		// A null container, or one without a tree factory, is skipped quietly after the trace.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().expandAll(true);
		}
		
	/**
	 * expands all nodes of a given tree except test cases nodes.
	 */
	public static void expandAllNodesExceptTestcases(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"expanding all nodes"
						+ " excepted for testcases..."
						);
		
		// Same null guards as expandAllNodes; only the factory call differs.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().expandAllExceptLeaves(true);
		}
		
	/**
	 * collapses all nodes of a given tree.
	 */
	public static void collapseAllNodes(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"collapsing all nodes..."
						);
		
		// Same null guards; collapseAll takes no argument.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().collapseAll();
		}
		
	/**
	 * refreshes all application trees.
	 */
	public static void refreshAllTrees(
									MainFrameContext mainFrame
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing all trees..."
						);
		
		// Each top-level container goes through refreshTree, so the trigger hooks fire for the
		// requirement, test and defect trees just as on a single refresh. A null container from a
		// getter is only traced as undetermined.
		refreshTree(
				AppContext.mainFrame.getRequirementTreePanel()
				);
		// The specification tree is refreshed only when the configuration enables specifications
		// in the lifecycle.
		if(AppContext.appConfig.isSpecificationInLifecycleEnabled())	
			refreshTree(
				AppContext.mainFrame.getSpecificationTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getTestTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getCampaignTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getDefectTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getSutTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getProjectTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getUserTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getAgentTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getDocumentTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getAssetTreePanel()
				);
		refreshTree(
				AppContext.mainFrame.getSqlReportTreePanel()
				);						
			
		// The panels are refreshed after every tree. mainFrame is first used here, so a null frame
		// fails only after all trees have been refreshed.
		mainFrame.refreshTaskPanel();
		mainFrame.refreshSessionPanel();
		mainFrame.refreshReportPanel();
		mainFrame.refreshStatusPanel();
		}
		
	/**
	 * shows/hides non-selected (manual selection AND preset filter) nodes for a given tree.
	 */
	public static void setShowOnlySelectedNodes(
									TreeContainer container,
									boolean updateOrNot
									)
		{
		// The container and its factory must be non-null, and the tree's model must be a
		// FilterableTreeModel, or the cast throws ClassCastException.
		FactTreeBase factory = container.getTreeFactory();
		FilterableTreeModel model = ( (FilterableTreeModel) factory.getTable().getTree().getModel() );
		
		if(updateOrNot)
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"hiding all non-selected"
							+ " (manual selection AND preset filter) nodes..."
							);
			// The container flag and the model filter are set together, so both agree on which
			// mode is active.
			container.setShowingOnlySelectedNodes(true);
			model.setFilter(
					new SelectedNodesFilter()
					);
			}
		else
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"showing all nodes..."
							);
			container.setShowingOnlySelectedNodes(false);
			
			// Turning the mode off drops the filter altogether rather than installing one that
			// passes every node.
			model.clearFilter();
			}
			
		// Test trees also recompute their filtered nodes before the reload; refreshModel runs in
		// both modes and for every factory type.
		if(factory instanceof TestTreeFactory)
			( (TestTreeFactory) factory).refreshFilteredNodes();
			
		factory.refreshModel();
		}
		
	/**
	 * shows/hides non-selected (manual selection AND preset filter) nodes for a given tree.
	 */
	public static void toggleSelectedNodesFilter(TreeContainer container, JToggleButton towChk)
		{
		// Same model cast requirement as setShowOnlySelectedNodes; here the button's selection
		// decides the mode.
		FactTreeBase factory = container.getTreeFactory();
		FilterableTreeModel model = ( (FilterableTreeModel) factory.getTable().getTree().getModel() );
		
		// With a null button neither the flag nor the filter changes, yet the refresh and reload
		// below still run.
		if(towChk != null)
			if(towChk.isSelected())
				{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"hiding all non-selected"
								+ " (manual selection AND preset filter) nodes..."
								);
				// The label follows the selection, so the button reads activeLabel while filtering
				// is on and inactiveLabel after it is switched off.
				towChk.setText(FilterTabsHost.activeLabel);
				container.setShowingOnlySelectedNodes(true);
				model.setFilter(
						new SelectedNodesFilter()
						);
				}
			else
				{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"showing all nodes..."
								);
				towChk.setText(FilterTabsHost.inactiveLabel);
				container.setShowingOnlySelectedNodes(false);
				
				model.clearFilter();
				}
			
		if(factory instanceof TestTreeFactory)
			( (TestTreeFactory) factory).refreshFilteredNodes();
			
		factory.refreshModel();
		}
		
		
	/**
	 * shows/hides non-selected nodes for a given tree panel.
	 */
	public static void toggleFilterNodes(
									SelectionTreePanel panel,
									JToggleButton towChk												
									)
		{
		// The view state is fetched before the null check, so panel must be non-null even when
		// towChk is null.
		ViewState view = panel.getTreePanel()
									.getTreeView()
									.getViewState();
		
		// Only the view state's flag and the button text change; unlike the tree-container
		// toggles, no model filter is set and no reload is triggered here.
		if(towChk != null)
			if(towChk.isSelected())
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"hiding all non-selected nodes..."
							);			
										
				towChk.setText(FilterTabsHost.activeLabel);
				view.setShowingOnlySelected(true);
				}
			else
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"showing all nodes..."
							);			
										
				towChk.setText(FilterTabsHost.inactiveLabel);
				view.setShowingOnlySelected(false);
				}
		}
		
		
	/**
	 * shows/hides non-selected nodes for a given tree panel.
	 */
	public static void toggleFilterNodesForTree(
										SelectionTreeFrame panel,
										JToggleButton towChk												
										)
		{
		// Same steps as toggleFilterNodes, but for a SelectionTreeFrame; panel must be non-null
		// before the button is checked.
		ViewState view = panel.getTreePanel()
									.getTreeView()
									.getViewState();
		
		// A null button leaves both the view state and the label unchanged.
		if(towChk != null)
			if(towChk.isSelected())
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"hiding all non-selected nodes..."
							);			
										
				towChk.setText(FilterTabsHost.activeLabel);
				view.setShowingOnlySelected(true);
				}
			else
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"showing all nodes..."
							);			
										
				towChk.setText(FilterTabsHost.inactiveLabel);
				view.setShowingOnlySelected(false);
				}
		}
		
	
/*
 * Opens the application's editor, chooser and graph dialogs, reorders procedure steps in a tree,
 * and starts or pauses campaign sessions, all through static methods and static state. Each show
 * method creates a new ChooserDialog and stores it in a static field, and the matching dispose
 * method closes whatever that field holds, so a show call must come before its dispose call.
 * startCampaignSession turns the session's categories and configurations, or the chosen launcher,
 * into parallel vectors. It then creates or reuses a session factory, controller, panel, view and
 * frame, stored in five tables under the campaign node's key. pauseCampaign later reads the
 * factory back from that same table.
 */
/**
 * All members are static; an instance is created only to hand to WindowCloseListener when a
 * session's detail frame is built.
 */
							private static ChooserDialog requirementDialog;
									protected static BackgroundThread backgroundThread;
			protected static ProgressMonitor auxiliaryProgressMonitor;
	protected static CThreadState auxiliaryThreadState;
	protected static Timer auxiliaryTimer;
	protected static ProgressMonitor secondaryProgressMonitor;
	protected static SecondaryTask secondaryTask;
	protected static SecondaryThread secondaryThread;
	protected static CThreadState secondaryThreadState;
	protected static Timer secondaryTimer;

		
	/**
	 * Requires a selected node whose user object is a StepNodeData, or the cast fails. Only type
	 * 20 opens an editor; any other type just logs a warning.
	 */
	public static void showEditCheck(FactTreeBase treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit check...");

		// get required values
		StepData userObject = (StepData) treeFactory.getSelectedNode().getUserObject();

		// manage specific types
		if (userObject.getType() == 20) {
			ContainerProvider checkEditor;

			// create check editor
			if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null) {
				checkEditor = new RichTextCheckEditor(treeFactory, userObject.getData());
			} else {
				checkEditor = new PlainCheckEditor(treeFactory, userObject.getData());
			}
			
			// show check editor in a dialog box
			checkDialog = new ChooserDialog();
			showDialog(checkDialog, checkEditor, AppContext.terms.getTerm("window_title.Check_editing"), checkEditor.getButtonPanel().getSubmitButton());
		} else {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	/**
	 * Closes the dialog stored by showEditCheck. If no check editor has been shown yet, the field
	 * is null and this call throws.
	 */
	public static void disposeAddCheck() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add check...");

		// close dialog box
		checkDialog.dispose();
	}

	/**
	 * Moves a type 16 node one place earlier among its siblings. For example, a step at index 2 of
	 * 4 is reinserted at index 1. Any other node type returns before the tree is touched.
	 */
	public static void moveStepUp(FactTreeBase treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving step up (tree)...");

		// get selected node and parent's node
		AppTreeNode node = treeFactory.getSelectedNode();

		if (((StepData) node.getUserObject()).getType() != 16) {
			// only steps can be moved
			return;
		}

		// get parent informations
		AppTreeNode parent = (AppTreeNode) node.getParent();
		// The index is read before insert, because reinserting the node changes the sibling
		// positions.
		int index = parent.getIndex(node);

		// perform operation
		if (parent.getChildCount() > 1) {
			// The first-child guard keeps the target index from becoming -1, and the child-count
			// guard skips single-child parents. Even when nothing moves, the tree is still
			// reloaded and the node reselected.
			if (!parent.getFirstChild().equals(node)) {
				// proceed
				parent.insert(node, index - 1);
			}
		}

		// reload tree
		treeFactory.refreshModel();

		// refresh and select the moved node
		TreeBuilder.refreshAndSelect(treeFactory, new TreePath(node.getPath()));
	}

	/**
	 * Mirror of moveStepUp. With 3 children, a step at index 1 is reinserted at index 2, becoming
	 * the last one.
	 */
	public static void moveStepDown(FactTreeBase treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving  step down (tree)...");

		// get selected node and parent's node
		AppTreeNode node = treeFactory.getSelectedNode();

		if (((StepData) node.getUserObject()).getType() != 16) {
			// only steps can be moved
			return;
		}

		// get parent informations
		AppTreeNode parent = (AppTreeNode) node.getParent();
		int index = parent.getIndex(node);

		// perform operation
		if (parent.getChildCount() > 1) {
			// The last-child guard keeps index + 1 from going past the final position.
			if (!parent.getLastChild().equals(node)) {
				// proceed
				parent.insert(node, index + 1);
			}
		}

		// reload tree
		treeFactory.refreshModel();

		// refresh and select the moved node
		TreeBuilder.refreshAndSelect(treeFactory, new TreePath(node.getPath()));
	}
	
	/**
	 * Parses the agents XML and the configurations XML from the sessions facade and takes each
	 * document's first child as its root. It builds the graph nodes from those two roots, then
	 * hands the roots, the nodes and the flag to the panel.
	 */
	public static DependencyGraphPanel buildDependencyGraph(boolean cyclesDetectionOnly) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "building dependency graph...");
		
		// dependencies extractor
		final Node agentsNodeInfo = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.sessions().getAgentsXml()).getFirstChild();
		final Node configurationInfo = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.sessions().getConfigurationsXml()).getFirstChild();
		final Vector nodes = new DependencyGraphBuilder(agentsNodeInfo, configurationInfo).build();
		
		return new DependencyGraphPanel(agentsNodeInfo, configurationInfo, nodes, cyclesDetectionOnly);
	}
	
	/**
	 * The graph is fully built before the dialog is shown, so the XML parsing happens on the
	 * caller's thread.
	 */
	public static void showDependencyGraph(boolean cyclesDetectionOnly) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing dependency graph...");
		auditLogExtraDialog = new ChooserDialog();
		// Both DataAccessFacade calls and the builder run inside buildDependencyGraph here, each
		// time the dialog opens.
		final DependencyGraphPanel graphPanel = buildDependencyGraph(cyclesDetectionOnly);
		showDialog(auditLogExtraDialog, graphPanel, AppContext.terms.getTerm("label.Dependencies_graph"), true, false, null, null);
	}

	public static void disposeDependencyGraph() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing dependency graph...");

		// close dialog box
		auditLogExtraDialog.dispose();
	}

	/**
	 * Opens the forced launcher chooser for the given context. When a default configuration name
	 * is set, it is first selected in the chooser's first combo box.
	 */
	public static void chooseForcedLauncher(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "choose forced launcher...");

		// show forced launcher window
		ForcedLauncherChooser chooser = new ForcedLauncherChooser(context, true);
		// With no default name, the first combo box keeps its initial selection.
		if (AppContext.userPreferences.defaultForcedLauncherConfigurationName != null) {
			chooser.getChooserPanel().getComboBoxes()[0].setSelectedItem(AppContext.userPreferences.defaultForcedLauncherConfigurationName);
		}
		forcedLauncherDialog = new ChooserDialog();
		showDialog(forcedLauncherDialog, chooser, AppContext.terms.getTerm("window_title.Forced_launcher_chooser"));
	}

	public static void disposeForcedLauncher() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing choose forced launcher...");

		// close dialog box
		forcedLauncherDialog.dispose();
	}

	/**
	 * Opens the self-service tests chooser in a dialog whose preferred size is a CDimension built
	 * from AppContext.scale with 800 and 500.
	 */
	public static void chooseSelfServiceTests(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "choose forced launcher...");

		// show self service tests window
		SelfServiceTestsChooser chooser = new SelfServiceTestsChooser(context, true);
		selfServiceTestsDialog = new ChooserDialog();
		selfServiceTestsDialog.setPreferredSize(new CDimension(AppContext.scale, 800, 500));
		showDialog(selfServiceTestsDialog, chooser, AppContext.terms.getTerm("window_title.Self_service_tests_chooser"));
	}

	public static void disposeSelfServiceTests() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing choose forced launcher...");

		// close dialog box
		selfServiceTestsDialog.dispose();
	}

	/**
	 * Only a TestDeleteTarget context builds a panel. A TestcaseSource context, or any other type,
	 * leaves runTestDialog unchanged and shows nothing.
	 */
	public static void showRunTestDialog(CampaignSessionContext context, boolean addToSession) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing run test dialog box...");

		// build panel according to the context type
		if (context instanceof TestDeleteTarget) {
			// create test options
			EmptyOptions runTestPanel = new EmptyOptions((TestDeleteTarget) context, addToSession);

			// A null core from the options panel means there is nothing to show, so no dialog is
			// created.
			if (runTestPanel.getCore() != null) {
				// show component in a dialog box
				runTestDialog = new ChooserDialog();
				runTestDialog.setIconImages(ApplicationLoader.getApplicationIcons(true));
				showDialog(runTestDialog, runTestPanel, AppContext.terms.getTerm("window_title.Run_test"), false, false, runTestPanel.getButtonPanel().getSubmitButton(), null);
			}
		} else if (context instanceof TestcaseSource) {
		}
	}

	/**
	 * Closes the dialog stored by the last successful showRunTestDialog; it throws if none was
	 * ever created.
	 */
	public static void disposeRunTest() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing run test...");

		// close dialog box
		runTestDialog.dispose();
	}

	/**
	 * Only DefectSource contexts are handled, and the dialog appears only when the panel produced
	 * a non-null core.
	 */
	public static void showRunDefectDialog(CampaignSessionContext context, boolean addToSession) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing run defect dialog box...");

		// build panel according to the context type
		if (context instanceof DefectSource) {
			// create run defect panel
			RunDefectPanel runDefectPanel = new RunDefectPanel(context, addToSession);

			if (runDefectPanel.getCore() != null) {
				// show component in a dialog box
				defectDialog = new ChooserDialog();
				defectDialog.setIconImages(ApplicationLoader.getApplicationIcons(true));
				showDialog(defectDialog, runDefectPanel, AppContext.terms.getTerm("window_title.Run_test"), false, false, runDefectPanel.getButtonPanel().getSubmitButton(), null);
			}
		}
	}

	/**
	 * Closes the dialog stored by showRunDefectDialog; it is null until that method has shown one.
	 */
	public static void disposeRunDefect() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing run defect...");

		// close dialog box
		defectDialog.dispose();
	}
	
	/**
	 * Builds three parallel vectors (category nodes, category infos, configuration infos) and
	 * checks that their sizes match. It then applies the session's switch mode to the agents and
	 * acts on the stored session status: "1" creates and starts, "3" resumes from the caches, and
	 * "4" rebuilds and restarts. Finally, it may start an agent loader.
	 */
	public static void startCampaignSession(CampaignSessionDeleteTarget campaignSession, boolean forcedLauncher, boolean executeNotExecutedOnly) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "starting campaign session (forced launcher=" + forcedLauncher+")...");

		// launch thread and perform session
		campaignSession.setForcedLauncher(forcedLauncher);
		campaignSession.setRunning(false);

		// format informations
		Vector categoryNodes = null, categoryInfos = null, configurationInfos = null;
		// Without a forced launcher, the session's own categories and configurations are used
		// unless the session names a non-empty launcher jar. In that case a single placeholder
		// entry carries the jar and launcher configuration instead.
		if (!forcedLauncher) {
			// use session info
			if (campaignSession.getLauncherJar()==null||!(campaignSession.getLauncherJar().length()>0)) {
				// use the session's categories and configurations
				categoryNodes = campaignSession.getCategories();
				categoryInfos = campaignSession.getCategories();
				configurationInfos = campaignSession.getConfigurations();
			}
			else {
				// create a single fake category node
				categoryNodes = new Vector();
				// The placeholder node, category info and configuration info make each vector size
				// 1, so the size check further down always passes on this path.
				categoryNodes.add(new AppTreeNode());
				
				// create a category and config info accordingly to allow external launchers to figure out what to launch
				categoryInfos = new Vector();
				// Id -1 with an empty name marks a category that does not come from the session
				// tree; only the launcher jar is meaningful in it.
				categoryInfos.add(new CategoryInfo(-1, "", campaignSession.getLauncherJar()));
				configurationInfos = new Vector();
				configurationInfos.add(new ConfigurationInfo(-1, "", campaignSession.getLauncherConfig()));
			}
		} else {
			// show forced launcher window
			chooseForcedLauncher((CampaignSessionContext)campaignSession);
			// The launch goes ahead only if the session has a non-empty launcher jar once
			// chooseForcedLauncher returns. Otherwise the method returns without creating or
			// starting anything.
			if (campaignSession.getLauncherJar()==null||!(campaignSession.getLauncherJar().length()>0)) {
				// cancel campaign launch action
				return;
			}
			
			// show or hide buttons according to the launcher type
			if (!campaignSession.getLauncherJar().equals("manual.jar")
				&&!campaignSession.getLauncherJar().equals("simple_manual.jar")
				&&!campaignSession.getLauncherJar().equals("tabular_manual.jar")
				&&!campaignSession.getLauncherJar().equals("tabular_step_manual.jar")
				&&!campaignSession.getLauncherJar().equals("tree_step_manual.jar")) {
				
				// automated launcher: show buttons
				if (campaignSession.getControls().getAutomatedControl()!=null) {
					// Reached for any launcher jar other than the five manual jar names tested
					// above. Each control is null-checked, because a session's controls may lack
					// the automated buttons.
					campaignSession.getControls().getAutomatedControl().setVisible(true);
				}
				if (campaignSession.getControls().getAutomatedExtraControl()!=null) {
					campaignSession.getControls().getAutomatedExtraControl().setVisible(true);
				}
			}
			else {
				// manual launcher: hide buttons
				if (campaignSession.getControls().getAutomatedControl()!=null) {
					// A manual launcher hides the automated controls so they cannot be used during
					// a manual run.
					campaignSession.getControls().getAutomatedControl().setVisible(false);
				}
				if (campaignSession.getControls().getAutomatedExtraControl()!=null) {
					campaignSession.getControls().getAutomatedExtraControl().setVisible(false);
				}
			}
			// Both branches make the common controls visible, so for every forced launcher jar
			// these controls end up shown.
			if (campaignSession.getLauncherJar().equals("tabular_manual.jar")
				||campaignSession.getLauncherJar().equals("tabular_step_manual.jar")
				||campaignSession.getLauncherJar().equals("tree_step_manual.jar")) {
				if (campaignSession.getControls().getCommonControl()!=null) {
					campaignSession.getControls().getCommonControl().setVisible(true);
				}
				if (campaignSession.getControls().getCommonExtraControl()!=null) {
					campaignSession.getControls().getCommonExtraControl().setVisible(true);
				}
			}
			else {
				if (campaignSession.getControls().getCommonControl()!=null) {
					campaignSession.getControls().getCommonControl().setVisible(true);
				}
				if (campaignSession.getControls().getCommonExtraControl()!=null) {
					campaignSession.getControls().getCommonExtraControl().setVisible(true);
				}
			}

			// create a single fake category node
			categoryNodes = new Vector();
			// As on the non-forced path, the forced launcher always runs through one placeholder
			// category whose info and configuration carry the chosen jar and launcher
			// configuration.
			categoryNodes.add(new AppTreeNode());
			
			// create a category and config info accordingly to allow external launchers to figure out what to launch
			categoryInfos = new Vector();
			categoryInfos.add(new CategoryInfo(-1, "", campaignSession.getLauncherJar()));
			configurationInfos = new Vector();
			configurationInfos.add(new ConfigurationInfo(-1, "", campaignSession.getLauncherConfig()));
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- nb real categories : " + categoryNodes.size());
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- category           : " + categoryInfos);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- configuration      : " + configurationInfos);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "- only not executed  : " + executeNotExecutedOnly);

		// Every category node needs exactly one category info and one configuration. For example,
		// 3 categories with 2 configurations shows the missing-configuration error and returns
		// before any agent or session status is changed.
		if (categoryInfos.size() != categoryNodes.size() || configurationInfos.size() != categoryNodes.size()) {
			// some categories lack a category info or a configuration
			CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_session"), AppContext.terms.getTerm("error.content.Missing_conf"), 0);
			return;
		}

		// create a session
		CampaignData sessionPayload = (CampaignData) campaignSession.getTreeTableNode().getUserObject();
		// The node key is the cache key used by all five tables, while the numeric id, turned into
		// a string, is what the data-access calls receive.
		String sessionCacheName = sessionPayload.getUniqueId();

		int sessionId = sessionPayload.getId();
		CampaignSessionFactory sessionFactory = null;
		SessionControl sessionControl = null;
		SessionPanel sessionPanel = null;
		SessionView sessionView = null;
		JFrame frame = null;

		// get switch mode
		String switchMode = campaignSession.getSwitchMode();
		// get agents
		NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(campaignSession.getAgentsXml(), "object");
		// switch mode "2": remove the other agents from the instance table
		if (switchMode.equals("2")) {
			// Switch mode "2" acts only if this application's agent type id is among the session's
			// agents. The loop stops at the first match, and one instance row is inserted only
			// when findAgentInstanceIndex returns 0 or more; otherwise a failure is logged.
			for (int i = 0; i < agentNodes.getLength(); i++) {
				String agentId = agentNodes.item(i).getAttributes().getNamedItem("id").getNodeValue();
				if (agentId.equals(AppContext.currentAgentId)) {
					// Removing...
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Removing all the other agents from the instance table...");
					if (DataAccessFacade.instances().findAgentInstanceIndex(""+sessionId, AppContext.currentAgentId)>=0) {
						Calendar date=CCalendarUtils.getTimezonedInstance();
						DataAccessFacade.eventWriter().addEvent("9", ""+sessionId, CCalendarUtils.calendarToString(date), "10", "67", FactNodeData.formatId((short) 24, Integer.parseInt(AppContext.currentAgentId)));
					} else {
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "Couldn't remove the other agents from the pool!");
					}
					break;
				}
			}
		} else {
			// Switch mode "0" inserts the same instance row, but only after switchAgent returns 0
			// or more. Any mode other than "0" or "2" leaves the agents untouched.
			if (switchMode.equals("0")) {
				// switch the agent
				if (DataAccessFacade.agentStatus().switchAgent(""+sessionId, AppContext.currentAgentId)>=0) {
					Calendar date = CCalendarUtils.getTimezonedInstance();
					DataAccessFacade.eventWriter().addEvent("9", ""+sessionId, CCalendarUtils.calendarToString(date), "10", "67", FactNodeData.formatId((short) 24, Integer.parseInt(AppContext.currentAgentId)));
				} else {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "Couldn't switch the agent!");
				}
			}
		}
		// After either mode, the agent list is read again from the session XML, because the change
		// can alter which agents belong to the session. Other modes keep the list parsed from
		// campaignSession.getAgentsXml().
		if (switchMode.equals("2") || switchMode.equals("0"))
			// Get the new list of agents
			agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.sessions().getSessionXmlFor(""+sessionId)).getFirstChild(), "object");

		// get the session status
		String sessionStatus = DataAccessFacade.sessions().getSessionStatus(""+sessionId);

		// Status "1" is a first start. Every agent's status is reset to 1 and the session status
		// is set to 5. A factory and controller of the kind chosen by useStandardSessionFactory
		// are then created, cached, shown and started.
		if (sessionStatus.equalsIgnoreCase("1")) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Arming the session [CS_" + sessionId + "] for execution...");
			// Initialize all agents statuses for the current session
			// this event is important, cause it's where agent status re-initialization occurs in order to consider previously launched tests as new ones
			String currentAgent = null;
			for (int i = 0; i < agentNodes.getLength(); i++) {
				currentAgent = agentNodes.item(i).getAttributes().getNamedItem("id").getNodeValue();

				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "(re)initializing agent " + currentAgent + "'s status to INITIALIZED...");
				// Resetting each agent makes tests launched earlier for this session count as new
				// again.
				DataAccessFacade.agentStatus().setAgentStatus(sessionPayload.getId(), currentAgent, (short) 1);
			}

			// set the session status and create the session
			DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 5);
			if (campaignSession.isStandardMode()) {
				sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
				sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
			} else {
				sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
				sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
			}

			// put in caches and run the session
			sessionFactories.put(sessionCacheName, sessionFactory);
			sessionControllers.put(sessionCacheName, sessionControl);
			sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
			sessionPanel.getPanel().setVisible(true);
			sessionPanels.put(sessionCacheName, sessionPanel);
			sessionView = new SessionView(sessionFactory, campaignSession, false);
			sessionViews.put(sessionCacheName, sessionView);

			// detailed view window
			frame = new JFrame();
			// The close listener gets the realtime toggle, so closing the detail frame can update
			// that toggle.
			frame.addWindowListener(new WindowCloseListener(new Actions(), campaignSession.getControls().getRealtimeToggle()));
			frame.setTitle(FactNodeData.formatId((short) 9, sessionId) + ": " + AppContext.terms.getTerm("window_title.Test_campaign_details"));
			frame.setIconImages(ApplicationLoader.getApplicationIcons(true));
			frame.getContentPane().add(sessionView.getCore());
			frame.pack();
			frame.setLocationRelativeTo(null);
			// The detail frame is shown only when the realtime-details setting is on, and the
			// toggle is set to the same value so both agree.
			frame.setVisible(AppContext.userPreferences.isShowRealtimeProgressDetails());
			campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.userPreferences.isShowRealtimeProgressDetails());
			detailWindows.put(sessionCacheName, frame);

			// Start order is factory first, then controller, then panel.
			sessionFactory.start();
			sessionControl.start();
			sessionPanel.start();
		} else {
			// Any status other than "1" comes here. The cached factory is reused; if none exists,
			// every object is rebuilt and cached, but nothing is started until the status checks
			// below.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "restarting or resuming a campaign session executed from xstudio...");
			// get all necessary cached elements
			sessionFactory = (CampaignSessionFactory) sessionFactories.get(sessionCacheName);

			// recreate the session if it is not cached
			if (sessionFactory == null) {
				// create thread controller
				if (campaignSession.isStandardMode()) {
					// Same construction as a first start, except the session status is not set to
					// 5 on this path.
					sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
					sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
				} else {
					sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
					sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
				}
				sessionFactories.put(sessionCacheName, sessionFactory);
				sessionControllers.put(sessionCacheName, sessionControl);

				// create the session display
				sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
				sessionPanel.getPanel().setVisible(true);
				sessionPanels.put(sessionCacheName, sessionPanel);
				sessionView = new SessionView(sessionFactory, campaignSession, false);
				sessionViews.put(sessionCacheName, sessionView);

				// detailed view window
				frame = new JFrame();
				frame.addWindowListener(new WindowCloseListener(new Actions(), campaignSession.getControls().getRealtimeToggle()));
				frame.setTitle(FactNodeData.formatId((short) 9, sessionId) + ": " + AppContext.terms.getTerm("window_title.Test_campaign_details"));
				frame.setIconImages(ApplicationLoader.getApplicationIcons(true));
				frame.getContentPane().add(sessionView.getCore());
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(AppContext.userPreferences.isShowRealtimeProgressDetails());
				campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.userPreferences.isShowRealtimeProgressDetails());
				detailWindows.put(sessionCacheName, frame);
			}

			// re-initialize current agents
			// this event is important, cause it's where agent status re-initialization occurs in order to consider previously launched tests as new ones
			String currentAgent = null;
			// Agents are reset to status 1 for every status except "1", including statuses that go
			// on to neither resume nor restart.
			for (int i = 0; i < agentNodes.getLength(); i++) {
				currentAgent = agentNodes.item(i).getAttributes().getNamedItem("id").getNodeValue();

				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "(re)initializing agent " + currentAgent + "'s status to INITIALIZED...");
				DataAccessFacade.agentStatus().setAgentStatus(sessionPayload.getId(), currentAgent, (short) 1);
			}

			// Status "3" resumes: the controller, panel, view and frame are read from the caches
			// under the same key and started again with the cached factory.
			if (sessionStatus.equalsIgnoreCase("3")) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "resuming a campaign session executed from xstudio...");
				// get all necessary cached elements
				sessionControl = (SessionControl) sessionControllers.get(sessionCacheName);
				sessionPanel = (SessionPanel) sessionPanels.get(sessionCacheName);
				sessionView = (SessionView) sessionViews.get(sessionCacheName);
				frame = (JFrame) detailWindows.get(sessionCacheName);

				// resume session
				sessionFactory.start();
				sessionControl.start();
				sessionPanel.start();
			} else {
				// Status "4" always builds a new factory, controller, panel and view, even when
				// cached ones exist. It reuses the cached frame, which the block above creates
				// whenever the factory was missing.
				if (sessionStatus.equalsIgnoreCase("4")) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "restarting a campaign session executed from xstudio...");
					// run a session
					// this part is somehow similar to the first "start-up" process block
					DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 5);
					if (campaignSession.isStandardMode()) {
						sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
						sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
					} else {
						sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.serverSettings, AppContext.currentAgentId, false, null, executeNotExecutedOnly);
						sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
					}
					sessionFactories.put(sessionCacheName, sessionFactory);
					sessionControllers.put(sessionCacheName, sessionControl);

					sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
					sessionPanels.put(sessionCacheName, sessionPanel);
					sessionView = new SessionView(sessionFactory, campaignSession, false);
					sessionViews.put(sessionCacheName, sessionView);
					frame = (JFrame) detailWindows.get(sessionCacheName);
					// Clearing the content pane first makes the frame show only the new view, not
					// the old one next to it.
					frame.getContentPane().removeAll();
					frame.getContentPane().add(sessionView.getCore());
					frame.setVisible(AppContext.userPreferences.isShowRealtimeProgressDetails());
					campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.userPreferences.isShowRealtimeProgressDetails());

					sessionFactory.start();
					sessionControl.start();
					sessionPanel.start();
				}
			}
		}

		// if the session's agent is this agent, load the agents in a thread
		if ((""+campaignSession.getAgentId()).equals(AppContext.currentAgentId)) {
			// extract id from xml
			Vector agentIdNodes = new Vector();
			// Ids and names are gathered into parallel vectors, so entry i of each comes from the
			// same agent node. This block runs only when the session's agent id, as a string,
			// equals this application's agent type id.
			Vector agentNameNodes = new Vector();
			Node agentXml = campaignSession.getAgentsXml();
			NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(agentXml, "object");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				agentIdNodes.add(node.getAttributes().getNamedItem("id").getNodeValue());
				agentNameNodes.add(node.getAttributes().getNamedItem("name").getNodeValue());
			}
			CampaignAgentLoader agentLoader = new CampaignAgentLoader("" + sessionId, agentIdNodes, agentNameNodes);
			agentLoader.start();
		}
	}
	
	/**
	 * Looks up the factory under the campaign node's key. Only sessions started or rebuilt by
	 * startCampaignSession in this process are found; otherwise a warning is logged and nothing is
	 * paused.
	 */
	public static void pauseCampaign(CampaignSessionDeleteTarget campaignSession) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "pausing global test campaign...");

		// pause a session
		String sessionCacheName = ((CampaignData) campaignSession.getTreeTableNode().getUserObject()).getUniqueId();
		CampaignSessionFactory sessionFactory = null;

		// get component
		sessionFactory = (CampaignSessionFactory) sessionFactories.get(sessionCacheName);

		// check if session exists (e.g. only launched within this xstudio instance)
		if (sessionFactory != null) {
			// Only the factory is paused; the controller and panel are left as they are.
			sessionFactory.pause();
		} else {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "session factory does not exist !");
		}
	}


/*
 * Static actions used by the main window. They gather the inputs for the statistics task, run undo
 * and redo on trees and text panels, reveal and select a tree node, and jump to an object from a
 * prefixed id. startStatsCalculation reads categories, connector projects and SUTs through
 * DataAccessFacade, then hands them to a StatsUpdateTask that it starts itself. forceDisplay maps
 * a prefix such as R_ to an object kind, formats the number with IdFormatter and asks
 * AppContext.mainFrame.showNode to display it. When no prefix matches, it searches the defect and
 * requirement nodes by key. All state here is static and shared by every caller.
 */
/**
 * Static actions: statistics calculation, undo/redo, selection of tree nodes
 * and forced display of objects by their prefixed id.
 */


    private static ChooserDialog actionDialog = null;
    
    private static ChooserDialog auxiliaryDialog = null;    
    protected static DefectActionHandler actionHandler;
    
        
        
    /**
     * getPendingNodes hands out this very instance, so callers read and change the same table.
     * Hashtable synchronizes each single call, not sequences of calls.
     */
    private static Hashtable pendingNodes = new Hashtable();

    /**
     * Collects the categories, the projects and folders of each connector and the SUTs,
     * then starts the statistics calculation thread.
     */
    public static void startStatsCalculation() {
        // Cleared before any new data is fetched, so entries from an earlier calculation are gone
        // even if a later step throws.
        CacheStore.entries.removeAllElements();
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", "- calculating progress for categorie's stats...");
        String allCategoriesXML = DataAccessFacade.database().getAllCategories();
        // Get relevant XML information from documents
        Document xmlDocument = CXmlDocumentFactory.createXMLDoc( allCategoriesXML );
        Node planNode = xmlDocument.getFirstChild();
        // Categories arrive as one XML string. The category elements directly under its first
        // child are passed to the task as a NodeList.
        NodeList categoryList = CXmlDocumentFactory.getNodeObjListFromXPath(planNode, "category");
        
		// find max number of defects in each connector
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", "- calculating max progress for defect's stats (XStudio)...");
		// Each type-1 connector adds the fixed string "0", and each connector of the types listed
		// below adds one name per project. Other types add nothing, so the vector may be empty.
		// Unlike the second loop, this loop catches no exception, so one failing connector aborts
		// the whole method before the task is started.
		Vector projectIdList = new Vector();
		// iterate over all the connectors
		for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++) {
		    switch (AppContext.bugTrackingType[i]) {
		    	case 1:
                	projectIdList.add("0");
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                    // collect the names of the connector's projects
                	String connCP = DataAccessFacade.getEngine(i).getProjectsXml();
                	Document doc = CXmlDocumentFactory.createXMLDoc(connCP);
                	Node connProjectNode = doc.getFirstChild();
                	// The //project XPath matches project elements at any depth, not only children
                	// of the first node.
                	NodeList projectList = CXmlDocumentFactory.getNodeObjListFromXPath(connProjectNode, "//project");
                	for (int j = 0; j < projectList.getLength(); j++) {
                		Node projectNode = projectList.item(j);
                		String projectName = projectNode.getAttributes().getNamedItem("name").getNodeValue();
                    	projectIdList.add(projectName);
                	} // end of for j
                	break;
                default:
                    // do nothing
                    break;
            } // end of switch
		} // end of for i
    	
		// for each connector, prepare the list of ids in which to search:
		// - the descendant folder ids for connector type 1
		// - the project ids for the other supported connectors
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", "- calculating max progress for defect's stats (XStudio.web)...");
		// Holds the descendant-folder map fetched for a type-1 connector. It stays empty when
		// there is none, and when several type-1 connectors exist the last fetch wins.
		HashMap descendantFolderIdsHashmap = new HashMap();
    	HashMap connectorFolderIdsHashmap = new HashMap();
		
		for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++) {
			System.out.println("- - - - - CONNECTOR: "+AppContext.bugTrackingConfig.bugTrackingSelection[i]);
			// A fresh list is made per connector, so a connector of an unhandled type still gets
			// an entry, an empty list, in connectorFolderIdsHashmap. Example: types {1, 3, 2} give
			// keys 0, 1 and 2, with key 2 mapped to [].
			ArrayList descendantFolderIdList = new ArrayList();
		    switch (AppContext.bugTrackingType[i]) {
		    	case 1: {
                    descendantFolderIdsHashmap = DataAccessFacade.getFolderConnector().getDescendantFolderIds();
                  	// the descendant folder ids of folder 7, plus folder 7 itself
                  	descendantFolderIdList = (ArrayList)descendantFolderIdsHashmap.get(7);
                  	// This list is the one stored in descendantFolderIdsHashmap, so adding 7
                  	// changes the map's entry too. Both the map and this list therefore contain
                  	// folder 7 itself besides its descendants.
                  	descendantFolderIdList.add(7);
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 15:
            	case 16: {
                	// Errors are caught per connector. A failure keeps the ids gathered so far for
                	// that connector, the list is still stored after the switch, and the loop goes
                	// on to the next connector.
                	try {
                        // collect the ids of the connector's projects
                    	String connCP = DataAccessFacade.getEngine(i).getProjectsXml();
                    	Document doc = CXmlDocumentFactory.createXMLDoc(connCP);
                    	Node connProjectNode = doc.getFirstChild();
                    	NodeList projectList = CXmlDocumentFactory.getNodeObjListFromXPath(connProjectNode, "//project");
                    	for (int j = 0; j < projectList.getLength(); j++) {
                    		Node projectNode = projectList.item(j);
                    		// This loop reads the numeric id attribute where the first loop read
                    		// the name. A non-numeric id throws NumberFormatException, which the
                    		// catch below handles.
                    		int projectId = Integer.parseInt(projectNode.getAttributes().getNamedItem("id").getNodeValue());
                        	descendantFolderIdList.add(projectId);
                    	} // end of for j
                  	} catch (Exception e) {
                		e.printStackTrace();
                  	}
                  	break;
	            }
	            default:
	                // do nothing
	                break;
        } // end of switch
		// add the list of ids found for this connector inside the map connectorFolderIdsHashmap
    	connectorFolderIdsHashmap.put(i, descendantFolderIdList); 
		}
		
		System.out.println("**** descendantFolderIdsHashmap = "+descendantFolderIdsHashmap);
		System.out.println("**** connectorFolderIdsHashmap = "+connectorFolderIdsHashmap);
		
		// collect the ids of all the SUTs
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", "- calculating progress for sut's stats...");
		String sutXML = DataAccessFacade.database().getAllSuts();
		// Turns the id attribute of each returned SUT element into a vector of Integers.
		Vector sutIdVector = CConversionUtils.xmlObjectsToIntegerVector(sutXML, "id");
		System.out.println("- - - - sutIds = "+sutIdVector);
		
		// The first argument is null. The task receives the very collections built above, not
		// copies.
		StatsUpdateTask statsUpdateTask = new StatsUpdateTask(
				null,
				categoryList, 
				projectIdList,
				descendantFolderIdsHashmap,
				connectorFolderIdsHashmap,
				sutIdVector);
		// The task is started only after every input has been gathered, so it never sees a
		// partially built category, project or SUT list.
		statsUpdateTask.start();	
    	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", "- returning from CActions's thread starts...");
    }

    /**
     * undo.
     *
     *
     * @param a_object the tree or text panel whose last edit is undone
     */
    public static void undo(Object a_object) {
    
        // Only EditableTree and EditableTextPanel are handled. Any other object, and null, for
        // which instanceof is false, is ignored silently.
        if (a_object instanceof EditableTree) {
            EditableTree w_tree = (EditableTree) a_object;
            // Tree edits go through the tree's own undo manager with no catch, so an exception
            // from it reaches the caller.
            w_tree.getUndoManager().undo();
        } else if (a_object instanceof EditableTextPanel) {
            EditableTextPanel w_textPane = (EditableTextPanel) a_object;
            // The cast to AbstractDocument, which exposes getUndoableEditListeners, sits outside
            // the try, so a failure there reaches the caller.
            AbstractDocument w_doc = (AbstractDocument) w_textPane.getTextPane().getDocument();
    
            try {
                // The first registered undoable edit listener is taken to be the UndoHandler. With
                // no listener the index throws, and with another listener type the cast throws.
                // Both cases land in the catch, as does any exception from undo() itself, and all
                // are reported with the same message.
                UndoHandler w_undoMgr = (UndoHandler) w_doc.getUndoableEditListeners()[0];
                w_undoMgr.undo();
            } catch (Exception w_e) {
                System.err.println("no undoableEditListener detected!");
            }
        }
    }

    /**
     * redo.
     *
     * @param a_object
     *            the tree or text panel whose last undone edit is redone
     */
    public static void redo(Object a_object) {
    
        // Mirrors undo: the same dispatch on type, the same silent skip of other objects, and the
        // same listener lookup and catch for text panels.
        if (a_object instanceof EditableTree) {
            EditableTree w_tree = (EditableTree) a_object;
            w_tree.getUndoManager().redo();
        } else if (a_object instanceof EditableTextPanel) {
            EditableTextPanel w_textPane = (EditableTextPanel) a_object;
            AbstractDocument w_doc = (AbstractDocument) w_textPane.getTextPane().getDocument();
            try {
                UndoHandler w_undoMgr = (UndoHandler) w_doc.getUndoableEditListeners()[0];
                w_undoMgr.redo();
            } catch (Exception w_e) {
                System.err.println("no undoableEditListener detected!");
            }
        }
    }

    /**
     * @return Returns the pendingNodes.
     */
    public static Hashtable getPendingNodes() {
        return pendingNodes;
    }

    /**
     * Delegates with traceChange set to true.
     */
    public static void expandAndSelectNode(FactTreeBase treeFactory, TreeNode newNode) {
    	expandAndSelectNode(treeFactory, newNode, true);
    }

    /**
     * Reveals newNode and schedules NodeScroller. It then selects the node and replays a left
     * mouse press at its centre, so the panel's listeners react as if the user had clicked it.
     */
    public static void expandAndSelectNode(FactTreeBase treeFactory, TreeNode newNode, boolean traceChange) {
	    // the selected node
	    TreeNode node = newNode; 
		// get the path of the selected node (will be parent+this node)
		TreePath path = new TreePath(node.getPath());
		// traceChange is passed on to NodeScroller as its expand flag.
		boolean isToBeExpanded = traceChange; 
		String pathstr = path.toString();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[tree fact     ]  ", "expanding tree node \"" + pathstr + "\"...");
		// expand the path (in case it wasn't done already)
		treeFactory.expandPathWithParents(path.getParentPath());
		// get the bounds of the node to select
		Rectangle rect = treeFactory.getTable().getTree().getPathBounds(path);
		// JTree gives no bounds while the path lies under a collapsed parent, which is why the
		// parent path is expanded first. If bounds are still missing, nothing is selected and only
		// an error is traced.
		if (rect != null) {
		    // invokeLater queues the scroller on the event thread behind the current work, so it
		    // runs after the selection below has been set.
		    SwingUtilities.invokeLater(new NodeScroller(node, treeFactory, isToBeExpanded));
		    // select node to scroll to
		    treeFactory.getTable().getTree().setSelectionPath(path);
		    // generate a 'click' action on the current selected node (selected above)
		    // x pos of click, centered on the width of the node
		    int clickX = (rect.x + (rect.width / 2));
		    // y pos of click, centered on the height of the node
		    int clickY = (rect.y + (rect.height / 2) + (0 * (0 + 1)));
		    // generate the click
		    MouseEvent e = new MouseEvent(treeFactory.getTable(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, clickX, clickY, 1, false);
		    // The synthetic press goes straight to each listener of the tree panel rather than
		    // being posted to the event queue, so the listeners all run now, in the order
		    // getMouseListeners returns. Example: bounds x=10, width=80, y=32, height=16 give a
		    // click at (50, 40).
		    for (MouseListener ml : treeFactory.getTable().getMouseListeners()) {
			        ml.mousePressed(e);
		    }
		    } else {
		        CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[srch tree list]  ", "cannot find bounds of the node to select !!!");				
		    }		
    }
      
	/**
	 * Delegates with traceChange set to true.
	 */
	public static void forceDisplay(String IDInStr) {
		forceDisplay(IDInStr, true);
	}
	  
	// Takes a prefix + id as parameter, and displays the corresponding object according to the prefix
	public static void forceDisplay(String IDInStr, boolean traceChange) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[toolbar       ]  ", "forced display of "+IDInStr+" (traceChange="+traceChange+")");
		Object treeFactory = null;
		String objectNumber = "";
		// Everything below runs in one try. A malformed number ("R_x" or a bare "R_"), a null id
		// or a failing lookup therefore ends in the catch's invalid-id dialog instead of
		// propagating.
		try {
			String objectId = "";
			// Each prefix ends with an underscore, so none is the start of another, and the order
			// of the checks never changes which branch runs. Each branch strips its prefix, parses
			// the rest as an int and formats it with its own kind code. For example, "R_12" gives
			// formatId(4, 12) and then showNode(4, ...).
			if (IDInStr.startsWith("SU_")) {
	      		objectNumber = IDInStr.substring("SU_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 11, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 2, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CM_")) {
	      		objectNumber = IDInStr.substring("CM_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 13, Integer.parseInt(objectNumber));
	  			// CM_ uses the same showNode first argument as SU_ but its own kind code, 13.
	  			// Several other prefixes below share a first argument the same way.
	  			AppContext.mainFrame.showNode((short) 2, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("R_")) {
	      		objectNumber = IDInStr.substring("R_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 4, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 4, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("S_")) {
	      		objectNumber = IDInStr.substring("S_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 5, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 5, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CT_")) {
	      		objectNumber = IDInStr.substring("CT_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 2, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 7, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("T_")) {
	      		objectNumber = IDInStr.substring("T_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 6, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 7, false, objectId, traceChange);
	  			// also select the node in the test tree
	  			TreeNode testNode = (TreeNode) AppContext.mainFrame.getTestTreePanel().getTreeFactory().getNodesById().get(objectId);
	  			// The test may be missing from the test tree's id map, in which case only the
	  			// showNode display remains.
	  			if (testNode != null) {
	  				AppContext.mainFrame.getTestTreePanel().getTreeFactory().selectNode(testNode);
	  			}
	  			return;
			} else if (IDInStr.startsWith("TC_")) {
	      		// A testcase is shown through its parent test. The test is found in the database,
	      		// displayed and selected, and then the testcase is selected in the testcase tree
	      		// held by the test tree factory.
	      		objectNumber = IDInStr.substring("TC_".length(), IDInStr.length());
	      		// id of the test the testcase belongs to
	      		int testId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.database()
	      				.getParentTest(objectNumber)).getFirstChild(), "object/@id");
	      		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[toolbar       ]  ", "forced display of test " + testId);
	      		// The parent test id read from object/@id of the database answer is formatted with
	      		// kind 6, the same as a T_ id.
	      		objectId = FactNodeData.buildKey((short) 6, testId);
	      		// Kind 7 formats the testcase id so that it matches the keys of
	      		// getTestcaseNodesById.
	      		String testcaseId = FactNodeData.buildKey((short) 7, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 7, false, objectId, traceChange);
	  			TreeNode testNode = (TreeNode) AppContext.mainFrame.getTestTreePanel().getTreeFactory().getNodesById().get(objectId);
	  			if (testNode != null) {
	  				AppContext.mainFrame.getTestTreePanel().getTreeFactory().selectNode(testNode);
	  				TestTreeFactory testTreeFactory = (TestTreeFactory) AppContext.mainFrame.getTestTreePanel().getTreeFactory();
	  				// The testcase is selected only when both the test and the testcase have
	  				// nodes. Either way the method then returns without an error.
	  				if ((TreeNode) testTreeFactory.getTestcaseNodesById().get(testcaseId) != null) {
	  					TreeBuilder.selectNodeById(testTreeFactory.getTestcaseTreePanel().getTreeFactory(), testcaseId, false, traceChange);
	  					return;
	  				}
	  			}
	  			return;
			} else if (IDInStr.startsWith("C_")) {
	      		objectNumber = IDInStr.substring("C_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 8, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SC_")) {
	      		objectNumber = IDInStr.substring("SC_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 25, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("US_")) {
	      		objectNumber = IDInStr.substring("US_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 12, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 1, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("UG_")) {
	      		objectNumber = IDInStr.substring("UG_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 33, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 1, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("DO_")) {
	      		objectNumber = IDInStr.substring("DO_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 30, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 10, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("AG_")) {
	      		objectNumber = IDInStr.substring("AG_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 24, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 3, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("ES_")) {
	      		objectNumber = IDInStr.substring("ES_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 35, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CS_")) {
	      		objectNumber = IDInStr.substring("CS_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 9, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("D_")) {
	      		objectNumber = IDInStr.substring("D_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 10, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 9, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("PR_")) {
	      		objectNumber = IDInStr.substring("PR_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 26, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SP_")) {
	      		objectNumber = IDInStr.substring("SP_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 28, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("TA_")) {
	      		objectNumber = IDInStr.substring("TA_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 27, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SR_")) {
	      		objectNumber = IDInStr.substring("SR_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 34, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 11, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("A_")) {
	      		objectNumber = IDInStr.substring("A_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 37, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RT_")) {
	      		objectNumber = IDInStr.substring("RT_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 38, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RS_")) {
	      		objectNumber = IDInStr.substring("RS_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 39, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RC_")) {
	      		objectNumber = IDInStr.substring("RC_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 40, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("FL_")) {
	      		objectNumber = IDInStr.substring("FL_".length(), IDInStr.length());
	      		objectId = FactNodeData.buildKey((short) 3, Integer.parseInt(objectNumber));
	  			// the folder's tree type decides in which tree it is displayed
	  			treeFactory = DataAccessFacade.getFolderManager().getTreeType(objectNumber);
	    		// The folder manager decides the tree for this folder number. Its answer is cast
	    		// to Short and unboxed for showNode, so a null answer throws and ends in the error
	    		// dialog.
	    		AppContext.mainFrame.showNode((Short)treeFactory, false, objectId, traceChange); 
	  			return;
			} else if (IDInStr.startsWith("Z_")) {
				// root node of a tree, the number is the tree type
				short treeType = Short.parseShort(IDInStr.substring("Z_".length(), IDInStr.length()));
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[toolbar       ]  ", "forced display of root - tree type " + TreeTypes.getName(treeType));
				// Only tree types 1 to 12 are displayed. The root id is kind 1's prefix followed
				// by the type number, so "Z_4" shows that prefix plus "4" in tree 4. Any other
				// number returns quietly, without the error dialog.
				switch (treeType) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						AppContext.mainFrame.showNode(treeType, false, IdFormatter.getPrefix((short) 1) + treeType, traceChange);
						return;
					default:
						return;
				}
			} else {
					// JIRA connector.
					// Check if current defect connector is JIRA. If yes, the id may be a JIRA bug.
					if (AppContext.bugTrackingType[0] == 10||
							AppContext.bugTrackingType[0] == 6)
					{
						// JIRA CONNECTOR
						CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "unrecognized prefix! searching for a JIRA bug...");
						// An unrecognized prefix is looked up as a key in the defect nodes, but
						// only when the connector at index 0 has type 10 or 6. The other
						// connectors are not consulted.
						boolean found = false;
						DefectData defElement;
						Enumeration myenum = AppContext.getDefectNodes().elements();
						while ((found == false) && myenum.hasMoreElements()) {
							defElement = (DefectData)((TreeNode)myenum.nextElement()).getUserObject();
							// Keys match ignoring case, so "abc-12" finds a node keyed "ABC-12".
							// The first match in enumeration order wins.
							if (IDInStr.equalsIgnoreCase(defElement.getKey())) {
								found = true;
								CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "found a JIRA bug...");
				      			// Switches to the defects tab, then selects the node by its node
				      			// id rather than by the key that matched.
				      			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.defectsTabIndex);
								TreeBuilder.selectNodeById(AppContext.mainFrame.getDefectTreePanel().getTreeFactory(), defElement.getUniqueId(), false, traceChange);
								return;
							}
						} // end of while
					}
					// no JIRA bug found: the id may be a JIRA requirement
					if (AppContext.requirementConnectorTypes[0] == 10||
							AppContext.requirementConnectorTypes[0] == 6)
					{
						// JIRA CONNECTOR
						CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "unrecognized prefix! searching for a JIRA requirement...");
						// Reached when the defect search found nothing or was skipped. The same
						// key search then runs over the requirement nodes if the first requirement
						// connector has type 10 or 6.
						boolean found = false;
						TreeNodeData reqElement;
						Enumeration myenum = AppContext.getRequirementNodes().elements();
						while ((found == false) && myenum.hasMoreElements()) {
							reqElement = (TreeNodeData)((TreeNode)myenum.nextElement()).getUserObject();
							if (IDInStr.equalsIgnoreCase(reqElement.getKey())) {
								found = true;
								CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "found a JIRA requirement...");
				      			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.requirementsTabIndex);
								TreeBuilder.selectNodeById(AppContext.mainFrame.getRequirementTreePanel().getTreeFactory(), reqElement.getNodeId(), false, traceChange);
								return;
							}
						} // end of while
						//  Report error
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[toolbar       ]  ", "Invalid prefix!");
						// Reached only when the requirement search ran and found nothing.
						CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.terms
								.getTerm("error.title.Invalid_id"), AppContext.terms.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
						return;
					}
					//  Report error
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[toolbar       ]  ", "Invalid prefix!");
					// Reached when the requirement connector check fails, whether or not the
					// defect search ran before it.
					CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.terms
							.getTerm("error.title.Invalid_id"), AppContext.terms.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
					return;
			}
		} catch (Exception e) {
			// Any exception in the branches above, including one from showNode or selectNode, ends
			// here with the same invalid-id dialog as an unknown prefix, so a user cannot tell the
			// two apart.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[toolbar       ]  ", "Exception while trying to select the item!");
			CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.terms
					.getTerm("error.title.Invalid_id"), AppContext.terms.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	  

/*
 * Opens and closes the client's chooser dialogs and applies defect and asset rules to the test
 * tree, all through static methods and shared static fields. The filter methods turn the nodes
 * picked in the filter tree into ids, fetch an XML export for them, pull every object id out with
 * XPath and select those test nodes through the host's FactTreeBase. Under the AND rule they narrow
 * the current selection. Each show method builds a model panel, stores a fresh ChooserDialog in a
 * static field and passes both to showDialog. The matching dispose method closes whatever that
 * field holds, so show must come first.
 */
/**
 * Every member is static, so the class keeps one set of dialogs, monitors and timers for the whole
 * client. Implementing IClientConstants, IConstants and IConstantsThread makes their constants
 * usable here without qualification.
 */

																														
	
		

	/*****************************************************************************************
	 * Applying filter by defect rule.
	 ****************************************************************************************/
	public static void filterTestsByDefects(FilterTreeHost filterHost, boolean filterEnabled, String rule) {
		// The rule is traced before anything else. A null rule still prints here as the text null,
		// but it fails later at rule.equals when the filter is enabled.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "checking tests nodes inherited from some defects (" + rule + ")...");
		// Only the enabled path reads the filter nodes and changes the selection. The disabled
		// path below ignores rule entirely.
		if (filterEnabled==true) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter enabled");
			// The root node is fetched only to guard against an empty test tree. The ids to filter
			// on come from the nodes picked in the filter tree, not from this root.
			TreeNode rootNode = filterHost.getTreeFactory().getRoot();
			Vector filterNodes = filterHost.getFilterNodes();
			// checks root node
			if (rootNode==null) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[actions       ]  ", "null root test tree node !!!");
				// Returning here leaves the test tree's selection and node state exactly as they
				// were.
				return;
			}
			// checks filter node
			if (filterNodes==null || filterNodes.size()==0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[actions       ]  ", "null root filter tree node !!!");
				// An empty filter list is treated like a missing one: there is nothing to export,
				// so the method stops without touching the selection.
				return;
			}
			// The export call takes the ids as strings, so each numeric id is turned into its
			// decimal text, for example id 42 becomes "42".
			Vector filterNodesIds = new Vector();
			DefectData testData;
			TreeNode node;
			for (int i=0; i<filterNodes.size(); i++) {
				node=(TreeNode)filterNodes.get(i);
				// Every filter node must carry a TestNodeData user object. Any other kind of node
				// in the list throws ClassCastException before the export runs.
				testData=(DefectData)node.getUserObject();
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
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Filter rule            = " + rule);
			// The rule is compared with the localized label for AND, so the caller must pass the
			// exact text the combo box shows. Any other string, including the OR label, takes the
			// plain selection path below.
			if (rule.equals(AppContext.terms.getTerm("combobox.AND"))) {
				// previously filtered tests
				Vector filteredNodes = filterHost.getTreeFactory().getCheckedNodeIds((short) 6);
				// relies on the number of filtered tests to check for a previously applied filter
				if (filteredNodes.size()>0) {
					// A non-empty previous selection means an earlier rule is already applied, so
					// this one narrows it. With nothing selected yet, the AND rule acts as a first
					// rule and simply selects the exported ids.
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "already selected tests = " + filteredNodes);
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "current rule selection = " + testIds);
					// Keeps only tests picked by both rules. With 3, 5 and 8 already selected and
					// 5, 8 and 11 from this export, the new selection is 5 and 8.
					Vector intersection = CUtils.vectorIntersection(filteredNodes, testIds);
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "new selection tests    = " + intersection);
					// sets new filter ensemble's selection
					filterHost.getTreeFactory().setSelectAndFilterStateRecursive(filterHost.getTreeFactory().getRoot(), (short) 1);
					// The selection was cleared just before this call, so the narrowed set
					// replaces the earlier one instead of being added to it.
					filterHost.getTreeFactory().setSelectAndFilterState((short) 6, intersection, (short) 2);
				}
				else
					filterHost.getTreeFactory().setSelectAndFilterState((short) 6, testIds, (short) 2);
			}
			else 
				filterHost.getTreeFactory().setSelectAndFilterState((short) 6, testIds, (short) 2);
		}
		else {
			// Turning the filter off skips the root and filter-node checks and queries no export.
			// It only resets every node from the root down.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter disabled");
			// disables defect rule filter : reset all test tree nodes
			filterHost.getTreeFactory().setSelectAndFilterStateRecursive(filterHost.getTreeFactory().getRoot(), (short) 1);
			// Both disable paths finish with applyChanges after resetNodes, while the enabling
			// paths never call it. Keep this pair together when changing the reset.
			filterHost.getTreeFactory().refreshModel();
		}
	}

	/*****************************************************************************************
	 * Selects test nodes from the currently applied asset selection rule.
	 ****************************************************************************************/
	public static void filterTestsByAssets(FilterTreeHost filterHost, boolean filterEnabled, String rule) {
		// Same flow as filterTestsByDefects, except that the filter nodes are assets and the
		// export comes from exportAssets. The ids that export yields are still used to select test
		// nodes.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "checking tests nodes inherited from some assets (" + rule + ")...");
		// When filterEnabled is false, the method goes straight to the full reset at the end.
		if (filterEnabled==true) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter enabled");
			// As in the defect filter, the root is read only for the null check below.
			TreeNode rootNode = filterHost.getTreeFactory().getRoot();
			Vector filterNodes = filterHost.getFilterNodes();
			// checks root node
			if (rootNode==null) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[actions       ]  ", "null root test tree node !!!");
				// Leaves the tree untouched when it has no root.
				return;
			}
			// checks filter node
			if (filterNodes==null || filterNodes.size()==0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[actions       ]  ", "null root filter tree node !!!");
				// No asset chosen means no export, and the current selection is kept as it is.
				return;
			}
			// Asset ids are sent to the export as decimal strings, like the test ids in the defect
			// filter.
			Vector filterNodesIds = new Vector();
			AssetData assetData;
			TreeNode node;
			for (int i=0; i<filterNodes.size(); i++) {
				node=(TreeNode)filterNodes.get(i);
				// Each filter node must hold an AssetNodeData. A test node mixed into the list
				// throws ClassCastException here, before any export call.
				assetData=(AssetData)node.getUserObject();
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
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "Filter rule            = " + rule);
			// AND handling is identical to the defect filter: the same label comparison and the
			// same reliance on the current selection to detect an earlier rule.
			if (rule.equals(AppContext.terms.getTerm("combobox.AND"))) {
				// previously filtered tests
				Vector filteredNodes = filterHost.getTreeFactory().getCheckedNodeIds((short) 6);
				// relies on the number of filtered tests to check for a previously applied filter
				if (filteredNodes.size()>0) {
					// Reached only when some test is already selected, that is, after an earlier
					// rule has been applied.
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "already selected tests = " + filteredNodes);
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "current rule selection = " + testIds);
					// For example, with 2 and 4 selected by an earlier defect rule and 4 and 6
					// linked to the chosen assets, only 4 remains.
					Vector intersection = CUtils.vectorIntersection(filteredNodes, testIds);
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "new selection tests    = " + intersection);
					// sets new filter ensemble's selection
					filterHost.getTreeFactory().setSelectAndFilterStateRecursive(filterHost.getTreeFactory().getRoot(), (short) 1);
					// Selects the narrowed set after the clear, replacing the earlier selection
					// rather than extending it.
					filterHost.getTreeFactory().setSelectAndFilterState((short) 6, intersection, (short) 2);
				}
				else
					filterHost.getTreeFactory().setSelectAndFilterState((short) 6, testIds, (short) 2);
			}
			else {
				// previously selected tests are ignored
				filterHost.getTreeFactory().setSelectAndFilterState((short) 6, testIds, (short) 2);
			}
		}
		else {
			// The disabled asset filter resets the same whole tree from the root as the disabled
			// defect filter. Turning either one off therefore also resets nodes the other rule may
			// have selected.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter disabled");
			// disables asset rule filter : reset all test tree nodes
			filterHost.getTreeFactory().setSelectAndFilterStateRecursive(filterHost.getTreeFactory().getRoot(), (short) 1);
			// applyChanges again follows resetNodes, as in the defect filter's disable path.
			filterHost.getTreeFactory().refreshModel();
		}
	}

	/*****************************************************************************************
	 * Removes a node from the filter tree.
	 ****************************************************************************************/
	public static void deleteFilterNode(FactTreeBase treeFactory) {
		// Filter-tree node removal is delegated wholly to the given FactTreeBase.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "deleting node (filter tree)...");
		// removeNode takes no argument, so which node goes is decided entirely by the
		// FactTreeBase's own state. Nothing here checks that a node is chosen.
		treeFactory.deleteSelectedNode();
	}

	/*****************************************************************************************
	 * Opens a chooser window for testcase sorting definition.
	 ****************************************************************************************/
	public static void showTestcaseSorting(SortingRequest sortingRequest) {
		// Builds the sorting model from the XML of the sorting currently assigned to the host's
		// test tree, then shows it in a larger dialog.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		// AppContext.scale is in place when the window is shown. Dialogs without this call
		// leave sizing to ChooserDialog and showDialog.
		testcaseSortingDialog.setPreferredSize(new CDimension(AppContext.scale, 850, 500));
		// The model supplies its own default button, taken from its button bar.
		showDialog(testcaseSortingDialog, model,
				AppContext.terms.getTerm("window_title.Sort_testcases"),
				model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for testcase sorting definition.
	 ****************************************************************************************/
	public static void disposeTestcaseSorting() {
		// Pairs with showTestcaseSorting and must run after it.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing campaign session report chooser...");
		// The chooser model is built first and may already be cancelled on construction.
		CampaignReportChooser model = new CampaignReportChooser(reportSubContext);
		// When the model reports it is cancelled, no dialog is created. campaignReportDialog then
		// still holds the previous window, which disposeCampaignReportChooser would close.
		if (!model.isCancelled()) {
			// views
			campaignReportDialog = new ChooserDialog();
			showDialog(campaignReportDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for campaign report selection.
	 ****************************************************************************************/
	public static void disposeCampaignReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing campaign session report chooser...");
		// Closes the dialog from the last non-cancelled showCampaignReportChooser. The field is
		// null if no such call happened, which makes this throw NullPointerException.
		campaignReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for testplan selection.
	 ****************************************************************************************/
	public static void showTestplanChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing individual testplan chooser...");
		// Same cancel check as the report choosers: a cancelled model shows nothing.
		TestplanChooser model = new TestplanChooser(reportContext);
		// Only a non-cancelled model replaces testplanDialog.
		if (!model.isCancelled()) {
			// views
			testplanDialog = new ChooserDialog();
			showDialog(testplanDialog, model,
					AppContext.terms.getTerm("window_title.Testplan_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for testplan selection.
	 ****************************************************************************************/
	public static void disposeTestplanChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing individual testplan chooser...");
		// Disposes the dialog held in testplanDialog, which only a non-cancelled
		// showTestplanChooser sets.
		testplanDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for sut report selection.
	 ****************************************************************************************/
	public static void showSutReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing sut report chooser...");
		// Built from the same CampaignSessionContext type as the other report choosers.
		SutReportChooser model = new SutReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			requirementPickerDialog = new ChooserDialog();
			showDialog(requirementPickerDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for sut report selection.
	 ****************************************************************************************/
	public static void disposeSutReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing sut report chooser...");
		// Closes requirementPickerDialog, the field filled by showSutReportChooser.
		requirementPickerDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for requirement report selection.
	 ****************************************************************************************/
	public static void showRequirementReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing requirement report chooser...");
		// A model cancelled at construction means no window, and requirementReportDialog is left
		// as before.
		RequirementReportChooser model = new RequirementReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			requirementReportDialog = new ChooserDialog();
			// Uses the shared Report_chooser title key, like the other report choosers.
			showDialog(requirementReportDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for requirement report selection.
	 ****************************************************************************************/
	public static void disposeRequirementReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing requirement report chooser...");
		// Closes requirementReportDialog, set only by a non-cancelled
		// showRequirementReportChooser.
		requirementReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for specification report selection.
	 ****************************************************************************************/
	public static void showSpecificationReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing specification report chooser...");
		// A cancelled model skips the dialog and leaves specificationReportDialog unchanged.
		SpecificationReportChooser model = new SpecificationReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			specificationReportDialog = new ChooserDialog();
			showDialog(specificationReportDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for specification report selection.
	 ****************************************************************************************/
	public static void disposeSpecificationReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing specification report chooser...");
		// Closes specificationReportDialog from the last shown specification report chooser.
		specificationReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for task report selection.
	 ****************************************************************************************/
	public static void showTaskReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing task report chooser...");
		// Same pattern for tasks: the dialog is created only for a model that is not cancelled.
		TaskReportChooser model = new TaskReportChooser(reportContext);
		if (!model.isCancelled()) {
			// views
			taskReportDialog = new ChooserDialog();
			showDialog(taskReportDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for task report selection.
	 ****************************************************************************************/
	public static void disposeTaskReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing task report chooser...");
		// Closes taskReportDialog from the last shown task report chooser.
		taskReportDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect report selection.
	 ****************************************************************************************/
	public static void showDefectReportChooser(CampaignSessionContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing defect report chooser...");
		// ReportPanel is built from a campaign session context here and from a DefectReportContext
		// in showDefectReportChooserFromContext. Both entry points store their window in
		// defectPickerDialog.
		ReportPanel model = new ReportPanel(reportContext);
		if (!model.isCancelled()) {
			// views
			defectPickerDialog = new ChooserDialog();
			showDialog(defectPickerDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect report selection.
	 ****************************************************************************************/
	public static void showDefectReportChooserFromContext(DefectReportContext reportContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing defect report chooser...");
		// Uses the same dialog field as showDefectReportChooser, so a single
		// disposeDefectReportChooser closes whichever of the two opened last.
		ReportPanel model = new ReportPanel(reportContext);
		if (!model.isCancelled()) {
			// views
			defectPickerDialog = new ChooserDialog();
			showDialog(defectPickerDialog, model,
					AppContext.terms.getTerm("window_title.Report_chooser"),
					model.getButtonBar().getSubmitButton());
		}
	}

	/*****************************************************************************************
	 * Closes the chooser window for defect report selection.
	 ****************************************************************************************/
	public static void disposeDefectReportChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing defect report chooser...");
		// Closes defectPickerDialog for either defect report entry point.
		defectPickerDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showCampaignDefectChooser(CampaignSessionPanel session) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing defect chooser (CDispPanel_CampaignSessionContent)...");
		// The defect choosers skip the cancel check: a dialog is always created.
		CampaignDefectChooser model = new CampaignDefectChooser(session);
		defectChooserDialog = new ChooserDialog();
		// Uses the longer showDialog form with two boolean flags and a trailing null. This call
		// and the exploratory one pass false for both flags.
		showDialog(defectChooserDialog, model,
				AppContext.terms.getTerm("window_title.Defects_chooser"),
				false, false, model.getButtonBar().getSubmitButton(), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showExploratoryDefectChooser(ExploratorySessionPanel session) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing defect chooser (CPanel_RunExploratorySession)...");
		// Built from the exploratory session panel. Its window goes into the same
		// defectChooserDialog field as the campaign chooser.
		ExploratoryDefectChooser model = new ExploratoryDefectChooser(session);
		defectChooserDialog = new ChooserDialog();
		// Same flags as the campaign defect chooser.
		showDialog(defectChooserDialog, model,
				AppContext.terms.getTerm("window_title.Defects_chooser"),
				false, false, model.getButtonBar().getSubmitButton(), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for defect choosing.
	 ****************************************************************************************/
	public static void showBugGenerationDefectChooser(BugGenerationPanel panel) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing defect chooser (CPanel_GenerateBugs)...");
		// Built from the bug generation panel, sharing defectChooserDialog with the other two
		// defect choosers.
		BugGenerationDefectChooser model = new BugGenerationDefectChooser(panel);
		defectChooserDialog = new ChooserDialog();
		// Only the bug generation chooser passes true for the first flag.
		showDialog(defectChooserDialog, model,
				AppContext.terms.getTerm("window_title.Defects_chooser"),
				true, false, model.getButtonBar().getSubmitButton(), null);
	}

	/*****************************************************************************************
	 * Closes the chooser window for defect choosing.
	 ****************************************************************************************/
	public static void disposeDefectChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing defect chooser...");
		// Closes whichever of the three defect choosers was opened last, since all of them share
		// defectChooserDialog.
		defectChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for attachement revisions.
	 ****************************************************************************************/
	public static void showAttachmentRevisions(AttachmentContext aCtx, int revision, Node xmlData) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing attachment revisions...");
		// The revision number and XML data go straight to the model.
		AttachmentRevisionsChooser model = new AttachmentRevisionsChooser(aCtx, revision, xmlData);
		attachmentRevisionsDialog = new ChooserDialog();
		// Preferred size is 450 by 350 as a CDimension in display units, set before showing.
		attachmentRevisionsDialog.setPreferredSize(new CDimension(AppContext.scale, 450, 350));
		// This is the only four-argument call that passes null as the default button instead of
		// one taken from the model's button bar.
		showDialog(attachmentRevisionsDialog, model, AppContext.terms.getTerm("window_title.Attachment_revisions"), null);
	}

	/*****************************************************************************************
	 * Opens a chooser window for search or selection ...
	 ****************************************************************************************/
	public static void showSearchChooser(SearchContext ctx, short chooserScope) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing search chooser...");
		// chooserScope is passed unchanged into SearchChooser. The dialog and its title are the
		// same for every scope.
		SearchChooser model = new SearchChooser(ctx, chooserScope);
		searchChooserDialog = new ChooserDialog();
		showDialog(searchChooserDialog, model, AppContext.terms.getTerm("window_title.Search_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for search or selection ...
	 ****************************************************************************************/
	public static void disposeSearchChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing search chooser...");
		// Closes searchChooserDialog from the last showSearchChooser call.
		searchChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for selection...
	 ****************************************************************************************/
	public static void showFilterTestChooser(FilterTestAttributesPanel attributesPanel) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter test chooser...");
		// The test and req filter choosers are built from the attributes panel passed in and share
		// the Filter_chooser title key.
		FilterTestChooser model = new FilterTestChooser(attributesPanel);
		filterTestChooserDialog = new ChooserDialog();
		showDialog(filterTestChooserDialog, model, AppContext.terms.getTerm("window_title.Filter_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for selection ...
	 ****************************************************************************************/
	public static void disposeFilterTestChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing filter test chooser...");
		// Closes filterTestChooserDialog. It throws NullPointerException if showFilterTestChooser
		// never ran.
		filterTestChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window for selection...
	 ****************************************************************************************/
	public static void showFilterReqChooser(FilterReqAttributesPanel attributesPanel) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter req chooser...");
		// Same construction as the test filter chooser, but with a FilterReqAttributesPanel.
		FilterReqChooser model = new FilterReqChooser(attributesPanel);
		filterReqChooserDialog = new ChooserDialog();
		showDialog(filterReqChooserDialog, model, AppContext.terms.getTerm("window_title.Filter_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for selection ...
	 ****************************************************************************************/
	public static void disposeFilterReqChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing filter req chooser...");
		// Closes filterReqChooserDialog from the last showFilterReqChooser call.
		filterReqChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input search name ...
	 ****************************************************************************************/
	public static void showSearchNameChooser(SearchContext ctx, String mode) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing search name chooser...");
		// mode is passed as given to SearchNameChooser. The window title is the same for every
		// mode.
		SearchNameChooser model = new SearchNameChooser(ctx, mode);
		searchNameChooserDialog = new ChooserDialog();
		showDialog(searchNameChooserDialog, model, AppContext.terms.getTerm("window_title.Name_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for search name ...
	 ****************************************************************************************/
	public static void disposeSearchNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing search name chooser...");
		// Closes searchNameChooserDialog from the last showSearchNameChooser call.
		searchNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter test name ...
	 ****************************************************************************************/
	public static void showFilterTestNameChooser(SearchContext ctx) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter test name chooser...");
		// The test and req name choosers take only the SearchContext and share the Name_chooser
		// title with the search name chooser.
		FilterTestNameChooser model = new FilterTestNameChooser(ctx);
		filterTestNameChooserDialog = new ChooserDialog();
		showDialog(filterTestNameChooserDialog, model, AppContext.terms.getTerm("window_title.Name_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter test name ...
	 ****************************************************************************************/
	public static void disposeFilterTestNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing filter test name chooser...");
		// Closes filterTestNameChooserDialog from the last showFilterTestNameChooser call.
		filterTestNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter req name ...
	 ****************************************************************************************/
	public static void showFilterReqNameChooser(SearchContext ctx) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter req name chooser...");
		// Same construction as the test name chooser, kept in its own field.
		FilterReqNameChooser model = new FilterReqNameChooser(ctx);
		filterReqNameChooserDialog = new ChooserDialog();
		showDialog(filterReqNameChooserDialog, model, AppContext.terms.getTerm("window_title.Name_chooser"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req name ...
	 ****************************************************************************************/
	public static void disposeFilterReqNameChooser() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing filter req name chooser...");
		// Closes filterReqNameChooserDialog from the last showFilterReqNameChooser call.
		filterReqNameChooserDialog.dispose();
	}

	/*****************************************************************************************
	 * Opens a chooser window to input filter test attributes settings ...
	 ****************************************************************************************/
	public static void showFilterTestAttributesSettings(FilterSettingsContext filterSettingsContext) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter test attributes settings...");
		// Here the settings panel itself is the model shown in the dialog.
		FilterTestAttributesPanel model = new FilterTestAttributesPanel(filterSettingsContext);
		// The test attributes settings dialog is kept in defaultDialog, not in a field named after
		// it.
		defaultDialog = new ChooserDialog();
		// Preferred size is 550 by 350, the same as the req attributes settings.
		defaultDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 350));
		showDialog(defaultDialog, model, AppContext.terms.getTerm("window_title.filter_testattribute_settings"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter test attributes settings ...
	 ****************************************************************************************/
	public static void disposeFilterTestAttributesSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter req attributes settings...");
		// Mirrors the test attributes settings, with its own field filterReqAttributesDialog.
		FilterReqAttributesPanel model = new FilterReqAttributesPanel(filterReqSettingsContext);
		filterReqAttributesDialog = new ChooserDialog();
		filterReqAttributesDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 350));
		showDialog(filterReqAttributesDialog, model, AppContext.terms.getTerm("window_title.filter_reqattribute_settings"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req attributes settings ...
	 ****************************************************************************************/
	public static void disposeFilterReqAttributesSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter SUT settings...");
		// The SUT, Req and Spec settings panels are built from the filter tree host and share the
		// taller 550 by 650 size.
		FilterSutSettingsPanel model = new FilterSutSettingsPanel(filterHost);
		filterSutSettingsDialog = new ChooserDialog();
		filterSutSettingsDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 650));
		showDialog(filterSutSettingsDialog, model, AppContext.terms.getTerm("window_title.filter_sut_settings"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter sut settings ...
	 ****************************************************************************************/
	public static void disposeFilterSutSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter Req settings...");
		// Same construction as the SUT settings, with FilterReqSettingsPanel and its own field.
		FilterReqSettingsPanel model = new FilterReqSettingsPanel(filterHost);
		filterReqSettingsDialog = new ChooserDialog();
		filterReqSettingsDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 650));
		showDialog(filterReqSettingsDialog, model, AppContext.terms.getTerm("window_title.filter_requirement_settings"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter req settings ...
	 ****************************************************************************************/
	public static void disposeFilterReqSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "showing filter Spec settings...");
		// Same construction and size as the SUT and Req settings, with FilterSpecSettingsPanel.
		FilterSpecSettingsPanel model = new FilterSpecSettingsPanel(filterHost);
		filterSpecSettingsDialog = new ChooserDialog();
		filterSpecSettingsDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 650));
		showDialog(filterSpecSettingsDialog, model, AppContext.terms.getTerm("window_title.filter_specification_settings"), model.getButtonBar().getSubmitButton());
	}

	/*****************************************************************************************
	 * Closes the chooser window for filter Spec settings ...
	 ****************************************************************************************/
	public static void disposeFilterSpecSettings(boolean isCommitted, FilterTabsHost tabsHost) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,
				"[actions       ]  ", "disposing filter Spec settings...");
		// Disposes the Spec settings window; the Spec tab is enabled only when isCommitted is
		// true.
		filterSpecSettingsDialog.dispose();
		if (isCommitted) {
			// enables the 'Spec' tab...
			tabsHost.getSpecSettingsTab().setEnabled(true);
		}
	}


/*
 * Builds each form-based dialog from a context object, stores a fresh ChooserDialog for it in a
 * static field, and passes both to showDialog with a localized title. A matching dispose method
 * later closes whatever dialog that field holds. Because the fields are static and overwritten on
 * every show, only the most recent dialog of each kind can be reached, and each dispose call must
 * come after its show call or it dereferences null. Edit entry points first require a selection in
 * the owner's table, and several others show nothing when the form reports no core. Two file
 * choosers hand the chosen file straight to an attachment owner and remember its directory in
 * AppContext.
 */
/**
 * Every member shown is static, so all callers share one set of dialog references and no
 * per-instance state exists.
 */


   /* DIALOGS */

                                                                                                                                                   
   /* PROGRESS MONITOR */

      /* CONTEXTS */

               

   /**
    * Builds the form first, so its button panel and field 0 exist before they are passed on. A new
    * ChooserDialog then replaces any earlier one in addAttributeDialog, and showDialog receives
    * the OK button and field 0's focus component along with the title.
    */
   public static void showAddAttributeDialog(AttributeDeleteTarget contextA)
   {
      // The trace is written before any UI is built, so the log records the request even if
      // building the form throws.
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add attribute dialog box...");

      AddAttributeForm dialog = new AddAttributeForm(contextA);
      // Assigned before showDialog runs, so disposeAddAttributeDialog reaches this instance rather
      // than an older one.
      addAttributeDialog = new ChooserDialog();
      showDialog(addAttributeDialog, dialog, AppContext.terms.getTerm("window_title.Create_attribute"), true, false,
         dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
   }


   public static void disposeAddAttributeDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add attribute...");
      // Precondition: showAddAttributeDialog has run at least once. Otherwise the field is null
      // and this throws NullPointerException.
      addAttributeDialog.dispose();
   }


   /**
    * Same sequence as the attribute dialog, but with AddParamForm and its own field. The OK button
    * and field 0's focus component go to showDialog.
    */
   public static void showAddParamDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add param dialog box...");

      AddParamForm dialog = new AddParamForm(contextA);
      addParamDialog = new ChooserDialog();
      showDialog(addParamDialog, dialog, AppContext.terms.getTerm("window_title.Create_param"), true, false,
         dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
   }


   public static void disposeAddParamDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add param...");
      // Throws NullPointerException if showAddParamDialog has never run, because the field is
      // still null.
      addParamDialog.dispose();
   }


   /**
    * The fieldType value is forwarded unchanged to the form. Unlike the attribute and param
    * dialogs, this one uses the shorter showDialog call with no OK button and no focus component.
    */
   public static void showAddCustomFieldDialog(AbstractResultsPanel contextA, short fieldType)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add customfield dialog box...");

      AddCustomFieldForm dialog = new AddCustomFieldForm(contextA, fieldType);
      addCustomFieldDialog = new ChooserDialog();
      // The preferred size is set before showDialog is called. It is built from AppContext.scale
      // with the values 650 and 400.
      addCustomFieldDialog.setPreferredSize(new CDimension(AppContext.scale, 650, 400));
      showDialog(addCustomFieldDialog, dialog, AppContext.terms.getTerm("window_title.Create_custom_field"), false, false);
   }


   public static void disposeAddCustomFieldDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add custom field...");
      addCustomFieldDialog.dispose();
   }


   /**
    * Passes the OK button but null in place of a focus component, and false as the first flag,
    * where the holiday dialog passes true.
    */
   public static void showAddAbsenceDialog(AbsenceDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add absence dialog box...");

      AddAbsenceForm dialog = new AddAbsenceForm(contextA);
      addAbsenceDialog = new ChooserDialog();
      showDialog(addAbsenceDialog, dialog, AppContext.terms.getTerm("window_title.Create_absence"), false, false,
         dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeAddAbsenceDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add absence...");
      // Requires an earlier showAddAbsenceDialog; otherwise addAbsenceDialog is null.
      addAbsenceDialog.dispose();
   }


   /**
    * Mirrors the absence dialog except for the first flag, which is true here. The focus component
    * is again null.
    */
   public static void showAddHolidayDialog(HolidayDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add holiday dialog box...");

      AddHolidayForm dialog = new AddHolidayForm(contextA);
      addHolidayDialog = new ChooserDialog();
      showDialog(addHolidayDialog, dialog, AppContext.terms.getTerm("window_title.Create_holiday"), true, false,
         dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeAddHolidayDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add holiday...");
      addHolidayDialog.dispose();
   }


   /**
    * Nothing is built unless the owner's table reports at least one selected row. With zero rows
    * the method only traces, and editAttributeDialog keeps the dialog it held before, so a later
    * dispose call acts on that older instance or throws if there was none.
    */
   public static void showEditAttributeDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit attribute dialog box...");

      // The count comes from the table's current selection when the call is made, so the form is
      // built against that selection.
      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditAttributeForm dialog = new EditAttributeForm(contextA);
         editAttributeDialog = new ChooserDialog();
         showDialog(editAttributeDialog, dialog, AppContext.terms.getTerm("window_title.Edit_attribute"),
            true, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditAttributeDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit attribute...");
      editAttributeDialog.dispose();
   }


   /**
    * Same guard and sequence as the attribute edit: the form is built only when at least one row
    * is selected, and field 0 supplies the focus component.
    */
   public static void showEditParamDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit param dialog box...");

      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditParamForm dialog = new EditParamForm(contextA);
         editParamDialog = new ChooserDialog();
         showDialog(editParamDialog, dialog, AppContext.terms.getTerm("window_title.Edit_param"),
            true, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditParamDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit param...");
      editParamDialog.dispose();
   }


   /**
    * Only the table lookup differs from the other edit methods. The results panel is cast to
    * CustomFieldContainer to reach its table.
    */
   public static void showEditCustomFieldDialog(AbstractResultsPanel contextA, short fieldType)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit custom field dialog box...");

      // If contextA is not a CustomFieldContainer, the cast throws ClassCastException before any
      // form or dialog is created.
      if (((CustomFieldContainer)contextA).getTable().getSelection().getCount() > 0)
      {
         EditCustomFieldForm dialog = new EditCustomFieldForm(contextA, fieldType);
         editCustomFieldDialog = new ChooserDialog();
         // Passes false as the first flag, like the add custom field dialog, but unlike it also
         // supplies the OK button and field 0's focus component.
         showDialog(editCustomFieldDialog, dialog, AppContext.terms.getTerm("window_title.Edit_custom_field"),
            false, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditCustomFieldDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit custom field...");
      editCustomFieldDialog.dispose();
   }


   /**
    * Guarded by the selection count like the other edit methods. The focus component here comes
    * from field 1, not field 0.
    */
   public static void showEditAbsenceDialog(AbsenceDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit absence dialog box...");

      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditAbsenceForm dialog = new EditAbsenceForm(contextA);
         editAbsenceDialog = new ChooserDialog();
         showDialog(editAbsenceDialog, dialog, AppContext.terms.getTerm("window_title.Edit_absence"),
            false, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
      }
   }


   public static void disposeEditAbsenceDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit absence...");
      editAbsenceDialog.dispose();
   }


   public static void showEditHolidayDialog(HolidayDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit holiday dialog box...");

      // The holiday owner exposes its table through getHolidayTable rather than getTable, and that
      // table's selection decides whether anything is shown.
      if (contextA.getHolidayTable().getSelection().getCount() > 0)
      {
         EditHolidayForm dialog = new EditHolidayForm(contextA);
         editHolidayDialog = new ChooserDialog();
         // The focus component comes from field 2 of the holiday form.
         showDialog(editHolidayDialog, dialog, AppContext.terms.getTerm("window_title.Edit_holiday"),
            true, false, dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(2).getFocusComponent());
      }
   }


   public static void disposeEditHolidayDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit holiday...");
      editHolidayDialog.dispose();
   }


   /**
    * Lets the user pick one file and adds it to the given attachment owner. No ChooserDialog or
    * static dialog field is involved, so there is nothing to dispose afterwards.
    */
   public static void showAttachmentChooser(AttachmentContext contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "creating attachment...");

      File file;
      JFileChooser chooser = new JFileChooser();
      // Starts in the directory remembered from the last successful pick. If that is still null,
      // JFileChooser falls back to its default directory.
      chooser.setCurrentDirectory(AppContext.lastDirectory);
      // showOpenDialog blocks until the chooser closes and is placed relative to the owner's
      // parent component.
      int result = chooser.showOpenDialog(contextA.getParentComponent());

      // Cancel and error results fall through, so no attachment is added and lastDirectory is left
      // unchanged.
      if (result == JFileChooser.APPROVE_OPTION)
      {
         file = chooser.getSelectedFile();
         // Remembering the parent directory makes the next chooser, here or in
         // showFolderAttachmentChooser, open where this pick ended.
         AppContext.lastDirectory = file.getParentFile();
         contextA.addAttachment(file);
      }
   }


   /**
    * Same flow as showAttachmentChooser, but the folder node is the attachment owner and its core
    * is the chooser's parent component. Both choosers share AppContext.lastDirectory.
    */
   public static void showFolderAttachmentChooser(FolderNode contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "creating attachment...");

      File file;
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(AppContext.lastDirectory);
      // The chooser is placed relative to the folder node's core component.
      int result = chooser.showOpenDialog(contextA.getCore());

      if (result == JFileChooser.APPROVE_OPTION)
      {
         file = chooser.getSelectedFile();
         AppContext.lastDirectory = file.getParentFile();
         contextA.addAttachment(file);
      }
   }


   /**
    * The dialog is sized from AppContext.scale with 860 and 700, the same values used for the
    * task, sprint and user profile dialogs. Field 1 supplies the focus component.
    */
   public static void showCreateProjectDialog(FolderNode folder)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create project dialog box...");

      CreateProjectForm dialog = new CreateProjectForm(folder);
      createProjectDialog = new ChooserDialog();
      createProjectDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
      showDialog(createProjectDialog, dialog, AppContext.terms.getTerm("window_title.Create_project"), false, false,
         dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateProjectDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create project...");
      createProjectDialog.dispose();
   }


   /**
    * Same sizing and focus-field choice (field 1) as the project dialog. The campaign session
    * context is passed to the form unchanged.
    */
   public static void showCreateTaskDialog(CampaignSessionContext contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create task dialog box...");

      CreateTaskForm dialog = new CreateTaskForm(contextA);
      createTaskDialog = new ChooserDialog();
      createTaskDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
      showDialog(createTaskDialog, dialog, AppContext.terms.getTerm("window_title.Create_task"), false, false,
         dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateTaskDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create task...");
      createTaskDialog.dispose();
   }


   /**
    * Third user of the 860 and 700 preferred size. The form is built from the project target, and
    * field 1 again supplies the focus component.
    */
   public static void showCreateSprintDialog(ProjectDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create sprint dialog box...");

      CreateSprintForm dialog = new CreateSprintForm(contextA);
      createSprintDialog = new ChooserDialog();
      createSprintDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
      showDialog(createSprintDialog, dialog, AppContext.terms.getTerm("window_title.Create_sprint"), false, false,
         dialog.getButtonPanel().getSubmitButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateSprintDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create sprint...");
      createSprintDialog.dispose();
   }


   /**
    * The owner, sourceId and name are forwarded to CreateConfForm with false as the last argument.
    * showCopyConfDialog makes the same call with true and stores its dialog in the same
    * createConfDialog field.
    */
   public static void showCreateConfDialog(ConfOwner owner, int sourceId, String name)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create conf dialog box...");

      CreateConfForm dialog = new CreateConfForm(owner, sourceId, name, false);
      // When the form has no core, no dialog is created. createConfDialog then keeps its previous
      // value, which a later dispose call would act on.
      if (dialog.getCore() != null)
      {
         createConfDialog = new ChooserDialog();
         showDialog(createConfDialog, dialog, AppContext.terms.getTerm("window_title.Create_configuration"),
            true, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeCreateConfDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create conf...");
      // Closes whichever of the create and copy configuration dialogs was shown last, since both
      // write this field.
      createConfDialog.dispose();
   }


   /**
    * Create, copy and edit all use UserProfileForm and differ only in the short argument: 1 here,
    * 2 for copy and 3 for edit. Only this variant sets a preferred size.
    */
   public static void showCreateUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create user profile dialog box...");

      UserProfileForm dialog = new UserProfileForm(contextA, (short) 1);
      // A form without a core leaves createUserProfileDialog untouched and shows nothing.
      if (dialog.getCore() != null)
      {
         createUserProfileDialog = new ChooserDialog();
         createUserProfileDialog.setPreferredSize(new CDimension(AppContext.scale, 860, 700));
         showDialog(createUserProfileDialog, dialog, AppContext.terms.getTerm("window_title.Create_user_profile"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeCreateUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create user profile...");
      createUserProfileDialog.dispose();
   }


   public static void showCopyUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy user profile dialog box...");

      // The copy variant of the profile form. Like the create variant it is shown only when the
      // form has a core, but it gets no preferred size.
      UserProfileForm dialog = new UserProfileForm(contextA, (short) 2);
      if (dialog.getCore() != null)
      {
         copyUserProfileDialog = new ChooserDialog();
         showDialog(copyUserProfileDialog, dialog, AppContext.terms.getTerm("window_title.Copy_user_profile"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeCopyUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy user profile...");
      copyUserProfileDialog.dispose();
   }


   /**
    * Edit variant, using mode 3. Its dialog is kept in aboutDialog, which
    * disposeEditUserProfileDialog reads, so the two methods must stay paired on that field.
    */
   public static void showEditUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit user profile dialog box...");

      UserProfileForm dialog = new UserProfileForm(contextA, (short) 3);
      if (dialog.getCore() != null)
      {
         aboutDialog = new ChooserDialog();
         showDialog(aboutDialog, dialog, AppContext.terms.getTerm("window_title.Edit_user_profile"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeEditUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit user profile...");
      // Disposes the dialog last stored by showEditUserProfileDialog. It throws if that method
      // never got past its core check.
      aboutDialog.dispose();
   }


   /**
    * Builds AddConfFormForm with false. showAddConfDialog builds it with true and writes to the
    * same addConfFormDialog field, so disposeAddConfFormDialog closes whichever of the two was
    * shown last.
    */
   public static void showAddConfFormDialog(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add conf form dialog box...");

      AddConfFormForm dialog = new AddConfFormForm(contextA, false);
      if (dialog.getCore() != null)
      {
         addConfFormDialog = new ChooserDialog();
         showDialog(addConfFormDialog, dialog, AppContext.terms.getTerm("window_title.Add_configuration_form"),
            true, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeAddConfFormDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add conf form...");
      // Closes the dialog from either showAddConfFormDialog or showAddConfDialog.
      addConfFormDialog.dispose();
   }


   /**
    * Delegates entirely to the owner's removeSelectedForm. No dialog is opened, so what is removed
    * depends only on the owner's current selection.
    */
   public static void removeConfForm(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "removing conf form...");
      contextA.removeSelectedForm();
   }


   /**
    * Shares the form class, the title key and the addConfFormDialog field with
    * showAddConfFormDialog; the true flag is the only difference.
    */
   public static void showAddConfDialog(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add conf dialog box...");

      AddConfFormForm dialog = new AddConfFormForm(contextA, true);
      if (dialog.getCore() != null)
      {
         addConfFormDialog = new ChooserDialog();
         showDialog(addConfFormDialog, dialog, AppContext.terms.getTerm("window_title.Add_configuration_form"),
            true, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   /**
    * Builds MonitoringConfForm with false. showCopyMonitoringConfDialog uses true and the same
    * createMonitoringConfDialog field, so one dispose method serves both.
    */
   public static void showCreateMonitoringConfDialog(MonitoringConfigurationDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create monitoring conf dialog box...");

      MonitoringConfForm dialog = new MonitoringConfForm(contextA, false);
      if (dialog.getCore() != null)
      {
         createMonitoringConfDialog = new ChooserDialog();
         showDialog(createMonitoringConfDialog, dialog, AppContext.terms.getTerm("window_title.Create_monitoring_configuration"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   public static void disposeCreateMonitoringConfDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing create monitoring conf...");
      // Closes the create or copy monitoring dialog, whichever was shown last.
      createMonitoringConfDialog.dispose();
   }


   /**
    * Copy counterpart of showCreateConfDialog. Only the last constructor argument differs (true),
    * and the dialog is closed through disposeCreateConfDialog.
    */
   public static void showCopyConfDialog(ConfOwner owner, int sourceId, String name)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy conf dialog box...");

      CreateConfForm dialog = new CreateConfForm(owner, sourceId, name, true);
      if (dialog.getCore() != null)
      {
         createConfDialog = new ChooserDialog();
         showDialog(createConfDialog, dialog, AppContext.terms.getTerm("window_title.Create_configuration"),
            true, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   /**
    * Copy counterpart of showCreateMonitoringConfDialog, built with true. It reuses the create
    * dialog's field and is closed through disposeCreateMonitoringConfDialog.
    */
   public static void showCopyMonitoringConfDialog(MonitoringConfigurationDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy conf dialog box...");

      MonitoringConfForm dialog = new MonitoringConfForm(contextA, true);
      if (dialog.getCore() != null)
      {
         createMonitoringConfDialog = new ChooserDialog();
         showDialog(createMonitoringConfDialog, dialog, AppContext.terms.getTerm("window_title.Create_configuration"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
   }


   /**
    * Shows the dialog with no core check and no selection check. The specification context is
    * handed to CopySutForm unchanged.
    */
   public static void showCopySutDialog(ExecutableSpecification contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy sut dialog box...");

      CopySutForm dialog = new CopySutForm(contextA);
      copySutDialog = new ChooserDialog();
      showDialog(copySutDialog, dialog, AppContext.terms.getTerm("window_title.Copy_sut"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopySutDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy sut...");
      copySutDialog.dispose();
   }


   /**
    * Same unconditional sequence as the sut copy: build the form, store a new dialog, then show it
    * with the OK button and no focus component.
    */
   public static void showCopyRequirementDialog(RequirementSource contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy requirement dialog box...");

      CopyRequirementForm dialog = new CopyRequirementForm(contextA);
      copyRequirementDialog = new ChooserDialog();
      showDialog(copyRequirementDialog, dialog, AppContext.terms.getTerm("window_title.Copy_requirement"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopyRequirementDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy requirement...");
      copyRequirementDialog.dispose();
   }


   /**
    * The requirement report data is passed to CopySpecificationForm. Nothing is checked before the
    * dialog is shown.
    */
   public static void showCopySpecificationDialog(RequirementReportData contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy specification dialog box...");

      CopySpecificationForm dialog = new CopySpecificationForm(contextA);
      copySpecificationDialog = new ChooserDialog();
      showDialog(copySpecificationDialog, dialog, AppContext.terms.getTerm("window_title.Copy_specification"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopySpecificationDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy speciciation...");
      copySpecificationDialog.dispose();
   }


   /**
    * Unconditional like the other plain copy dialogs. copyTestDialog always points to the dialog
    * from the latest call.
    */
   public static void showCopyTestDialog(TestDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy test dialog box...");

      CopyTestForm dialog = new CopyTestForm(contextA);
      copyTestDialog = new ChooserDialog();
      showDialog(copyTestDialog, dialog, AppContext.terms.getTerm("window_title.Copy_test"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopyTestDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy test...");
      copyTestDialog.dispose();
   }


   /**
    * Unlike most show methods, this one also handles the no-core case by clearing the field. That
    * lets disposeCopyTestcaseDialog be called safely without a displayed dialog.
    */
   public static void showCopyTestcaseDialog(TestcaseSource contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy testcase dialog box...");

      CopyTestcaseForm dialog = new CopyTestcaseForm(contextA);
      if (dialog.getCore() != null)
      {
         copyTestcaseDialog = new ChooserDialog();
         showDialog(copyTestcaseDialog, dialog, AppContext.terms.getTerm("window_title.Copy_testcase"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
      else
      {
         // Clearing the field here drops any dialog from an earlier call, so the dispose method
         // skips it instead of disposing a stale window.
         copyTestcaseDialog = null;
      }
   }


   public static void disposeCopyTestcaseDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy testcase...");
      // The null check covers both a show call that found no core and no show call at all.
      if (copyTestcaseDialog != null)
      {
         copyTestcaseDialog.dispose();
      }
   }


   /**
    * Follows the testcase copy pattern: show when the form has a core, otherwise clear the field.
    */
   public static void showCopyReusableTestcaseDialog(ReusableTestcaseDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy reusable testcase dialog box...");

      CopyReusableTestcaseForm dialog = new CopyReusableTestcaseForm(contextA);
      if (dialog.getCore() != null)
      {
         copyReusableTestcaseDialog = new ChooserDialog();
         showDialog(copyReusableTestcaseDialog, dialog, AppContext.terms.getTerm("window_title.Copy_reusable_testcase"),
            false, false, dialog.getButtonPanel().getSubmitButton(), null);
      }
      else
      {
         // A null field makes disposeCopyReusableTestcaseDialog a no-op.
         copyReusableTestcaseDialog = null;
      }
   }


   public static void disposeCopyReusableTestcaseDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy reusable testcase...");
      // A null field means the last show call displayed nothing, so there is nothing to close.
      if (copyReusableTestcaseDialog != null)
      {
         copyReusableTestcaseDialog.dispose();
      }
   }


   /**
    * The short contextB is forwarded to CopyFolderForm alongside the folder node. This local
    * parameter hides the static contextB field inside this method.
    */
   public static void showCopyFolderDialog(FolderNode contextA, short contextB)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy folder dialog box...");

      CopyFolderForm dialog = new CopyFolderForm(contextA, contextB);
      copyFolderDialog = new ChooserDialog();
      showDialog(copyFolderDialog, dialog, AppContext.terms.getTerm("window_title.Copy_folder"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopyFolderDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy folder...");
      copyFolderDialog.dispose();
   }


   /**
    * Unconditional copy dialog built from the campaign target. Its field is overwritten on every
    * call.
    */
   public static void showCopyCampaignDialog(CampaignDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing copy campaign dialog box...");

      CopyCampaignForm dialog = new CopyCampaignForm(contextA);
      copyCampaignDialog = new ChooserDialog();
      showDialog(copyCampaignDialog, dialog, AppContext.terms.getTerm("window_title.Copy_campaign"),
         false, false, dialog.getButtonPanel().getSubmitButton(), null);
   }


   public static void disposeCopyCampaignDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing copy campaign...");
      // Precondition: showCopyCampaignDialog has run at least once. Otherwise copyCampaignDialog
      // is null and this throws.
      copyCampaignDialog.dispose();
   }


/*
 * Creates and closes the application's editor, filter, search, log and signing dialogs through
 * pairs of static show and dispose methods. Each show method builds the content panel or editor,
 * sometimes after parsing XML fetched from DataAccessFacade into DOM documents. It then stores a
 * fresh ChooserDialog in a static field, optionally sets its preferred size, and hands both to
 * showDialog with a title from AppContext.terms. The matching dispose method later disposes
 * whatever dialog that field holds, so show must run first, and a second show of the same kind
 * replaces the reference to the earlier dialog. Some fields are shared: test and requirement
 * expression editors use one, and the add and edit variants of steps and of parameters share
 * another. Every action writes a trace line at level 3, or at level 2 when the selected tree node
 * has an unexpected type.
 */
// Static actions that open and dispose the application's dialog windows.


	/**
	 * Each field holds the most recent ChooserDialog of one kind; a show method overwrites it with
	 * a new instance, and the matching dispose method closes only that latest instance, throwing
	 * NullPointerException if no show has run yet.
	 */
	private static ChooserDialog aboutDialogCache,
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing filter Defect settings...");
		DefectFilterController defectFilter = new DefectFilterController(fcDefect);
		defectFilterDialog = new ChooserDialog();

		defectFilterDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 650));
		showDialog(defectFilterDialog, defectFilter, AppContext.terms.getTerm("window_title.filter_defect_settings"), null, defectFilter.getForm().getFocusComponent());
	}

	/**
	 * Disposes the dialog stored by the latest showDefectFilter. When enableTree is true the
	 * defect filter control of filterManager is re-enabled; when false that control is left as it
	 * is.
	 */
	public static void disposeDefectFilter(boolean enableTree, FilterTabsHost filterManager)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing filter Defect settings...");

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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing filter Asset settings...");
		AssetFilterController assetFilter = new AssetFilterController(fcAsset);
		assetFilterDialog = new ChooserDialog();

		assetFilterDialog.setPreferredSize(new CDimension(AppContext.scale, 550, 650));
		showDialog(assetFilterDialog, assetFilter, AppContext.terms.getTerm("window_title.filter_asset_settings"), null, assetFilter.getForm().getFocusComponent());
	}

	/**
	 * Disposes the dialog from the latest showAssetFilter and, only when enableTree is true,
	 * re-enables the asset filter control on filterManager.
	 */
	public static void disposeAssetFilter(boolean enableTree, FilterTabsHost filterManager)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing filter Asset settings...");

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
	public static void showAddTestExpression(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add test expression...");
		TestExpressionEditor modifySpecDialog = new TestExpressionEditor(tree);
		aboutDialogCache = new ChooserDialog();
		showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
	}

	/**
	 * Disposes whatever aboutDialogCache holds, which is the dialog of whichever test or
	 * requirement expression action ran last.
	 */
	public static void disposeAddTestExpression()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add test expression...");
		aboutDialogCache.dispose();
	}

	public static void showAddReqExpression(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add req expression...");
		RequirementExpressionEditor modifySpecDialog = new RequirementExpressionEditor(tree);
		aboutDialogCache = new ChooserDialog();
		showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
	}

	/**
	 * Equivalent to disposeAddTestExpression apart from the trace text, since both close
	 * aboutDialogCache.
	 */
	public static void disposeAddReqExpression()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add req expression...");
		aboutDialogCache.dispose();
	}

	public static void showAddStep(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add step...");

		StepEditor stepEditor = null;

		// The rich-text editor is chosen only when the setting is on and enabledFeatures has a
		// non-null entry for RICH_TEXT_ON_TESTCASE_PROCEDURE. For example, the setting on but the
		// feature entry absent gives PlainStepEditor.
		if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			stepEditor = new RichTextStepEditor(tree);
		}
		else
		{
			stepEditor = new PlainStepEditor(tree);
		}

		// reportDialog is shared with showEditStep, and disposeAddStep closes whichever of the two
		// opened last.
		reportDialog = new ChooserDialog();
		showDialog(reportDialog, stepEditor, AppContext.terms.getTerm("window_title.Step_editing"), stepEditor.getForm().getFocusComponent());
	}

	public static void showAddParameter(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add parameter...");

		StepEditor stepEditor = null;

		// Uses the same two-condition rule to pick the parameter editor. The result is held as
		// StepEditor, so the dialog code below is identical for both variants.
		if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			stepEditor = new RichTextParameterEditor(tree);
		}
		else
		{
			stepEditor = new PlainParameterEditor(tree);
		}

		// configDialog3 is shared with showEditParameter and is closed by disposeAddParameter.
		configDialog3 = new ChooserDialog();
		showDialog(configDialog3, stepEditor, AppContext.terms.getTerm("window_title.Parameter_editing"), stepEditor.getForm().getFocusComponent());
	}

	public static void showAddCheck(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing add check...");

		StepEditor checkEditor = null;
		// Uses the same rich-text rule as steps and parameters, choosing between the rich-text and
		// the plain check editor.
		if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
		{
			checkEditor = new RichTextCheckEditor(tree);
		}
		else
		{
			checkEditor = new PlainCheckEditor(tree);
		}

		checkDialog = new ChooserDialog();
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

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "search requirements...");
		Vector oStatusLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.statusCodes.length; iLabelIndex++)
		{
			oStatusLabels.add(HtmlFormatter.getStatusLabel(ApiScheduleOperations.statusCodes[iLabelIndex].shortValue()));
		}
		Vector oPriorityLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.priorityCodes.length; iLabelIndex++)
		{
			oPriorityLabels.add(HtmlFormatter.getPriorityLabel(ApiScheduleOperations.priorityCodes[iLabelIndex].shortValue()));
		}
		Vector oTypeLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiScheduleOperations.typeCodes.length; iLabelIndex++)
		{
			oTypeLabels.add(HtmlFormatter.getTypeLabel(ApiScheduleOperations.typeCodes[iLabelIndex].shortValue()));
		}
		// The query result string is parsed into a DOM document, and only its first child reaches
		// the panel; getFirstChild returns null when the document has no children.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 4, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		RequirementSearchPanel panel = new RequirementSearchPanel(oGlobalReportData, oStatusLabels, oPriorityLabels, oTypeLabels, nodeRequirementSets);
		requirementSearchDialog = new ChooserDialog();
		// 1280 by 780 is the preferred size used for every search and log window in this class.
		requirementSearchDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "search specifications...");
		Vector oStatusLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < SpecificationAttributes.statusCodes.length; iLabelIndex++)
		{
			oStatusLabels.add(SpecificationFormatter.getStatusLabel(SpecificationAttributes.statusCodes[iLabelIndex].shortValue()));
		}
		Vector oTypeLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < SpecificationAttributes.typeCodes.length; iLabelIndex++)
		{
			oTypeLabels.add(SpecificationFormatter.getTypeLabel(SpecificationAttributes.typeCodes[iLabelIndex].shortValue()));
		}
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 5, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		SpecificationSearchPanel panel = new SpecificationSearchPanel(oGlobalReportData, oStatusLabels, oTypeLabels, nodeSpecificationSets);
		specificationSearchDialog = new ChooserDialog();
		specificationSearchDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		showDialog(specificationSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.specifications"));
	}

	public static void searchTasks(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "search tasks...");
		// Tasks need no label vectors: only the single queried XML tree is passed to
		// TaskSearchPanel.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 27, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		TaskSearchPanel panel = new TaskSearchPanel(oGlobalReportData, nodeRequirementSets);
		taskSearchDialog = new ChooserDialog();
		taskSearchDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		showDialog(taskSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.tasks"));
	}

	public static void searchTests(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "search tests...");
		// Status and type labels come from TestSearchFields code arrays through TestFieldLabels,
		// keeping the same index-to-code order as the other searches.
		Vector oStatusLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < TestSearchFields.statusCodes.length; iLabelIndex++)
		{
			oStatusLabels.add(TestFieldLabels.getStatusLabel(TestSearchFields.statusCodes[iLabelIndex].shortValue()));
		}
		Vector oPriorityLabels = new Vector();
		// The middle vector is filled with the values of AppContext.testLabelTable, visited
		// through its key enumeration, so its order is whatever keys() yields rather than the
		// order of a code array.
		for (Enumeration s = AppContext.testLabelTable.keys();s.hasMoreElements();)
			oPriorityLabels.add(AppContext.testLabelTable.get(s.nextElement()));

		Vector oTypeLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < TestSearchFields.typeCodes.length; iLabelIndex++)
		{
			oTypeLabels.add(TestFieldLabels.getTypeLabel(TestSearchFields.typeCodes[iLabelIndex].shortValue()));
		}
		// Two separate queries feed this panel; each result is parsed into its own document, and
		// its first child is taken.
		Document docRequirementSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 6, false, 0, 0));
		Node nodeRequirementSets = docRequirementSets.getFirstChild();
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 7, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		TestSearchPanel panel = new TestSearchPanel(oGlobalReportData, oStatusLabels, oPriorityLabels, oTypeLabels, nodeRequirementSets, nodeSpecificationSets);
		testSearchDialog = new ChooserDialog();
		testSearchDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		showDialog(testSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.tests"));
	}

	public static void searchDefects(GlobalReportData oGlobalReportData)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "search defects...");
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
		Vector oStatusLabels = new Vector();
		// Status, priority and type labels come from ApiCampaignOperations codes through
		// TextEncoder, index for index.
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.statusCodes.length; iLabelIndex++)
		{
			oStatusLabels.add(TextEncoder.getStatusLabel(ApiCampaignOperations.statusCodes[iLabelIndex].shortValue()));
		}
		Vector oPriorityLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.priorityCodes.length; iLabelIndex++)
		{
			oPriorityLabels.add(TextEncoder.getPriorityLabel(ApiCampaignOperations.priorityCodes[iLabelIndex].shortValue()));
		}
		Vector oTypeLabels = new Vector();
		for (int iLabelIndex = 0; iLabelIndex < ApiCampaignOperations.typeCodes.length; iLabelIndex++)
		{
			oTypeLabels.add(TextEncoder.getTypeLabel(ApiCampaignOperations.typeCodes[iLabelIndex].shortValue()));
		}
		Document docSpecificationSets = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 10, false, 0, 0));
		Node nodeSpecificationSets = docSpecificationSets.getFirstChild();
		DefectSearchPanel panel = new DefectSearchPanel(oGlobalReportData, nodeTargets, nodeTargetSets, nodeRequirementSets, nodeTasks, oStatusLabels, oPriorityLabels, oTypeLabels, nodeSpecificationSets);
		defectSearchDialog = new ChooserDialog();
		defectSearchDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		// Unlike the other searches, this uses the showDialog form with two false flags.
		showDialog(defectSearchDialog, panel, AppContext.terms.getTerm("window_title._Search", "element.defects"), false, false);
	}

	public static void showOptionalColumns(ColumnProvider cpInstance, Vector columnGroupElements, Vector columnElement, Vector columnElement2, Vector columnElement3, Vector columnElement4, Vector analysisElement, Vector columnCampaign, Vector columnDefect, Vector optionalColumnHelper, Vector optionalColumnEntry, Vector optionalColumnReq, Vector optionalColumnAsset, Vector optionalColumnSchedule, Vector schedColHelper, Vector schedColEntry, Vector optionalColumnSpecification, Vector specColHelper)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "show add/remove optional columns...");
		// All eighteen vectors pass unchanged, in this order, to ColumnsPickerPanel; this class
		// only owns the dialog that holds the panel.
		ColumnsPickerPanel panel = new ColumnsPickerPanel(cpInstance, columnGroupElements, columnElement, columnElement2,
			columnElement3, columnElement4, analysisElement, columnCampaign, columnDefect, optionalColumnHelper,
			optionalColumnEntry, optionalColumnReq, optionalColumnAsset, optionalColumnSchedule, schedColHelper,
			schedColEntry, optionalColumnSpecification, specColHelper);
		columnsPickerDialog = new ChooserDialog();
		showDialog(columnsPickerDialog, panel, AppContext.terms.getTerm("window_title.Columns_picker"), true, false);
	}

	public static void disposeOptionalColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add/remove optional columns...");
		// Disposes the picker stored by the latest showOptionalColumns.
		columnsPickerDialog.dispose();
	}

	public static void filterColumns(ResultsRefreshable tsBesideTree, Vector vElements, Vector columnTypeFilter, Vector columnSchedFilter)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter columns...");
		// filterColumns and filterMapColumns share a title and trace text but store their dialogs
		// in different fields, so each must be closed by its own dispose method.
		ColumnsFilterPanel panel = new ColumnsFilterPanel(tsBesideTree, vElements, columnTypeFilter, columnSchedFilter);
		columnsFilterDialog = new ChooserDialog();
		showDialog(columnsFilterDialog, panel, AppContext.terms.getTerm("window_title.Columns_filter"), true, false);
	}

	public static void disposeFilterColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing filter columns...");
		// Closes only the dialog from filterColumns; a dialog from filterMapColumns is held
		// separately in categoryDialog.
		columnsFilterDialog.dispose();
	}

	public static void filterMapColumns(ColumnMapSource tsBesideTree, LinkedHashMap colTypes, short context, short context2)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "filter columns...");
		// The column type map and both context values pass straight through to
		// MapColumnsFilterPanel.
		MapColumnsFilterPanel panel = new MapColumnsFilterPanel(tsBesideTree, colTypes, context, context2);
		categoryDialog = new ChooserDialog();
		showDialog(categoryDialog, panel, AppContext.terms.getTerm("window_title.Columns_filter"), true, false);
	}

	public static void disposeFilterMapColumns()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing filter columns...");
		// Closes the dialog from the latest filterMapColumns.
		categoryDialog.dispose();
	}

	public static void showAuditLog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing audit log...");
		// The audit log is fetched and parsed each time this method runs, so every opening shows
		// the log as it is at that moment.
		Document docAuditLog = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getAuditLogXml());
		Node nodeAuditLog = docAuditLog.getFirstChild();
		AuditLogPanel panel = new AuditLogPanel(nodeAuditLog);
		auditLogDialog = new ChooserDialog();
		auditLogDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		showDialog(auditLogDialog, panel, AppContext.terms.getTerm("window_title.Audit_log"), false, false);
	}

	public static void showSignatureLog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing signature log...");
		// Same flow as showAuditLog but with signature log XML, storing the dialog in the field
		// named deleteRuleDialog.
		Document docSignatureLog = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().getSignatureLogXml());
		Node nodeSignatureLog = docSignatureLog.getFirstChild();
		SignatureLogPanel panel = new SignatureLogPanel(nodeSignatureLog);
		deleteRuleDialog = new ChooserDialog();
		deleteRuleDialog.setPreferredSize(new CDimension(AppContext.scale, 1280, 780));
		showDialog(deleteRuleDialog, panel, AppContext.terms.getTerm("window_title.Signature_log"), false, false);
	}

	public static void showSignatureDialog(SigningSource signingSource)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing signature dialog...");
		SigningPanel signingPanel = new SigningPanel(signingSource);
		auditLogExtraDialog = new ChooserDialog();
		// Opens the signing panel at a preferred 650 by 290 size; disposeSignatureDialog closes it
		// through auditLogExtraDialog.
		auditLogExtraDialog.setPreferredSize(new CDimension(AppContext.scale, 650, 290));
		showDialog(auditLogExtraDialog, signingPanel, AppContext.terms.getTerm("window_title.Digital_signing"), false, false);
	}

	public static void disposeSignatureDialog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing signature dialog...");
		auditLogExtraDialog.dispose();
	}

	public static void showCheckSignatureDialog(SigningSource signingSource)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing check signature dialog...");
		CheckSigningPanel signingPanel = new CheckSigningPanel(signingSource);
		checkSignatureDialog = new ChooserDialog();
		// Shares the Digital_signing title with showSignatureDialog but uses a smaller 470 by 190
		// size and its own field, so the two signing dialogs are disposed separately.
		checkSignatureDialog.setPreferredSize(new CDimension(AppContext.scale, 470, 190));
		showDialog(checkSignatureDialog, signingPanel, AppContext.terms.getTerm("window_title.Digital_signing"), false, false);
	}

	public static void disposeCheckSignatureDialog()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing check signature dialog...");
		checkSignatureDialog.dispose();
	}

	public static void showEditOperator(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit operator...");

		// Requires a selected node, because the result is dereferenced directly; the cast below
		// throws ClassCastException if the node's user object is not an IdFormatter.
		TreeNode selNode = tree.getSelectedNode();

		// Only type 14 opens the operator editor, which receives the selected node. Any other type
		// logs at level 2 and opens nothing, leaving configDialog2 unchanged, so a later
		// disposeEditOperator would close an older dialog or fail on null.
		if (((FactNodeData) selNode.getUserObject()).getType() == 14)
		{
			OperatorEditor modifySpecDialog = new OperatorEditor(tree, selNode);
			configDialog2 = new ChooserDialog();
			showDialog(configDialog2, modifySpecDialog, AppContext.terms.getTerm("window_title.Operator_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeEditOperator()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit operator...");
		configDialog2.dispose();
	}

	public static void showEditPassword(String layoutData, String campaignSchedule)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing editor password...");
		// Render edit password panel in window
		PasswordEditorPanel passwordPanel = new PasswordEditorPanel(layoutData, campaignSchedule);
		passwordDialog = new ChooserDialog();
		// Prevent the dialog from closing by itself when the window is closed
		passwordDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Preferred size 515 by 150; with close events ignored, disposeEditPassword is what
		// removes this dialog.
		passwordDialog.setPreferredSize(new CDimension(AppContext.scale, 515, 150));
		// Uses the longest showDialog form: two true flags, the panel's default button, and the
		// form's focus component.
		showDialog(passwordDialog, passwordPanel, AppContext.terms.getTerm("window_title.Edit_password"), true, true, passwordPanel.getButton(), passwordPanel.getForm().getFocusComponent());
	}

	public static void disposeEditPassword()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing edit password...");
		// Since the window's close control does nothing for this dialog, this call is how it is
		// closed.
		passwordDialog.dispose();
	}

	public static void showEditTestExpression(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit test expression...");

		// The selected node's user object must be an ExpressionNodeData, otherwise the cast throws
		// ClassCastException.
		FilterData nodeData = (FilterData) tree.getSelectedNode().getUserObject();

		// Only type 15 opens the editor, preloaded with the node's current expression. Other types
		// log at level 2 and leave aboutDialogCache as it was.
		if (nodeData.getType() == 15)
		{
			TestExpressionEditor modifySpecDialog = new TestExpressionEditor(tree, nodeData.getExpression());
			aboutDialogCache = new ChooserDialog();
			showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void showEditReqExpression(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit req expression...");

		FilterData nodeData = (FilterData) tree.getSelectedNode().getUserObject();

		// Same type 15 check as the test expression variant, but with a
		// RequirementExpressionEditor that also writes into the shared aboutDialogCache.
		if (nodeData.getType() == 15)
		{
			RequirementExpressionEditor modifySpecDialog = new RequirementExpressionEditor(tree, nodeData.getExpression());
			aboutDialogCache = new ChooserDialog();
			showDialog(aboutDialogCache, modifySpecDialog, AppContext.terms.getTerm("window_title.Expression_editing"), modifySpecDialog.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void showEditStep(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit step...");

		// The selected node's user object is cast to StepNodeData, and only type 16 proceeds.
		StepData nodeData = (StepData) tree.getSelectedNode().getUserObject();

		if (nodeData.getType() == 16)
		{
			StepEditor stepEditor = null;
			// The same rich-text rule as showAddStep picks the editor, which here starts from the
			// node's existing data.
			if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
			{
				stepEditor = new RichTextStepEditor(tree, nodeData.getData());
			}
			else
			{
				stepEditor = new PlainStepEditor(tree, nodeData.getData());
			}

			reportDialog = new ChooserDialog();
			showDialog(reportDialog, stepEditor, AppContext.terms.getTerm("window_title.Step_editing"), stepEditor.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeAddStep()
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add step...");
		// Closes reportDialog, which holds the step editor from either showAddStep or
		// showEditStep.
		reportDialog.dispose();
	}

	public static void showEditParameter(FactTreeBase tree)
	{
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing edit parameter...");

		StepData nodeData = (StepData) tree.getSelectedNode().getUserObject();

		// Only type 18 opens the parameter editor with the node's data; other types log at level 2
		// and leave configDialog3 unchanged.
		if (nodeData.getType() == 18)
		{
			StepEditor stepEditor = null;
			if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled() && AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null)
			{
				stepEditor = new RichTextParameterEditor(tree, nodeData.getData());
			}
			else
			{
				stepEditor = new PlainParameterEditor(tree, nodeData.getData());
			}

			configDialog3 = new ChooserDialog();
			showDialog(configDialog3, stepEditor, AppContext.terms.getTerm("window_title.Parameter_editing"), stepEditor.getForm().getFocusComponent());
		}
		else
		{
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[actions       ]  ", "type not identified...");
		}
	}

	public static void disposeAddParameter()
	{
	    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing add parameter...");
	    // Closes configDialog3, which holds the editor from either showAddParameter or
	    // showEditParameter.
	    configDialog3.dispose();
	}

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
/**
 * Has only static fields and static methods, so every caller shares one set of dialog slots and no
 * instance is ever needed. Implementing IConstants and IConstantsThread brings their constants
 * into scope without qualification.
 */


																																
															protected static ProgressMonitor campaignProgressMonitor;
	
	// ///////////// User methods /////////////////

	public static void showDeleteUserDialog(UserDeleteTarget target) {
		// Every method here traces with the same level, log and tag, so all dialog activity from
		// this class appears under one tag in AppContext.traceLevel.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete user dialog box...");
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete user...");
		// Throws NullPointerException if showDeleteUserDialog has never run, since the slot starts
		// null; after several shows it closes only the last one.
		deleteUserDialog.dispose();
	}

	public static void showDeleteUserPreferencesDialog(StepHandler handler) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete user preferences...");
		// Must follow showDeleteUserPreferencesDialog; the slot is not cleared afterwards, so a
		// second dispose calls dispose again on the same dialog.
		deleteUserPreferencesDialog.dispose();
	}

	public static void showDeleteUserProfileDialog(UserProfileDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete user profile dialog box...");
		// Profiles get their own slot, separate from users and groups, so a profile dialog and a
		// user dialog can be open together and be closed independently.
		DeleteUserProfilePanel dd = new DeleteUserProfilePanel(target);
		deleteUserProfileDialog = new ChooserDialog();
		showDialog(deleteUserProfileDialog, dd, AppContext.terms.getTerm("window_title.Delete_user_profile"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteUserProfileDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete user profile...");
		// Closes only the most recently shown profile dialog.
		deleteUserProfileDialog.dispose();
	}

	public static void showDeleteUserGroupDialog(UserGroupDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete user group dialog box...");
		// Same build, store and show sequence as the user dialog, but with the group panel and
		// title key.
		DeleteUserGroupPanel dd = new DeleteUserGroupPanel(target);
		deleteUserGroupDialog = new ChooserDialog();
		showDialog(deleteUserGroupDialog, dd, AppContext.terms.getTerm("window_title.Delete_user_group"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteUserGroupDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete user group...");
		// Throws NullPointerException if no group dialog was ever shown.
		deleteUserGroupDialog.dispose();
	}

	// ///////////// SUT methods /////////////////

	public static void showDeleteSutDialog(ExecutableSpecification sut) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete sut dialog box...");
		// The panel receives the ExecutableSpecification as given; this method does not check it
		// for null.
		DeleteSutPanel dd = new DeleteSutPanel(sut);
		deleteSutDialog = new ChooserDialog();
		showDialog(deleteSutDialog, dd, AppContext.terms.getTerm("window_title.Delete_sut"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteSutDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete sut...");
		// Closes the dialog stored by showDeleteSutDialog, or throws NullPointerException if that
		// method never ran.
		deleteSutDialog.dispose();
	}

	// ///////////// Project methods /////////////////

	public static void showDeleteProjectDialog(ProjectDeleteTarget project) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete project dialog box...");
		// The project target goes straight to the panel, which owns everything shown inside the
		// dialog.
		DeleteProjectPanel dd = new DeleteProjectPanel(project);
		deleteProjectDialog = new ChooserDialog();
		showDialog(deleteProjectDialog, dd, AppContext.terms.getTerm("window_title.Delete_project"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteProjectDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete project...");
		// Only the latest project dialog is reachable, because each show overwrites
		// deleteProjectDialog.
		deleteProjectDialog.dispose();
	}

	// ///////////// Task methods /////////////////

	public static void showDeleteTaskDialog(TaskDeleteTarget task) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete task dialog box...");
		// Tasks and sprints follow the same pattern, each with its own slot, so closing one never
		// affects the other.
		DeleteTaskPanel dd = new DeleteTaskPanel(task);
		deleteTaskDialog = new ChooserDialog();
		showDialog(deleteTaskDialog, dd, AppContext.terms.getTerm("window_title.Delete_task"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteTaskDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete task...");
		// Requires an earlier showDeleteTaskDialog call.
		deleteTaskDialog.dispose();
	}

	// ///////////// Sprint methods /////////////////

	public static void showDeleteSprintDialog(SprintDeleteTarget sprint) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete sprint dialog box...");
		// Builds the sprint panel first, because its content supplies the component shown in the
		// window.
		DeleteSprintPanel dd = new DeleteSprintPanel(sprint);
		deleteSprintDialog = new ChooserDialog();
		showDialog(deleteSprintDialog, dd, AppContext.terms.getTerm("window_title.Delete_sprint"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteSprintDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete sprint...");
		// Throws NullPointerException if no sprint dialog was ever shown.
		deleteSprintDialog.dispose();
	}

	// ///////////// Agent methods /////////////////

	public static void showDeleteAgentDialog(AgentDeleteTarget agent) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete agent dialog box...");
		// The agent target is handed to the panel; this method reads nothing from it.
		DeleteAgentPanel dd = new DeleteAgentPanel(agent);
		deleteAgentDialog = new ChooserDialog();
		showDialog(deleteAgentDialog, dd, AppContext.terms.getTerm("window_title.Delete_agent"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteAgentDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete agent...");
		// Closes the newest agent dialog only.
		deleteAgentDialog.dispose();
	}

	// ////////////// SQL Report methods //////////////////

	public static void showDeleteSqlReportDialog(SqlReportDeleteTarget sqlReport) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete sql report dialog box...");
		// The report target is passed through unchanged to the panel that displays it.
		DeleteSqlReportsPanel dd = new DeleteSqlReportsPanel(sqlReport);
		deleteSqlReportDialog = new ChooserDialog();
		showDialog(deleteSqlReportDialog, dd.getCore(), AppContext.terms.getTerm("window_title.Delete_sql_report"), dd
				.getButtonPanel().getSubmitButton());
	}

	public static void disposeDeleteSqlReportDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete sql report...");
		// Requires showDeleteSqlReportDialog to have run first.
		deleteSqlReportDialog.dispose();
	}

	// ///////////// Asset methods /////////////////

	public static void showDeleteAssetDialog(AssetDeleteTarget asset) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete asset dialog box...");
		// The asset panel is built from the target and then wrapped in a new ChooserDialog.
		DeleteAssetPanel dd = new DeleteAssetPanel(asset);
		deleteAssetDialog = new ChooserDialog();
		showDialog(deleteAssetDialog, dd, AppContext.terms.getTerm("window_title.Delete_asset"), dd.getContent()
				.getDialog());
	}

	public static void disposeDeleteAssetDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete asset...");
		// Closes whatever asset dialog was stored last.
		deleteAssetDialog.dispose();
	}

	// ///////////// Requirement methods /////////////////

	public static void showDeleteRequirementDialog(RequirementDeleteTarget requirement) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete requirement dialog box...");
		// The requirement target goes straight to the panel.
		DeleteRequirementPanel dd = new DeleteRequirementPanel(requirement);
		deleteRequirementDialog = new ChooserDialog();
		showDialog(deleteRequirementDialog, dd, AppContext.terms.getTerm("window_title.Delete_requirement"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteRequirementDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete requirement...");
		// Throws NullPointerException if no requirement dialog was ever shown.
		deleteRequirementDialog.dispose();
	}

	// ///////////// Specification methods /////////////////

	public static void showDeleteSpecificationDialog(RequirementReportData reportData) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete specification dialog box...");
		// Unlike most show methods, this one takes RequirementReportData rather than a delete
		// target, and passes it to the panel as is.
		DeleteSpecificationPanel dd = new DeleteSpecificationPanel(reportData);
		deleteSpecificationDialog = new ChooserDialog();
		showDialog(deleteSpecificationDialog, dd, AppContext.terms.getTerm("window_title.Delete_specification"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteSpecificationDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete specification...");
		// Closes the dialog stored by showDeleteSpecificationDialog.
		deleteSpecificationDialog.dispose();
	}

	// ///////////// Test methods /////////////////

	public static void showDeleteTestDialog(TestDeleteTarget test) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete test dialog box...");
		// The test target is passed to the panel unchanged.
		DeleteTestPanel dd = new DeleteTestPanel(test);
		deleteTestDialog = new ChooserDialog();
		showDialog(deleteTestDialog, dd, AppContext.terms.getTerm("window_title.Delete_test"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteTestDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete test...");
		// Closes only the latest test dialog.
		deleteTestDialog.dispose();
	}

	// ////////////// Testcase methods //////////////////

	public static void showDeleteTestcaseDialog(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete testcase dialog box...");
		// The testcase dialog is built from a CampaignSessionContext, the same type the
		// store-and-freeze report dialog receives.
		DeleteTestcasePanel dd = new DeleteTestcasePanel(context);
		deleteTestcaseDialog = new ChooserDialog();
		showDialog(deleteTestcaseDialog, dd, AppContext.terms.getTerm("window_title.Delete_testcase"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete testcase...");
		// Requires an earlier showDeleteTestcaseDialog call.
		deleteTestcaseDialog.dispose();
	}

	// ////////////// Reusable Testcase methods //////////////////

	public static void showDeleteReusableTestcaseDialog(ReusableTestcaseDeleteTarget testcase) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete reusabletestcase dialog box...");
		// Reusable testcases have their own slot, separate from deleteTestcaseDialog, so both
		// dialogs can be open and be closed independently.
		DeleteReusableTestcasePanel dd = new DeleteReusableTestcasePanel(testcase);
		deleteReusableTestcaseDialog = new ChooserDialog();
		showDialog(deleteReusableTestcaseDialog, dd, AppContext.terms.getTerm("window_title.Delete_reusable_testcase"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete reusable testcase...");
		// Closes the newest reusable testcase dialog.
		deleteReusableTestcaseDialog.dispose();
	}

	// ////////////// Campaign methods //////////////////

	public static void showDeleteCampaignDialog(CampaignDeleteTarget campaign) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete campaign dialog box...");
		// The campaign target goes straight to the panel.
		DeleteCampaignPanel dd = new DeleteCampaignPanel(campaign);
		deleteCampaignDialog = new ChooserDialog();
		showDialog(deleteCampaignDialog, dd, AppContext.terms.getTerm("window_title.Delete_campaign"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete campaign...");
		// Throws NullPointerException if no campaign dialog was ever shown.
		deleteCampaignDialog.dispose();
	}

	// ////////////// Exploratory Session methods //////////////////

	public static void showDeleteExploratorySessionDialog(ExploratorySessionDeleteTarget session) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete exploratory session dialog box...");
		// Exploratory and campaign sessions use separate panels and slots.
		DeleteExploratorySessionPanel dd = new DeleteExploratorySessionPanel(session);
		deleteExploratorySessionDialog = new ChooserDialog();
		showDialog(deleteExploratorySessionDialog, dd, AppContext.terms
				.getTerm("window_title.Delete_exploratory_session"), dd.getContent().getDialog());
	}

	public static void disposeDeleteExploratorySessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete exploratory session...");
		// Closes only the latest exploratory session dialog.
		deleteExploratorySessionDialog.dispose();
	}

	// ////////////// Campaign Session methods //////////////////

	public static void showDeleteCampaignSessionDialog(CampaignSessionDeleteTarget campaignSession) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete campaign session dialog box...");
		// The campaign session target is passed through to its panel unchanged.
		DeleteCampaignSessionPanel dd = new DeleteCampaignSessionPanel(campaignSession);
		deleteCampaignSessionDialog = new ChooserDialog();
		showDialog(deleteCampaignSessionDialog, dd, AppContext.terms.getTerm("window_title.Delete_campaign_session"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteCampaignSessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete campaign session...");
		// Requires showDeleteCampaignSessionDialog to have run first.
		deleteCampaignSessionDialog.dispose();
	}

	// ////////////// Defect methods //////////////////

	public static void showDeleteDefectDialog(DefectDeleteTarget defect) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete defect dialog box...");
		// The defect target is handed to the panel; this method reads nothing from it.
		DeleteDefectPanel dd = new DeleteDefectPanel(defect);
		deleteDefectDialog = new ChooserDialog();
		showDialog(deleteDefectDialog, dd, AppContext.terms.getTerm("window_title.Delete_defect"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteDefectDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete defect...");
		// Closes the newest defect dialog.
		deleteDefectDialog.dispose();
	}

	// ////////////// Schedule methods //////////////////

	public static void showDeleteScheduleDialog(ScheduleDeleteTarget schedule) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete schedule dialog box...");
		// The schedule panel is built from the target before the dialog is created.
		DeleteSchedulePanel dd = new DeleteSchedulePanel(schedule);
		deleteScheduleDialog = new ChooserDialog();
		showDialog(deleteScheduleDialog, dd, AppContext.terms.getTerm("window_title.Delete_schedule"), dd
				.getContent().getDialog());
	}

	public static void disposeDeleteScheduleDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete schedule...");
		// Throws NullPointerException if no schedule dialog was ever shown.
		deleteScheduleDialog.dispose();
	}

	// ///////////// Attribute methods /////////////////

	public static void showDeleteAttributeDialog(AttributeDeleteTarget attribute) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete attribute dialog box...");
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete attribute...");
		// May close an older dialog or throw if the most recent show call was skipped because the
		// target had no entries.
		deleteAttributeDialog.dispose();
	}

	// ///////////// CustomField methods /////////////////

	public static void showDeleteCustomFieldDialog(AbstractResultsPanel panel, short fieldIndex) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete custom field...");
		// Closes the custom field dialog stored last, which may be an older one if the latest call
		// found no entries.
		deleteCustomFieldDialog.dispose();
	}

	// ///////////// Param methods /////////////////

	public static void showDeleteParamDialog(AttributeDeleteTarget attribute) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete param dialog box...");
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete param...");
		// Throws NullPointerException if no param dialog ever passed the entry-count guard.
		deleteParamDialog.dispose();
	}

	// ///////////// Absence methods /////////////////

	public static void showDeleteAbsenceDialog(AbsenceDeleteTarget absence) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete absence dialog box...");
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete absence...");
		// Closes the last absence dialog that was actually shown.
		deleteAbsenceDialog.dispose();
	}

	// ///////////// Holiday methods /////////////////

	public static void showDeleteHolidayDialog(HolidayDeleteTarget holiday) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete holiday dialog box...");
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete holiday...");
		// Requires at least one earlier holiday show call that found entries.
		deleteHolidayDialog.dispose();
	}

	// ///////////// Attachment methods /////////////////

	public static void showDeleteAttachmentDialogForRegularPanel(AttachmentContext context) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete attachment dialog box for a testcase execution dispPanel...");
		// This variant also passes the tree node to the panel; only the panel constructor differs
		// from the regular-panel version.
		DeleteAttachmentPanel dd = new DeleteAttachmentPanel(context, treeNode);
		deleteAttachmentDialog = new ChooserDialog();
		showDialog(deleteAttachmentDialog, dd, AppContext.terms.getTerm("window_title.Delete_attachment"), dd
				.getPanel().getDialog());
	}

	public static void showDeleteAttachmentDialog(AttachmentOwnerTarget owner) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete attachment dialog box...");
		// Builds the panel from an attachment owner instead of a context; the window title is the
		// same for all three variants.
		DeleteAttachmentPanel dd = new DeleteAttachmentPanel(owner);
		deleteAttachmentDialog = new ChooserDialog();
		showDialog(deleteAttachmentDialog, dd, AppContext.terms.getTerm("window_title.Delete_attachment"), dd
				.getPanel().getDialog());
	}

	public static void disposeDeleteAttachmentDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete attachment...");
		// Closes whichever of the three attachment variants was shown last.
		deleteAttachmentDialog.dispose();
	}

	// ///////////// Process methods /////////////////

	public static void showDeleteProcessDialog(ProcessDeleteTarget process) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete process dialog box...");
		// Process panels also supply their component through getPanel().
		DeleteProcessPanel dd = new DeleteProcessPanel(process);
		deleteProcessDialog = new ChooserDialog();
		showDialog(deleteProcessDialog, dd, AppContext.terms.getTerm("window_title.Delete_process"), dd
				.getPanel().getDialog());
	}

	public static void disposeDeleteProcessDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete process...");
		// Throws NullPointerException if no process dialog was ever shown.
		deleteProcessDialog.dispose();
	}

	// ///////////// Hard disk methods /////////////////

	public static void showDeleteHardDiskDialog(HardDiskDeleteTarget hardDisk) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete hard disk dialog box...");
		// The panel variable is named item here, but the steps are the same as in every other show
		// method.
		DeleteHardDiskPanel item = new DeleteHardDiskPanel(hardDisk);
		deleteHardDiskDialog = new ChooserDialog();
		showDialog(deleteHardDiskDialog, item, AppContext.terms.getTerm("window_title.Delete_hard_disk"), item
				.getPanel().getDialog());
	}

	public static void disposeDeleteHardDiskDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete hard disk...");
		// Closes the newest hard disk dialog only.
		deleteHardDiskDialog.dispose();
	}

	// //////////// OID //////////////

	public static void showDeleteOidDialog(OidDeleteTarget oid) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing delete oid dialog box...");
		// The OID target goes straight to its panel, whose getPanel() component is shown.
		DeleteOidPanel item = new DeleteOidPanel(oid);
		deleteOidDialog = new ChooserDialog();
		showDialog(deleteOidDialog, item, AppContext.terms.getTerm("window_title.Delete_oid"), item.getPanel()
				.getDialog());
	}

	public static void disposeDeleteOidDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete oid...");
		// Requires an earlier showDeleteOidDialog call.
		deleteOidDialog.dispose();
	}

	// ///////////// Configuration methods /////////////////

	public static void showDeleteConfigurationDialog(ConfOwner owner, int confId, String filename) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete configuration dialog box...");
		// The owner, id and filename are forwarded unchanged; this method checks none of them, so
		// any validation happens in the panel.
		DeleteConfigurationPanel dd = new DeleteConfigurationPanel(owner, confId, filename);
		deleteConfigurationDialog = new ChooserDialog();
		showDialog(deleteConfigurationDialog, dd, AppContext.terms.getTerm("window_title.Delete_configuration"),
				dd.getContent().getDialog());
	}

	public static void disposeDeleteConfigurationDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete configuration...");
		// Closes the configuration dialog stored last.
		deleteConfigurationDialog.dispose();
	}

	public static void showDeleteMonitoringConfigurationDialog(MonitoringConfigurationDeleteTarget target) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"showing delete monitoring configuration dialog box...");
		// Monitoring configurations use their own panel and slot, separate from regular
		// configurations.
		DeleteMonitoringConfigurationPanel dd = new DeleteMonitoringConfigurationPanel(target);
		deleteMonitoringConfigurationDialog = new ChooserDialog();
		showDialog(deleteMonitoringConfigurationDialog, dd, AppContext.terms
				.getTerm("window_title.Delete_monitorig_configuration"), dd.getContent().getDialog());
	}

	public static void disposeDeleteMonitoringConfigurationDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing delete monitoring configuration...");
		// Throws NullPointerException if no monitoring configuration dialog was ever shown.
		deleteMonitoringConfigurationDialog.dispose();
	}

	// ////////////// Report methods //////////////////

	public static void showStoreAndFreezeReportDialog(CampaignSessionContext context, File file) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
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
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ",
				"disposing store and freeze report...");
		// Closes the report dialog stored by showStoreAndFreezeReportDialog; the slot is not
		// cleared afterwards.
		storeAndFreezeReportDialog.dispose();
	}

	// ///////////// Others /////////////////

	public static void moveRowToBegin(TableRowMover mover) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row to begin...");
		// No dialog is involved: the row move is delegated entirely to the mover, and this method
		// only adds the trace line.
		mover.moveRowToBegin();
	}

	public static void moveRowUp(TableRowMover mover) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "moving row up...");
		// Delegates to the mover's moveRowUp; what happens to a row that is already first depends
		// only on the mover.
		mover.moveRowUp();
	}
}
