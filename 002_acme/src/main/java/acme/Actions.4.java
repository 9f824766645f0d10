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
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Holds all state in static fields, so at most one dialog of each kind is tracked at a time across
 * the whole application.
 */
public class Actions implements IActionConstants, IConstants, IConstantsThread {

	/////////////////////////////////////////////////////////////////////////
	// attributes
	/////////////////////////////////////////////////////////////////////////
    private static ChooserDialog aboutDialogCache;
    /**
     * Each of these fields keeps the dialog created by the most recent call to its show method; a
     * later show overwrites it, so the matching dispose closes only the newest dialog of that
     * kind.
     */
    private static ChooserDialog createUserGroupDialog;
    private static ChooserDialog createUserDialog;
    private static ChooserDialog createSutDialog;
    private static ChooserDialog createAgentDialog;
    private static ChooserDialog createRequirementDialog;
    private static ChooserDialog createSpecificationDialog;
    private static ChooserDialog createTestDialog;
    private static ChooserDialog createTestcaseDialog;
    private static ChooserDialog createReusableTestcaseDialog;
    private static ChooserDialog createCampaignDialog;
    private static ChooserDialog createKalistickCampaignDialog;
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
    private static ChooserDialog adminDialog;
    private static ChooserDialog createProjectDialog;
    private static ChooserDialog createTaskDialog;
    private static ChooserDialog createSqlReportDialog;
    private static ChooserDialog createAssetDialog;
    private static ChooserDialog registerLdapUserDialog;
    private static ChooserDialog addReusableTestcaseDialog;
    private static ChooserDialog convertToReusableTestcaseDialog;
    
   	protected static ProgressMonitor progressMonitor;

   	protected static DialogHolder contextB;

	protected static DialogTimerTask contextC;

	protected static CThreadState threadState;

	protected static Timer refreshTimer;

	protected static ProgressMonitor campaignProgressMonitorB;

	protected static CThread worker;

	protected static CThreadState agentThreadState;

	protected static Timer refreshTimer2;

	protected static ProgressMonitor agentProgressMonitor;
	
	protected static AgentRegistry agentRegistry;

	protected static SessionStore campaignRunner;

	protected static CThreadState poolThreadState;

	protected static Timer pollTimer;

    public static ApplicationContext applicationContext;

	public static ApplicationSettings applicationSettings;

	/////////////////////////////////////////////
	// centralized dialogs
	/////////////////////////////////////////////

	public static void showCreateUserDialog(FolderNode actionContext) {
		// Every show method follows the same order: trace, build the panel from the context,
		// create the dialog, set its size, then show it. The size must be set before showDialog so
		// that it is in place when the dialog is laid out.
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create user dialog box...");
		CreateUserPanel panel = new CreateUserPanel(actionContext);
		createUserDialog = new ChooserDialog();
		// The two numbers are a base width and height that CDimension combines with
		// AppContext.scaling, so the dialog grows with the display scale.
		createUserDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		// The last two arguments are the panel's default button and the focus component of the
		// panel's first tab. If the tab order inside the panel changes, this index must follow it.
		showDialog(createUserDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_user"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	/**
	 * Needs showCreateUserDialog to have run at least once. Otherwise the field is still null and
	 * dispose throws a NullPointerException, and the same holds for every dispose method below.
	 */
	public static void disposeCreateUserDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create user...");
		createUserDialog.dispose();
	}
    
	public static void showRegisterLdapUserDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing register LDAP user dialog box...");
		RegisterLdapUserPanel panel = new RegisterLdapUserPanel(actionContext);
		registerLdapUserDialog = new ChooserDialog();
		registerLdapUserDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		// Uses the showDialog overload without a default button or focus component, so this dialog
		// opens with neither set by this code.
		showDialog(registerLdapUserDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Register_LDAP_users"),
				   false, false);		
	}

	public static void disposeRegisterLdapUserDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing register LDAP user...");
		registerLdapUserDialog.dispose();
	}

	public static void showCreateUserGroupDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create user group dialog box...");
		CreateUserGroupPanel panel = new CreateUserGroupPanel(actionContext);
		createUserGroupDialog = new ChooserDialog();
		// Uses the larger base height of 800, unlike the 700 used by the user, SUT and agent
		// dialogs.
		createUserGroupDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(createUserGroupDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_user_group"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateUserGroupDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create user group...");
		createUserGroupDialog.dispose();
	}

	public static void showCreateSutDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create sut dialog box...");
		// Built the same way as the user dialog: the panel receives the tree context it was opened
		// from, and tab 0 provides the initial focus.
		CreateSutPanel panel = new CreateSutPanel(actionContext);
		createSutDialog = new ChooserDialog();
		createSutDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		showDialog(createSutDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_sut"),
				   false, false, 
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateSutDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create sut...");
		createSutDialog.dispose();
	}

	public static void showCreateAgentDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create agent dialog box...");
		CreateAgentPanel panel = new CreateAgentPanel(actionContext);
		createAgentDialog = new ChooserDialog();
		createAgentDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		showDialog(createAgentDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_agent"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateAgentDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create agent...");
		createAgentDialog.dispose();
	}

	public static void showCreateSqlReportDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create sql report dialog box...");
		// Initial focus is taken from tab 0 of the report panel, like the other tree-context
		// dialogs.
		CreateSqlReportPanel panel = new CreateSqlReportPanel(actionContext);
		createSqlReportDialog = new ChooserDialog();
		createSqlReportDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		showDialog(createSqlReportDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_sql_report"),
				   false, false, panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateSqlReportDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create sql report...");
		createSqlReportDialog.dispose();
	}

	public static void showCreateAssetDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create asset dialog box...");
		CreateAssetPanel panel = new CreateAssetPanel(actionContext);
		createAssetDialog = new ChooserDialog();
		createAssetDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		showDialog(createAssetDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_asset"),
				   false, false, panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateAssetDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create asset...");
		createAssetDialog.dispose();
	}

	/**
	 * Takes a session context instead of a tree node. The branches that read a project id cast it
	 * to FolderNode, so callers on those paths must pass an object of that type or a
	 * ClassCastException follows.
	 */
	public static void showCreateRequirementDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create requirement dialog box...");
		// the way a requirement is created depends on the configured connector type
		switch (AppContext.connectorTypes[0]) {
			// In this branch the focus component comes from tab 2, so CreateRequirementPanel must
			// have at least three tabs.
			case 1:
				CreateRequirementPanel panelDefault = new CreateRequirementPanel(sessionContext);
				createRequirementDialog = new ChooserDialog();
				createRequirementDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
				showDialog(createRequirementDialog, panelDefault,
						   AppContext.dictionary.getTerm("window_title.Create_requirement"), false, false,
						   panelDefault.getButtonBar().getDefaultButton(), panelDefault.getTabs().getTab(2).getFocusComponent());
				break;
			case 2:
				// Same dialog field and size as the branch above, but a connector-specific panel
				// with focus on tab 0. disposeCreateRequirementDialog closes whichever panel was
				// used.
				CreateConnectorRequirementPanel panelTestlink = new CreateConnectorRequirementPanel(sessionContext);
				createRequirementDialog = new ChooserDialog();
				createRequirementDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
				showDialog(createRequirementDialog, panelTestlink,
						   AppContext.dictionary.getTerm("window_title.Create_requirement"), false, false,
						   panelTestlink.getButtonBar().getDefaultButton(), panelTestlink.getTabs().getTab(0).getFocusComponent());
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
				CUtils.openBrowser(AppContext.connectorConf.urlNewRequirement[0]
						.replace("project_id",
								 CTextUtils.escapeURLString(projectId)));
				break;
			case 8:
				// Opens the template as configured, with no project substitution.
				CUtils.openBrowser(AppContext.connectorConf.urlNewRequirement[0]);
				break;
			case 10:
				// This connector type can work two ways. When the first connector is synchronous,
				// a dialog with focus on tab 1 is used. Otherwise the browser path is taken, as in
				// the cases above.
				if (AppContext.connectorConf.isSynchronous(0)) {
					CreateSynchronousRequirementPanel panelSynchronous = new CreateSynchronousRequirementPanel(sessionContext);
					createRequirementDialog = new ChooserDialog();
					createRequirementDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
					// This is the only requirement branch that passes true as the first flag to
					// showDialog.
					showDialog(createRequirementDialog, panelSynchronous,
							   AppContext.dictionary.getTerm("window_title.Create_requirement"), true, false,
							   panelSynchronous.getButtonBar().getDefaultButton(), panelSynchronous.getTabs().getTab(1).getFocusComponent());
				} else {
					// Reuses the projectId variable declared in the earlier case, which is legal
					// because all cases share one switch scope.
					projectId = ((FolderNode) sessionContext).getSession()
							.getProject().getProjectId(0);
					CUtils.openBrowser(AppContext.connectorConf.urlNewRequirement[0]
							.replace("project_id",
									 CTextUtils.escapeURLString(projectId)));
				}
				break;
			case 16:
				// Unlike cases 6 and 13, this branch reads the project id at index 1 but still
				// uses the template at index 0.
				projectId = ((FolderNode) sessionContext).getSession()
						.getProject().getProjectId(1);
				CUtils.openBrowser(AppContext.connectorConf.urlNewRequirement[0]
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
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create requirement...");
		createRequirementDialog.dispose();
	}


	public static void showCreateSpecificationDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create specification dialog box...");
		// The specification, testcase and reusable-testcase panels focus tab 1 rather than tab 0.
		CreateSpecificationPanel panel = new CreateSpecificationPanel(sessionContext);
		createSpecificationDialog = new ChooserDialog();
		createSpecificationDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(createSpecificationDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_specification"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateSpecificationDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create specification...");
		createSpecificationDialog.dispose();
	}

	public static void showCreateTestDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create test dialog box...");
		// The test panel focuses tab 0, unlike the specification and testcase panels around it.
		CreateTestPanel panel = new CreateTestPanel(sessionContext);
		createTestDialog = new ChooserDialog();
		createTestDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(createTestDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_test"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateTestDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create test...");
		createTestDialog.dispose();
	}

	public static void showCreateTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create testcase dialog box...");
		CreateTestcasePanel panel = new CreateTestcasePanel(sessionContext);
		createTestcaseDialog = new ChooserDialog();
		createTestcaseDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(createTestcaseDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_testcase"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create testcase...");
		createTestcaseDialog.dispose();
	}

	public static void showCreateReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create reusable testcase dialog box...");
		CreateReusableTestcasePanel panel = new CreateReusableTestcasePanel(sessionContext);
		createReusableTestcaseDialog = new ChooserDialog();
		createReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(createReusableTestcaseDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeCreateReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create reusable testcase...");
		createReusableTestcaseDialog.dispose();
	}

	public static void showAddReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing add reusable testcase dialog box...");
		// The add-reusable panel takes the session context and focuses tab 0. Its field is
		// separate from the create-reusable one, so both dialogs can be tracked at once.
		AddReusableTestcasePanel panel = new AddReusableTestcasePanel(sessionContext);
		addReusableTestcaseDialog = new ChooserDialog();
		addReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 800));
		showDialog(addReusableTestcaseDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Add_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeAddReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing add reusable testcase...");
		addReusableTestcaseDialog.dispose();
	}

	public static void showConvertToReusableTestcaseDialog(CampaignSessionContext sessionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing convert to reusable testcase dialog box...");
		ConvertToReusableTestcasePanel panel = new ConvertToReusableTestcasePanel(sessionContext);
		convertToReusableTestcaseDialog = new ChooserDialog();
		// Uses a base height of 700 while the other session-context dialogs use 800, and focuses
		// tab 1.
		convertToReusableTestcaseDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		showDialog(convertToReusableTestcaseDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Convert_to_reusable_testcase"),
				   false, false,
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(1).getFocusComponent());		
	}

	public static void disposeConvertToReusableTestcaseDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing convert to reusable testcase...");
		convertToReusableTestcaseDialog.dispose();
	}

	public static void showCreateCampaignDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create campaign dialog box...");
		CreateCampaignPanel panel = new CreateCampaignPanel(actionContext);
		createCampaignDialog = new ChooserDialog();
		createCampaignDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		// The campaign panel exposes its default button and tabs through campaign-specific getters
		// rather than getButtonBar and getTabs.
		showDialog(createCampaignDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_campaign"),
				   false, false,
				   panel.getCampaignButtonBar().getDefaultButton(), panel.getCampaignTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create campaign...");
		createCampaignDialog.dispose();
	}

	public static void showCreateKalistickCampaignDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create Kalistick campaign dialog box...");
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
					   AppContext.dictionary.getTerm("window_title.Create_kalistick_campaign"),
					   panel.getCampaignButtonBar().getDefaultButton(), panel.getCampaignTabs().getTab(0).getFocusComponent());		
		}
	}

	public static void disposeCreateKalistickCampaignDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create Kalistick campaign...");
		createKalistickCampaignDialog.dispose();
	}

	public static void showCreateExploratorySessionDialog(FolderNode actionContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create campaign dialog box...");
		CreateExploratorySessionPanel panel = new CreateExploratorySessionPanel(actionContext);
		createExploratorySessionDialog = new ChooserDialog();
		createExploratorySessionDialog.setPreferredSize(new CDimension(AppContext.scaling, 860, 700));
		// Passes true as the first flag, unlike the standard campaign dialog, with focus on tab 0.
		showDialog(createExploratorySessionDialog, panel, 
				   AppContext.dictionary.getTerm("window_title.Create_exploratory_session"),
				   true, false, 
				   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
	}

	public static void disposeCreateExploratorySessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create campaign...");
		createExploratorySessionDialog.dispose();
	}

	public static void showCreateCampaignSessionDialog(CampaignDeleteTarget scheduleContext) {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "showing create campaign session dialog box...");
		CreateCampaignSessionPanel panel = new CreateCampaignSessionPanel(scheduleContext);
		// The panel may end up without a core. In that case no dialog is created and
		// createCampaignSessionDialog keeps any earlier dialog, so the matching dispose would
		// close that older one.
		if (panel.getCore() != null) {
			createCampaignSessionDialog = new ChooserDialog();
			// Uses a wider base size (900) than the other dialogs in this class.
			createCampaignSessionDialog.setPreferredSize(new CDimension(AppContext.scaling, 900, 700));
			showDialog(createCampaignSessionDialog, panel, 
					   AppContext.dictionary.getTerm("window_title.Create_campaign_session"),
					   false, false, 
					   panel.getButtonBar().getDefaultButton(), panel.getTabs().getTab(0).getFocusComponent());		
		}
	}

	/**
	 * Closes only the dialog from the last show call that got past the core check.
	 */
	public static void disposeCreateCampaignSessionDialog() {
		CTraceUtils.trace((short) 3, AppContext.traceConf, true, "[actions       ]  ", "disposing create campaign session...");
		createCampaignSessionDialog.dispose();
	}

}
