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
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.tree.TreePath;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static; an instance is created only to hand to WindowCloseListener when a
 * session's detail frame is built.
 */
public class GuiActions implements MenuActions, IConstants, IConstantsThread {
	// temp storage of dialogs
	private static ChooserDialog aboutDialogCache;
	private static ChooserDialog configDialog2;
	private static ChooserDialog reportDialog;
	private static ChooserDialog configDialog3;
	/**
	 * Holds the check editor dialog from the latest showEditCheck call that reached the check
	 * branch; disposeAddCheck closes it.
	 */
	private static ChooserDialog checkDialog;
	private static ChooserDialog aboutDialog;
	private static ChooserDialog defectChooserDialog;
	/**
	 * Despite its name, in this class it only ever holds the dependency graph dialog, set by
	 * showDependencyGraph and closed by disposeDependencyGraph.
	 */
	private static ChooserDialog auditLogExtraDialog;
	private static ChooserDialog helpDialog;
	private static ChooserDialog requirementDialog;
	private static ChooserDialog filterReqSettingsDialog;
	private static ChooserDialog defectFilterDialog;
	private static ChooserDialog assetFilterDialog;
	private static ChooserDialog createCompanyDialog;
	private static ChooserDialog createCategoryDialog;
	private static ChooserDialog createFolderDialog;
	private static ChooserDialog createUserGroupDialog;
	/**
	 * Holds the dialog from the latest showRunTestDialog call that passed both its checks, and
	 * stays at its previous value otherwise.
	 */
	private static ChooserDialog runTestDialog;
	/**
	 * Set by showRunDefectDialog and closed by disposeRunDefect; a failed show leaves the earlier
	 * dialog in place.
	 */
	private static ChooserDialog defectDialog;
	/**
	 * Set each time chooseForcedLauncher runs, including the call made from startCampaignSession.
	 */
	private static ChooserDialog forcedLauncherDialog;
	/**
	 * Set by chooseSelfServiceTests and closed by disposeSelfServiceTests.
	 */
	private static ChooserDialog selfServiceTestsDialog;

	// background tasks and their progress
	protected static ProgressMonitor progressMonitor;
	protected static BackgroundTask backgroundTask;
	protected static BackgroundThread backgroundThread;
	protected static CThreadState threadState;
	protected static Timer progressTimer;
	protected static ProgressMonitor auxiliaryProgressMonitor;
	protected static CThreadState auxiliaryThreadState;
	protected static Timer auxiliaryTimer;
	protected static ProgressMonitor secondaryProgressMonitor;
	protected static SecondaryTask secondaryTask;
	protected static SecondaryThread secondaryThread;
	protected static CThreadState secondaryThreadState;
	protected static Timer secondaryTimer;

	// caches of running campaign sessions, keyed by session key
	private static Hashtable sessionFactories = new Hashtable();
	/**
	 * These five tables are always filled together under one key, the campaign node data's getKey
	 * value, and are never emptied in this class. Hashtable rejects null keys, so a node whose key
	 * is null would make put throw.
	 */
	private static Hashtable sessionControls = new Hashtable();
	private static Hashtable sessionPanels = new Hashtable();
	private static Hashtable sessionViews = new Hashtable();
	private static Hashtable sessionFrames = new Hashtable();

	public static ApplicationStorage applicationContext;
	public static ApplicationSettings applicationSettings;

	/**
	 * Requires a selected node whose user object is a StepNodeData, or the cast fails. Only type
	 * 20 opens an editor; any other type just logs a warning.
	 */
	public static void showEditCheck(TreeFactory treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "showing edit check...");

		// get required values
		StepNodeData userObject = (StepNodeData) treeFactory.getSelectedNode().getUserObject();

		// manage specific types
		if (userObject.getType() == 20) {
			ContainerProvider checkEditor;

			// create check editor
			if (AppContext.settings.isRichTextOnTestcaseProcedureEnabled() && AppContext.options.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") != null) {
				checkEditor = new RichTextCheckEditor(treeFactory, userObject.getCheck());
			} else {
				checkEditor = new PlainCheckEditor(treeFactory, userObject.getCheck());
			}
			
			// show check editor in a dialog box
			checkDialog = new ChooserDialog();
			showDialog(checkDialog, checkEditor, AppContext.messages.getTerm("window_title.Check_editing"), checkEditor.getButtonPanel().getOkButton());
		} else {
			CTraceUtils.trace((short) 2, AppContext.logCategory, true, "[actions       ]  ", "type not identified...");
		}
	}

	/**
	 * Closes the dialog stored by showEditCheck. If no check editor has been shown yet, the field
	 * is null and this call throws.
	 */
	public static void disposeAddCheck() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing add check...");

		// close dialog box
		checkDialog.dispose();
	}

	/**
	 * Moves a type 16 node one place earlier among its siblings. For example, a step at index 2 of
	 * 4 is reinserted at index 1. Any other node type returns before the tree is touched.
	 */
	public static void moveStepUp(TreeFactory treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "moving step up (tree)...");

		// get selected node and parent's node
		ObjectTreeNode node = treeFactory.getSelectedNode();

		if (((StepNodeData) node.getUserObject()).getType() != 16) {
			// only steps can be moved
			return;
		}

		// get parent informations
		ObjectTreeNode parent = (ObjectTreeNode) node.getParent();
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
		treeFactory.reload();

		// refresh and select the moved node
		TreeBuilder.refreshAndSelect(treeFactory, new TreePath(node.getPath()));
	}

	/**
	 * Mirror of moveStepUp. With 3 children, a step at index 1 is reinserted at index 2, becoming
	 * the last one.
	 */
	public static void moveStepDown(TreeFactory treeFactory) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "moving  step down (tree)...");

		// get selected node and parent's node
		ObjectTreeNode node = treeFactory.getSelectedNode();

		if (((StepNodeData) node.getUserObject()).getType() != 16) {
			// only steps can be moved
			return;
		}

		// get parent informations
		ObjectTreeNode parent = (ObjectTreeNode) node.getParent();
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
		treeFactory.reload();

		// refresh and select the moved node
		TreeBuilder.refreshAndSelect(treeFactory, new TreePath(node.getPath()));
	}
	
	/**
	 * Parses the agents XML and the configurations XML from the sessions facade and takes each
	 * document's first child as its root. It builds the graph nodes from those two roots, then
	 * hands the roots, the nodes and the flag to the panel.
	 */
	public static DependencyGraphPanel buildDependencyGraph(boolean cyclesDetectionOnly) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "building dependency graph...");
		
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
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "showing dependency graph...");
		auditLogExtraDialog = new ChooserDialog();
		// Both DataAccessFacade calls and the builder run inside buildDependencyGraph here, each
		// time the dialog opens.
		final DependencyGraphPanel graphPanel = buildDependencyGraph(cyclesDetectionOnly);
		showDialog(auditLogExtraDialog, graphPanel, AppContext.messages.getTerm("label.Dependencies_graph"), true, false, null, null);
	}

	public static void disposeDependencyGraph() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing dependency graph...");

		// close dialog box
		auditLogExtraDialog.dispose();
	}

	/**
	 * Opens the forced launcher chooser for the given context. When a default configuration name
	 * is set, it is first selected in the chooser's first combo box.
	 */
	public static void chooseForcedLauncher(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "choose forced launcher...");

		// show forced launcher window
		ForcedLauncherChooser chooser = new ForcedLauncherChooser(context, true);
		// With no default name, the first combo box keeps its initial selection.
		if (AppContext.settings.defaultForcedLauncherConfigurationName != null) {
			chooser.getChooserPanel().getComboBoxes()[0].setSelectedItem(AppContext.settings.defaultForcedLauncherConfigurationName);
		}
		forcedLauncherDialog = new ChooserDialog();
		showDialog(forcedLauncherDialog, chooser, AppContext.messages.getTerm("window_title.Forced_launcher_chooser"));
	}

	public static void disposeForcedLauncher() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing choose forced launcher...");

		// close dialog box
		forcedLauncherDialog.dispose();
	}

	/**
	 * Opens the self-service tests chooser in a dialog whose preferred size is a CDimension built
	 * from AppContext.dimensionBase with 800 and 500.
	 */
	public static void chooseSelfServiceTests(CampaignSessionContext context) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "choose forced launcher...");

		// show self service tests window
		SelfServiceTestsChooser chooser = new SelfServiceTestsChooser(context, true);
		selfServiceTestsDialog = new ChooserDialog();
		selfServiceTestsDialog.setPreferredSize(new CDimension(AppContext.dimensionBase, 800, 500));
		showDialog(selfServiceTestsDialog, chooser, AppContext.messages.getTerm("window_title.Self_service_tests_chooser"));
	}

	public static void disposeSelfServiceTests() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing choose forced launcher...");

		// close dialog box
		selfServiceTestsDialog.dispose();
	}

	/**
	 * Only a TestDeleteTarget context builds a panel. A TestcaseSource context, or any other type,
	 * leaves runTestDialog unchanged and shows nothing.
	 */
	public static void showRunTestDialog(CampaignSessionContext context, boolean addToSession) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "showing run test dialog box...");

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
				showDialog(runTestDialog, runTestPanel, AppContext.messages.getTerm("window_title.Run_test"), false, false, runTestPanel.getButtonPanel().getOkButton(), null);
			}
		} else if (context instanceof TestcaseSource) {
		}
	}

	/**
	 * Closes the dialog stored by the last successful showRunTestDialog; it throws if none was
	 * ever created.
	 */
	public static void disposeRunTest() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing run test...");

		// close dialog box
		runTestDialog.dispose();
	}

	/**
	 * Only DefectSource contexts are handled, and the dialog appears only when the panel produced
	 * a non-null core.
	 */
	public static void showRunDefectDialog(CampaignSessionContext context, boolean addToSession) {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "showing run defect dialog box...");

		// build panel according to the context type
		if (context instanceof DefectSource) {
			// create run defect panel
			RunDefectPanel runDefectPanel = new RunDefectPanel(context, addToSession);

			if (runDefectPanel.getCore() != null) {
				// show component in a dialog box
				defectDialog = new ChooserDialog();
				defectDialog.setIconImages(ApplicationLoader.getApplicationIcons(true));
				showDialog(defectDialog, runDefectPanel, AppContext.messages.getTerm("window_title.Run_test"), false, false, runDefectPanel.getButtonPanel().getOkButton(), null);
			}
		}
	}

	/**
	 * Closes the dialog stored by showRunDefectDialog; it is null until that method has shown one.
	 */
	public static void disposeRunDefect() {
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "disposing run defect...");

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
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "starting campaign session (forced launcher=" + forcedLauncher+")...");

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
				categoryInfos = campaignSession.getCategoryInfos();
				configurationInfos = campaignSession.getConfigurations();
			}
			else {
				// create a single fake category node
				categoryNodes = new Vector();
				// The placeholder node, category info and configuration info make each vector size
				// 1, so the size check further down always passes on this path.
				categoryNodes.add(new ObjectTreeNode());
				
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
			categoryNodes.add(new ObjectTreeNode());
			
			// create a category and config info accordingly to allow external launchers to figure out what to launch
			categoryInfos = new Vector();
			categoryInfos.add(new CategoryInfo(-1, "", campaignSession.getLauncherJar()));
			configurationInfos = new Vector();
			configurationInfos.add(new ConfigurationInfo(-1, "", campaignSession.getLauncherConfig()));
		}
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "- nb real categories : " + categoryNodes.size());
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "- category           : " + categoryInfos);
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "- configuration      : " + configurationInfos);
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "- only not executed  : " + executeNotExecutedOnly);

		// Every category node needs exactly one category info and one configuration. For example,
		// 3 categories with 2 configurations shows the missing-configuration error and returns
		// before any agent or session status is changed.
		if (categoryInfos.size() != categoryNodes.size() || configurationInfos.size() != categoryNodes.size()) {
			// some categories lack a category info or a configuration
			CUtils.showErrorMessage(null, AppContext.messages.getTerm("error.title.Invalid_session"), AppContext.messages.getTerm("error.content.Missing_conf"), 0);
			return;
		}

		// create a session
		CampaignNodeData sessionPayload = (CampaignNodeData) campaignSession.getTreeTableNode().getUserObject();
		// The node key is the cache key used by all five tables, while the numeric id, turned into
		// a string, is what the data-access calls receive.
		String sessionCacheName = sessionPayload.getKey();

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
				if (agentId.equals(AppContext.agentTypeId)) {
					// Removing...
					CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "Removing all the other agents from the instance table...");
					if (DataAccessFacade.instances().findAgentInstanceIndex(""+sessionId, AppContext.agentTypeId)>=0) {
						Calendar date=CCalendarUtils.getTimezonedInstance();
						DataAccessFacade.instanceTable().insertInstance("9", ""+sessionId, CCalendarUtils.calendarToString(date), "10", "67", IdFormatter.format((short) 24, Integer.parseInt(AppContext.agentTypeId)));
					} else {
						CTraceUtils.trace((short) 1, AppContext.logCategory, true, "[thread utils  ]  ", "Couldn't remove the other agents from the pool!");
					}
					break;
				}
			}
		} else {
			// Switch mode "0" inserts the same instance row, but only after switchAgent returns 0
			// or more. Any mode other than "0" or "2" leaves the agents untouched.
			if (switchMode.equals("0")) {
				// switch the agent
				if (DataAccessFacade.agentStatus().switchAgent(""+sessionId, AppContext.agentTypeId)>=0) {
					Calendar date = CCalendarUtils.getTimezonedInstance();
					DataAccessFacade.instanceTable().insertInstance("9", ""+sessionId, CCalendarUtils.calendarToString(date), "10", "67", IdFormatter.format((short) 24, Integer.parseInt(AppContext.agentTypeId)));
				} else {
					CTraceUtils.trace((short) 1, AppContext.logCategory, true, "[thread utils  ]  ", "Couldn't switch the agent!");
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
			CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "Arming the session [CS_" + sessionId + "] for execution...");
			// Initialize all agents statuses for the current session
			// this event is important, cause it's where agent status re-initialization occurs in order to consider previously launched tests as new ones
			String currentAgent = null;
			for (int i = 0; i < agentNodes.getLength(); i++) {
				currentAgent = agentNodes.item(i).getAttributes().getNamedItem("id").getNodeValue();

				CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "(re)initializing agent " + currentAgent + "'s status to INITIALIZED...");
				// Resetting each agent makes tests launched earlier for this session count as new
				// again.
				DataAccessFacade.agentStatus().setAgentStatus(sessionPayload.getId(), currentAgent, (short) 1);
			}

			// set the session status and create the session
			DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 5);
			if (campaignSession.useStandardSessionFactory()) {
				sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
				sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
			} else {
				sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
				sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
			}

			// put in caches and run the session
			sessionFactories.put(sessionCacheName, sessionFactory);
			sessionControls.put(sessionCacheName, sessionControl);
			sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
			sessionPanel.getPanel().setVisible(true);
			sessionPanels.put(sessionCacheName, sessionPanel);
			sessionView = new SessionView(sessionFactory, campaignSession, false);
			sessionViews.put(sessionCacheName, sessionView);

			// detailed view window
			frame = new JFrame();
			// The close listener gets the realtime toggle, so closing the detail frame can update
			// that toggle.
			frame.addWindowListener(new WindowCloseListener(new GuiActions(), campaignSession.getControls().getRealtimeToggle()));
			frame.setTitle(IdFormatter.format((short) 9, sessionId) + ": " + AppContext.messages.getTerm("window_title.Test_campaign_details"));
			frame.setIconImages(ApplicationLoader.getApplicationIcons(true));
			frame.getContentPane().add(sessionView.getCore());
			frame.pack();
			frame.setLocationRelativeTo(null);
			// The detail frame is shown only when the realtime-details setting is on, and the
			// toggle is set to the same value so both agree.
			frame.setVisible(AppContext.settings.isShowRealtimeProgressDetails());
			campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.settings.isShowRealtimeProgressDetails());
			sessionFrames.put(sessionCacheName, frame);

			// Start order is factory first, then controller, then panel.
			sessionFactory.start();
			sessionControl.start();
			sessionPanel.start();
		} else {
			// Any status other than "1" comes here. The cached factory is reused; if none exists,
			// every object is rebuilt and cached, but nothing is started until the status checks
			// below.
			CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "restarting or resuming a campaign session executed from xstudio...");
			// get all necessary cached elements
			sessionFactory = (CampaignSessionFactory) sessionFactories.get(sessionCacheName);

			// recreate the session if it is not cached
			if (sessionFactory == null) {
				// create thread controller
				if (campaignSession.useStandardSessionFactory()) {
					// Same construction as a first start, except the session status is not set to
					// 5 on this path.
					sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
					sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
				} else {
					sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
					sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
				}
				sessionFactories.put(sessionCacheName, sessionFactory);
				sessionControls.put(sessionCacheName, sessionControl);

				// create the session display
				sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
				sessionPanel.getPanel().setVisible(true);
				sessionPanels.put(sessionCacheName, sessionPanel);
				sessionView = new SessionView(sessionFactory, campaignSession, false);
				sessionViews.put(sessionCacheName, sessionView);

				// detailed view window
				frame = new JFrame();
				frame.addWindowListener(new WindowCloseListener(new GuiActions(), campaignSession.getControls().getRealtimeToggle()));
				frame.setTitle(IdFormatter.format((short) 9, sessionId) + ": " + AppContext.messages.getTerm("window_title.Test_campaign_details"));
				frame.setIconImages(ApplicationLoader.getApplicationIcons(true));
				frame.getContentPane().add(sessionView.getCore());
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(AppContext.settings.isShowRealtimeProgressDetails());
				campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.settings.isShowRealtimeProgressDetails());
				sessionFrames.put(sessionCacheName, frame);
			}

			// re-initialize current agents
			// this event is important, cause it's where agent status re-initialization occurs in order to consider previously launched tests as new ones
			String currentAgent = null;
			// Agents are reset to status 1 for every status except "1", including statuses that go
			// on to neither resume nor restart.
			for (int i = 0; i < agentNodes.getLength(); i++) {
				currentAgent = agentNodes.item(i).getAttributes().getNamedItem("id").getNodeValue();

				CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "(re)initializing agent " + currentAgent + "'s status to INITIALIZED...");
				DataAccessFacade.agentStatus().setAgentStatus(sessionPayload.getId(), currentAgent, (short) 1);
			}

			// Status "3" resumes: the controller, panel, view and frame are read from the caches
			// under the same key and started again with the cached factory.
			if (sessionStatus.equalsIgnoreCase("3")) {
				CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "resuming a campaign session executed from xstudio...");
				// get all necessary cached elements
				sessionControl = (SessionControl) sessionControls.get(sessionCacheName);
				sessionPanel = (SessionPanel) sessionPanels.get(sessionCacheName);
				sessionView = (SessionView) sessionViews.get(sessionCacheName);
				frame = (JFrame) sessionFrames.get(sessionCacheName);

				// resume session
				sessionFactory.start();
				sessionControl.start();
				sessionPanel.start();
			} else {
				// Status "4" always builds a new factory, controller, panel and view, even when
				// cached ones exist. It reuses the cached frame, which the block above creates
				// whenever the factory was missing.
				if (sessionStatus.equalsIgnoreCase("4")) {
					CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "restarting a campaign session executed from xstudio...");
					// run a session
					// this part is somehow similar to the first "start-up" process block
					DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 5);
					if (campaignSession.useStandardSessionFactory()) {
						sessionFactory = new StandardSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
						sessionControl = new StandardSessionController((StandardSessionFactory) sessionFactory);
					} else {
						sessionFactory = new SelfServiceSessionFactory(sessionId, categoryInfos, configurationInfos, true, false, forcedLauncher, AppContext.sessionFlags, AppContext.agentTypeId, false, null, executeNotExecutedOnly);
						sessionControl = new SelfServiceSessionController((SelfServiceSessionFactory) sessionFactory);
					}
					sessionFactories.put(sessionCacheName, sessionFactory);
					sessionControls.put(sessionCacheName, sessionControl);

					sessionPanel = new SessionPanel(sessionFactory, campaignSession.getPanelLayout(), campaignSession.getControls());
					sessionPanels.put(sessionCacheName, sessionPanel);
					sessionView = new SessionView(sessionFactory, campaignSession, false);
					sessionViews.put(sessionCacheName, sessionView);
					frame = (JFrame) sessionFrames.get(sessionCacheName);
					// Clearing the content pane first makes the frame show only the new view, not
					// the old one next to it.
					frame.getContentPane().removeAll();
					frame.getContentPane().add(sessionView.getCore());
					frame.setVisible(AppContext.settings.isShowRealtimeProgressDetails());
					campaignSession.getControls().getRealtimeToggle().setSelected(AppContext.settings.isShowRealtimeProgressDetails());

					sessionFactory.start();
					sessionControl.start();
					sessionPanel.start();
				}
			}
		}

		// if the session's agent is this agent, load the agents in a thread
		if ((""+campaignSession.getAgentId()).equals(AppContext.agentTypeId)) {
			// extract id from xml
			Vector agentIdNodes = new Vector();
			// Ids and names are gathered into parallel vectors, so entry i of each comes from the
			// same agent node. This block runs only when the session's agent id, as a string,
			// equals this application's agent type id.
			Vector agentNameNodes = new Vector();
			Node agentXml = campaignSession.getAgentsNodeInfo();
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
		CTraceUtils.trace((short) 3, AppContext.logCategory, true, "[actions       ]  ", "pausing global test campaign...");

		// pause a session
		String sessionCacheName = ((CampaignNodeData) campaignSession.getTreeTableNode().getUserObject()).getKey();
		CampaignSessionFactory sessionFactory = null;

		// get component
		sessionFactory = (CampaignSessionFactory) sessionFactories.get(sessionCacheName);

		// check if session exists (e.g. only launched within this xstudio instance)
		if (sessionFactory != null) {
			// Only the factory is paused; the controller and panel are left as they are.
			sessionFactory.pause();
		} else {
			CTraceUtils.trace((short) 2, AppContext.logCategory, true, "[actions       ]  ", "session factory does not exist !");
		}
	}

}
