/*
 * Static entry points that the UI calls to start, stop and inspect campaign sessions and to open
 * and close its dialogs. Per-session objects live in five static Hashtables keyed by the tree
 * item's key: factory, controller, panel, view and detail window. startSelfServiceSession fills
 * these tables. stopGlobalCampaign and the show and hide details methods read them and fall back
 * to the database or to freshly built objects when a key is absent. Each dialog has a show method
 * that stores a new ChooserDialog in a static field and a dispose method that reads that field, so
 * dispose must follow its show.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static; the interfaces are implemented so that their constants can be used here
 * without qualification.
 */
public class Actions implements AppConstants, IConstants, IConstantsThread
  {

  /**
   * Each dialog field is overwritten by every call of its show method, so only the most recently
   * opened dialog of a kind can be reached by its dispose method.
   */
  private static ChooserDialog selectionDialog;
  private static ChooserDialog optionsDialog;
  private static ChooserDialog propertiesDialog;
  private static ChooserDialog editDialog;
  private static ChooserDialog detailsDialog;
  private static ChooserDialog previewDialog;
  private static ChooserDialog helpDialog;
  private static ChooserDialog supportInviteDialog;
  private static ChooserDialog infoDialog;
  private static ChooserDialog createCompanyDialog;
  private static ChooserDialog createCategoryDialog;
  private static ChooserDialog createFolderDialog;
  private static ChooserDialog importDialog;
  private static ChooserDialog exportDialog;
  private static ChooserDialog searchDialog;
  private static ChooserDialog filterDialog;
  private static ChooserDialog reportDialog;
  private static ChooserDialog wizardDialog;
  private static ChooserDialog browseDialog;
  private static ChooserDialog inputDialog;
  private static ChooserDialog confirmDialog;
  private static ChooserDialog messageDialog;
  private static ChooserDialog createProcessDialog;
  private static ChooserDialog createHardDiskDialog;
  private static ChooserDialog createOidDialog;

  protected static ProgressMonitor progressMonitor;
  protected static ProgressTask progressTask;
  protected static ProgressWorker progressWorker;
  protected static CThreadState progressThreadState;
  protected static Timer progressTimer;
  protected static ProgressMonitor refreshProgressMonitor;
  protected static Timer refreshTimer;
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
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "stopping global test campaign...");

    TreeItem treeItem = (TreeItem) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getKey();
    // Returns null when the session was started by another process or before this one was
    // launched, because the table is only filled by startSelfServiceSession.
    SessionFactory sessionFactory = (SessionFactory) sessionFactories.get(treeItemId);

    if(sessionFactory!=null)
      {
      // Only the factory is stopped; the controller, panel, view and window stay in their tables,
      // so a later start with the same key takes the restart branch.
      sessionFactory.stop();
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceSettings, true, "[actions       ]  ", "session factory does not exist !");

      // Update the session state in the database.
      int campaignSessionId = treeItem.getId();
      // The session id is the tree item's numeric id, and state 4 is written before any agent is
      // contacted.
      DataAccessFacade.getSessionControl().setSessionState(campaignSessionId, (short) 4);

      // Ask every agent whose status is "1" to terminate.
      NodeList agentObjNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getQueries().getAgentsXml(campaignSessionId+"")).getFirstChild(), "object");
      // The agents XML is parsed into a document. Each "object" child of its root element stands
      // for one agent, and its status is fetched with one query per agent.
      for( int i=0; i<agentObjNodeList.getLength(); i++)
        {
        Node agentObject = agentObjNodeList.item(i);
        // Every agent object must carry an id attribute; without one, getNamedItem returns null
        // and this line throws before the remaining agents are handled.
        String id = agentObject.getAttributes().getNamedItem("id").getNodeValue();
        String status = DataAccessFacade.getQueries().getAgentStatus(campaignSessionId+"", id);
        // Agents whose status is anything other than "1" are left untouched.
        if(status.equals("1"))
          {
          CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT "+id+"...");
          // The terminate request is only a database write of agent state 10; nothing is sent to
          // the agent from here.
          DataAccessFacade.getSessionControl().setAgentState(campaignSessionId, id, (short) 10);
          }
        }

      // Runs once, after every agent state has been written.
      AppContext.sessionPoller.restart();
      }

    }


  public static void startSelfServiceSession(CampaignSessionDeleteTarget xit, boolean commandRestartEnable)
    {

    // Prepares the session and asks the user for tests. It keeps only the chosen categories, arms
    // the session and records the self-service row with its testcases. It then builds and starts
    // the factory, controller and panel, and finally starts an agent loader when the agent is this
    // instance.
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "starting self-service campaign session...");
    // Both flags are set before any early return, so they stay set even when the user selects
    // nothing.
    xit.setCommandRestartEnabled(commandRestartEnable);
    xit.setExecuting(true);
    SessionFactory sessionFactory = null;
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
      CategoryItem category = (CategoryItem) allCategories.get(i);
      // contains compares with equals, so the selected ids must be the same boxed type that getId
      // returns.
      if(selectedCategories.contains(category.getId()))
        {
        categoryNodes.add(new TreeNode());
        realCategories.add(category);
        realConfigurations.add(allConfigurations.get(i));
        }
      }
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- nb real categories : "+categoryNodes.size());
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- category           : "+realCategories);
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- configuration      : "+realConfigurations);
    if( realCategories.size()!=categoryNodes.size() || realConfigurations.size()!=categoryNodes.size() )
      {
      CUtils.showErrorMessage(null, AppContext.translator.getTerm("error.title.Invalid_session"), AppContext.translator.getTerm("error.content.Missing_conf"), JOptionPane.ERROR_MESSAGE);
      return;
      }

    //---------------------------------------------------------------------------------------------------------------

    TreeItem treeItem = (TreeItem) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getKey();
    int campaignSessionId = treeItem.getId();
    // The agent id must be numeric; otherwise NumberFormatException is thrown before any database
    // write. The parsed value is passed to armSession as the execution mode flag.
    int executionModeFlag = Integer.parseInt(AppContext.agentId);

    //---------------------------------------------------------------------------------------------------------------

    if(!sessionFactories.containsKey(treeItemId))
      {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "Arming the self-service session from session [CS_" + campaignSessionId + "] for execution...");

      // A result of zero or less aborts after CollectionUtils.reset(). Nothing is registered in
      // the tables, so the next call tries to arm again.
      int n = DataAccessFacade.getUpdates().armSession(treeItem.getId()+"", executionModeFlag, false);
      if( n<=0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceSettings, true, "[panel mrg sess]  ", "SQL error: check SQL access to the database !");
        CollectionUtils.reset();
        return;
        }
      else
        {
        CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[panel mrg sess]  ", "agents affected: "+executionModeFlag);
        }

      // Counts table_ss rows for this session, user and agent. An existing row is reused and its
      // testcases are not inserted again.
      n = DataAccessFacade.getQueries().countRows("table_ss", "campaign_session_id", campaignSessionId+"", "user_id", AppContext.userId, "agent_id", AppContext.agentId);

      if( n>0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceSettings, true, "[panel crt camp]  ", "A self-service session already exists with those parameters! continuing...");
        }
      else
        {
        // When the returned id is not positive, no testcases are inserted and the method still
        // goes on to build and start the session.
        int ssSessionId = DataAccessFacade.getUpdates().insertSelfServiceSession(campaignSessionId+"",  AppContext.userId, AppContext.agentId);
        if(ssSessionId>0)
          {
          n = DataAccessFacade.getUpdates().insertTestcases(selectedTestcases, ssSessionId+"");
          // A partial insert aborts after the session was already armed and the row written. No
          // factory is registered, so a retry goes through the arming step again.
          if( n!=selectedTestcases.size() )
            {
            CTraceUtils.trace((short) 1, AppContext.traceSettings, true, "[panel crt camp]  ", "number of inserted rows: "+n+" - should be "+selectedTestcases.size()+" !!!");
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
        sessionFactory = new StandardSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.agentId, true, selectedTestcases, false);
        sessionController = new StandardSessionController((StandardSessionFactory) sessionFactory);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.agentId, true, selectedTestcases, false);
        sessionController = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
        }

      // All tables are filled before anything starts, so stopGlobalCampaign and the details
      // methods can already find this session while it runs.
      sessionFactories.put(treeItemId, sessionFactory);
      sessionControllers.put(treeItemId, sessionController);
      SessionPanel sessionPanel = new SessionPanel(sessionFactory, xit.getParentPanel(), xit.getMainWindow());
      // The settings panel is made visible only on a first start; the restart branch does not do
      // this.
      sessionPanel.getSettingsPanel().setVisible(true);
      sessionPanels.put(treeItemId, sessionPanel);
      SessionView e = new SessionView(sessionFactory, xit, false);
      sessionViews.put(treeItemId, e);

      JFrame window = new JFrame();
      window.addWindowListener(new WindowCloseListener(new Actions(), xit.getMainWindow().getShowDetailsCheckBox()));
      window.setTitle(IdFormatter.formatId((short) 9, campaignSessionId) + ": " + AppContext.translator.getTerm("window_title.Test_campaign_details"));
      window.setIconImages(ApplicationLoader.getApplicationIcons(true));
      // The window shows the view's core component, and pack sizes it before it is centred on
      // screen.
      window.getContentPane().add(e.getCore());
      window.pack();
      window.setLocationRelativeTo(null);
      // The window's visibility and the main window's details checkbox are both taken from the
      // same preference, so they start out in agreement.
      window.setVisible(AppContext.preferences.isShowRealtimeProgressDetails());
      xit.getMainWindow().getShowDetailsCheckBox().setSelected(AppContext.preferences.isShowRealtimeProgressDetails());
      detailWindows.put(treeItemId, window);

      // Started in the order factory, controller, panel, only after the window exists.
      sessionFactory.start();
      sessionController.start();
      sessionPanel.start();

      }

    else // session already armed: restart it
      {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "restarting a self-service session executed from xstudio...");

      // The cached factory is replaced a few lines below; the session is not armed again, and only
      // the self-service row and testcases are checked.
      sessionFactory = (SessionFactory) sessionFactories.get(treeItemId);

      int n = DataAccessFacade.getQueries().countRows("table_ss", "campaign_session_id", campaignSessionId+"", "user_id", AppContext.userId, "agent_id", AppContext.agentId);

      if( n>0 )
        {
        CTraceUtils.trace((short) 1, AppContext.traceSettings, true, "[panel crt camp]  ", "A self-service session already exists with those parameters! continuing...");
        }
      else
        {
        int ssSessionId = DataAccessFacade.getUpdates().insertSelfServiceSession(campaignSessionId+"",  AppContext.userId, AppContext.agentId);
        if(ssSessionId>0)
          {
          n = DataAccessFacade.getUpdates().insertTestcases(selectedTestcases, ssSessionId+"");
          if( n!=selectedTestcases.size() )
            {
            CTraceUtils.trace((short) 1, AppContext.traceSettings, true, "[panel crt camp]  ", "number of inserted rows: "+n+" - should be "+selectedTestcases.size()+" !!!");
            CollectionUtils.reset();
            return;
            }
          }
        }

      if(xit.isStandardMode())
        {
        sessionFactory = new StandardSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.agentId, true, selectedTestcases, false);
        sessionController = new StandardSessionController((StandardSessionFactory) sessionFactory);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, realCategories, realConfigurations, true, false, commandRestartEnable, AppContext.serverSettings, AppContext.agentId, true, selectedTestcases, false);
        sessionController = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
        }

      sessionFactories.put(treeItemId, sessionFactory);
      sessionControllers.put(treeItemId, sessionController);
      SessionPanel sessionPanel = new SessionPanel(sessionFactory, xit.getParentPanel(), xit.getMainWindow());
      sessionPanels.put(treeItemId, sessionPanel);
      SessionView e = new SessionView(sessionFactory, xit, false);
      sessionViews.put(treeItemId, e);

      // Reuses the window created on the first start. Its content is swapped for the new view's
      // core without a new pack, so it keeps its earlier size and position.
      JFrame window = (JFrame) detailWindows.get(treeItemId);
      window.getContentPane().removeAll();
      window.getContentPane().add(e.getCore());
      window.setVisible(AppContext.preferences.isShowRealtimeProgressDetails());
      xit.getMainWindow().getShowDetailsCheckBox().setSelected(AppContext.preferences.isShowRealtimeProgressDetails());
      sessionFactory.start();
      sessionController.start();
      sessionPanel.start();

      }

    // Both sides are compared as strings, so this works whatever type getAgentId returns.
    if((""+xit.getAgentId()).equals(AppContext.agentId)) // only if the agent is the current instance
      {
      Vector agentIds = new Vector();
      Vector agentNames = new Vector();
      // Every agent object needs both id and name attributes. The two vectors are filled in the
      // same pass, so they stay index-aligned.
      NodeList campaignResultsDocument = CXmlDocumentFactory.getNodeObjListFromXPath(xit.getAgentsNode(), "object");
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
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing test campaign details...");

    SessionFactory sessionFactory = null;

    TreeItem treeItem = (TreeItem) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getKey();
    JFrame window = (JFrame) detailWindows.get(treeItemId);

    if(window!= null)
      {
      window.setVisible(true);
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceSettings, true, "[actions       ]  ", "session factory does not exist !");
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "Details are not in the cache -> generating the progress details...");
      Vector categories = xit.getCategories();
      Vector configurations = xit.getConfigurations();
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- category      : " + categories);
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- configuration : " + configurations);
      int campaignSessionId = treeItem.getId();
      if(xit.isStandardMode())
        {
        // Unlike a start, the factory gets false and null in place of the testcase selection. It
        // is never started and only serves to fill the items below.
        sessionFactory = new StandardSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.agentId, false, null, false);
        }
      else
        {
        sessionFactory = new SelfServiceSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.agentId, false, null, false);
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
      window.addWindowListener(new WindowCloseListener(new Actions(), xit.getMainWindow().getShowDetailsCheckBox()));
      window.setTitle(IdFormatter.formatId((short) 9, campaignSessionId) + ": "+ AppContext.translator.getTerm("window_title.Test_campaign_details"));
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
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "hiding test campaign details...");

    TreeItem treeItem = (TreeItem) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getKey();
    JFrame window = (JFrame) detailWindows.get(treeItemId);
    if(window!= null)
      {
      window.setVisible(false);
      }
    else
      {
      CTraceUtils.trace((short) 2, AppContext.traceSettings, true, "[actions       ]  ", "session factory does not exist !");
      }

    }


  public static SessionView getCampaignDetailsForCharts(CampaignSessionDeleteTarget xit)
    {

    // Always builds a fresh, unstarted view from stored data, never using sessionViews, and
    // returns it without any window so that a chart can use it.
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "getting test campaign details for charts...");

    TreeItem treeItem = (TreeItem) xit.getTreeTableNode().getUserObject();
    String treeItemId = treeItem.getKey();

    CTraceUtils.trace((short) 2, AppContext.traceSettings, true, "[actions       ]  ", "session factory does not exist !");
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "Details are not in the cache -> generating the progress details...");

    Vector categories = xit.getCategories();
    Vector configurations = xit.getConfigurations();
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- category      : " + categories);
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "- configuration : " + configurations);
    int campaignSessionId = treeItem.getId();
    SessionFactory sessionFactory = null;
    if(xit.isStandardMode())
      {
      sessionFactory = new StandardSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.agentId, false, null, false);
      }
    else
      {
      sessionFactory = new SelfServiceSessionFactory(campaignSessionId, categories, configurations, true, false, xit.isRestartEnabled(), AppContext.serverSettings, AppContext.agentId, false, null, false);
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
    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "previewing html...");

    HtmlPreviewDocument htmlPreviewDocument = new HtmlPreviewDocument(uri);
    previewDialog = new ChooserDialog();
    showDialog(previewDialog, htmlPreviewDocument,  AppContext.translator.getTerm("window_title.Html_preview"), htmlPreviewDocument.getButtonBar().getDefaultButton());

    return;
    
    } 


  public static void disposeHtmlPreview()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing preview html...");

    // previewDialog is only assigned in showHtmlPreview, so this must be called after it or it
    // throws.
    previewDialog.dispose();

    return;
    
    } 


  public static void showHelp(Container parent, String uri)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing help...");

    // The uri is handed to the help document unchanged.
    HelpDocument helpDocument = new HelpDocument(uri);
    helpDialog = new ChooserDialog();
    // The preferred size is set on the dialog before showDialog receives it.
    helpDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
    showDialog(helpDialog, helpDocument,  AppContext.translator.getTerm("window_title.Help"), helpDocument.getButtonBar().getDefaultButton());

    return;
    
    } 


  public static void disposeHelp()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing help...");

    // helpDialog is only assigned in showHelp, so this must follow it.
    helpDialog.dispose();

    return;
    
    } 


  public static void showSupportInvite()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing support invite...");

    // Unlike the create dialogs, this one uses the four-argument showDialog with only the default
    // button.
    SupportInviteDialog supportInvite = new SupportInviteDialog();
    supportInviteDialog = new ChooserDialog();
    showDialog(supportInviteDialog, supportInvite,  AppContext.translator.getTerm("window_title.Support_invite"), supportInvite.getButtonBar().getDefaultButton());
    
    return;
    
    } 


  public static void disposeSupportInvite()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing support invite...");

    // supportInviteDialog is only assigned in showSupportInvite, so this must follow it.
    supportInviteDialog.dispose();

    return;
    
    } 


  public static void showCreateCompany(GlobalReportData node, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create company dialog box...");

    CreateCompanyPanel d = new CreateCompanyPanel(node, whichAction);
    createCompanyDialog = new ChooserDialog();
    createCompanyDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
    // This overload passes two false flags and the input component of form field 0, so the panel's
    // form must have at least one field.
    showDialog(createCompanyDialog, d,  AppContext.translator.getTerm("window_title.Create_company"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateCompany()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create company...");

    // createCompanyDialog is only assigned in showCreateCompany, so this must follow it.
    createCompanyDialog.dispose();

    return;
    
    }

  public static void showCreateCategory(GlobalReportData node, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create category dialog box...");

    CreateCategoryPanel d = new CreateCategoryPanel(node, whichAction);
    createCategoryDialog = new ChooserDialog();
    createCategoryDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
    // As with the company dialog, the form must have a field 0 whose input component is passed on.
    showDialog(createCategoryDialog, d,  AppContext.translator.getTerm("window_title.Create_category"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateCategory()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create category...");

    // createCategoryDialog is only assigned in showCreateCategory, so this must follow it.
    createCategoryDialog.dispose();

    return;
    
    } 


  public static void showCreateProcess(ProcessDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create process dialog box...");

    CreateProcessPanel d = new CreateProcessPanel(hmk);
    createProcessDialog = new ChooserDialog();
    // No preferred size is set here, unlike the company, category and folder dialogs.
    showDialog(createProcessDialog, d, AppContext.translator.getTerm("window_title.Create_process"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    } 


  public static void disposeCreateProcess()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create process...");

    // createProcessDialog is only assigned in showCreateProcess, so this must follow it.
    createProcessDialog.dispose();

    return;
    
    }


  public static void showCreateHardDisk(HardDiskDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create hard disk dialog box...");

    CreateHardDiskPanel d = new CreateHardDiskPanel(hmk);
    createHardDiskDialog = new ChooserDialog();
    // Uses the same title term as the process dialog.
    showDialog(createHardDiskDialog, d, AppContext.translator.getTerm("window_title.Create_process"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    }


  public static void disposeCreateHardDisk()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create hard disk...");

    // createHardDiskDialog is only assigned in showCreateHardDisk, so this must follow it.
    createHardDiskDialog.dispose();

    return;
    
    }


  public static void showCreateOid(OidDeleteTarget hmk)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create oid dialog box...");

    CreateOidPanel d = new CreateOidPanel(hmk);
    createOidDialog = new ChooserDialog();
    // The form must have a field 0 whose input component is passed to showDialog.
    showDialog(createOidDialog, d, AppContext.translator.getTerm("window_title.Create_oid"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());

    return;
    
    }


  public static void disposeCreateOid()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create oid...");

    // createOidDialog is only assigned in showCreateOid, so this must follow it.
    createOidDialog.dispose();

    return;
    
    }


  public static void showCreateFolder(CampaignSessionContext campaignInfo, short whichAction)
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create folder dialog box...");

    // The panel is given the campaign session context and action code unchanged.
    CreateFolderPanel d = new CreateFolderPanel(campaignInfo, whichAction);
    createFolderDialog = new ChooserDialog();
    createFolderDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
    showDialog(createFolderDialog, d,  AppContext.translator.getTerm("window_title.Create_folder"), false, false, d.getButtonBar().getDefaultButton(), d.getForm().getField(0).getInputComponent());
    
    return;
    
    } 


  public static void disposeCreateFolder()
    {

    CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create folder...");

    // createFolderDialog is only assigned in showCreateFolder, so this must follow it.
    createFolderDialog.dispose();

    return;
    
    } 


}


/* eof */
