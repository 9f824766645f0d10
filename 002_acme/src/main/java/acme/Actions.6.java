/*
 * Exports a campaign session to disk for an external script, and opens and later closes the
 * chooser dialogs used for defects, for generating specifications, tests and testcases, and for
 * schedules. Each show method builds a panel, stores a new ChooserDialog in a static field, and
 * passes both to showDialog. The matching dispose method closes whatever dialog that field holds,
 * so it must follow its show call and only reaches the most recent dialog of that kind. Settings
 * and user data come from the shared AppContext, and server-side data comes from the
 * DataAccessFacade managers.
 */
package acme;

import com.zenrano.xagent.launcher.CManualLauncher;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Keeps one static dialog reference per dialog kind, so the class acts as a process-wide holder:
 * opening a dialog of a kind replaces the previous reference, and the earlier dialog can no longer
 * be reached through this class.
 */
public class Actions implements IActions, IConstants, IConstantsThread {

    /**
     * Each field is null until its show method assigns it, and is replaced on every later show
     * call of that kind.
     */
    private static ChooserDialog         defaultDialog;
    private static ChooserDialog         createDefectSyncDialog;
    private static ChooserDialog         createDefectDialog;
    private static ChooserDialog         linkDefectDialog;
    private static ChooserDialog         editDefectDialog;
    private static ChooserDialog         createScheduleDialog;
    private static ChooserDialog         createHardDiskDialog;
    private static ChooserDialog         createOidDialog;
    private static ChooserDialog         configDialog;
    private static ChooserDialog         createAssetDialog;
    private static ChooserDialog         addTimetagDialog;
    private static ChooserDialog         createTrackDialog;
    private static ChooserDialog         attachmentDialog;
    private static ChooserDialog         generateSpecificationsDialog;
    private static ChooserDialog         generateTestsDialog;
    private static ChooserDialog         generateTestcasesDialog;
    private static ChooserDialog         confirmDialog;

    protected static ProgressMonitor     progressMonitor;
    protected static DialogHolder        treeSelectionState;
    protected static ProgressMonitor     progressDialog;
    protected static AgentRegistry       agentRegistry;
    protected static CampaignRunner    campaignRunner;

/**
 * Writes the session's XML export and its attachments into a per-session folder, then runs the
 * user's configured script on the result. For session 42 with export folder /tmp/out, the file is
 * written to /tmp/out/session_42/batch_xml_export.xml, and attachments go to the same folder.
 */
public static void exportSessionForThirdParty( CampaignSessionDeleteTarget session ) 
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "exporting session for third-party treatment...");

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
            CTraceUtils.trace( (short) 1, AppContext.traceOutput, true, "[actions       ]  ", "couldn't download attachment");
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
            CTraceUtils.trace((short) 1, AppContext.traceOutput, true, "[actions       ]  ", "Script execution \"" + command + "\" failed!");
        }
        else
        {
            CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "Script execution \"" + command + "\" succeeded");
        }
    }
    else
    {
        CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "No script to execute");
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
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing create defect dialog box from manual launcher...");

    Hashtable projectsFound      = new Hashtable();
    Vector    projectNames       = new Vector();
    Hashtable projectKeys        = new Hashtable();

    String    selectedProjectName;
    String    selectedProjectKey = "";

    // Only tracker slot 0 is consulted here, both for the URL template and for the type switch.
    String    urlCreateBug       = AppContext.bugTrackerConfig.urlNewBug[0];

    switch( AppContext.bugTrackerTypes[0])
{
   case 1:
   {
       // Both in-app variants receive the same session, display, line and field indexes. Type 1
       // also gets the description and steps to reproduce; type 2 does not.
       ManualDefectCreator editor = new ManualDefectCreator( idTestConductedSession, idDisplay, indexLine, indexField, defectDescription, defectStepsToReproduce);

       createDefectDialog = new ChooserDialog();
       // CDimension applies AppContext.uiScale to the 860 by 800 size.
       createDefectDialog.setPreferredSize( new CDimension( AppContext.uiScale, 860, 800));
       showDialog( createDefectDialog, editor, AppContext.translation.getTerm( "window_title.Create_defect"), true, false, editor.getButtonPanel().getDefaultButton(), null);

       break;
   }
   case 2:
   {
       SidebarOwner sbOwner = new SidebarOwner( idTestConductedSession, idDisplay, indexLine, indexField);

       createDefectDialog = new ChooserDialog();
       createDefectDialog.setPreferredSize( new CDimension( AppContext.uiScale, 860, 800));
       showDialog( createDefectDialog, sbOwner, AppContext.translation.getTerm( "window_title.Create_defect"), true, false, sbOwner.getButtonPanel().getDefaultButton(), null);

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
       Enumeration e = DataAccessFacade.getBugTracker(0).getProjects().elements();
       while( e.hasMoreElements())
       {
           ProjectInfo projectInfo = (ProjectInfo) e.nextElement();
           String projectNameFound = projectInfo.name;
           String projectKeyFound  = "";

           // The key depends on the type. Types 7 and 8 use the project key, 4 the name, and 3 the
           // key as text. Types 11 and 14 use an id resolved through MantisSoapEngine or
           // CampaignIdResolver. Types 9, 6 and 13 use the numeric id. Type 12 passes every test
           // without a match and keeps an empty key.
           if( AppContext.bugTrackerTypes[0] == 7) { projectKeyFound = projectInfo.key; } else
           if( AppContext.bugTrackerTypes[0] == 8) { projectKeyFound = projectInfo.key; } else
           if( AppContext.bugTrackerTypes[0] == 4) { projectKeyFound = projectInfo.name; } else
           if( AppContext.bugTrackerTypes[0] != 6 &&
               AppContext.bugTrackerTypes[0] != 10 &&
               AppContext.bugTrackerTypes[0] != 13)
           {
               if( AppContext.bugTrackerTypes[0] == 3 ) { projectKeyFound = "" + projectInfo.key; } else
               if( AppContext.bugTrackerTypes[0] == 11) { projectKeyFound = "" + ( (MantisSoapEngine)   DataAccessFacade.getBugTracker(0)).resolveRootProjectId( projectInfo.id); } else
               if( AppContext.bugTrackerTypes[0] == 14) { projectKeyFound = "" + ( (CampaignIdResolver) DataAccessFacade.getBugTracker(0)).resolveProjectId( projectInfo.id); } else
               if( AppContext.bugTrackerTypes[0] == 9 ) { projectKeyFound = "" + projectInfo.id; }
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

           selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.translation.getTerm( "element.Project") + ":", AppContext.translation.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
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

       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

       // The tracker type is passed along with the URL template, the chosen project's key, and the
       // raw description and steps.
       String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackerTypes[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
       CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

       // After the browser opens, an information box reminds the user to link the new third-party
       // issue. The defect is not recorded by this method.
       CUtils.openBrowser( urlCreateBugFinal);

       JOptionPane.showMessageDialog( null, AppContext.translation.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.translation.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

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

   CTraceUtils.trace((short) 1, AppContext.traceOutput, true, "[actions       ]  ", "URL length: " + urlCreateBug.length());

   CUtils.openBrowser( urlCreateBug);

   JOptionPane.showMessageDialog( null, AppContext.translation.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.translation.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
case 10:
case 15:
{
   // Types 10 and 15 always key projects by their numeric id. The empty-list and cancel cases
   // behave as in the group above.
   Enumeration e = DataAccessFacade.getBugTracker(0).getProjects().elements();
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

       selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.translation.getTerm( "element.Project") + ":", AppContext.translation.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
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
   if( AppContext.bugTrackerConfig.isSynchronous( 0))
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
       createDefectSyncDialog.setPreferredSize( new CDimension( AppContext.uiScale, 860, 800));
       showDialog( createDefectSyncDialog, creator, AppContext.translation.getTerm( "window_title.Create_defect"), true, false, creator.getButtonPanel().getDefaultButton(), creator.getFieldsPanel().getField( 1).getComponent());

       break;
   }

   // Without synchronous mode the steps match the earlier browser group: trace, encode the URL
   // with the chosen key, open the browser, show the reminder.
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

   String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackerTypes[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

   CUtils.openBrowser( urlCreateBugFinal);

   JOptionPane.showMessageDialog( null, AppContext.translation.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.translation.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
// Type 16 runs the same flow as types 10 and 15, but keys projects by name instead of id.
case 16:
{
   Enumeration e = DataAccessFacade.getBugTracker(0).getProjects().elements();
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

       selectedProjectName = (String) JOptionPane.showInputDialog( null, AppContext.translation.getTerm( "element.Project") + ":", AppContext.translation.getTerm( "info.title.Select_dest_project"), JOptionPane.QUESTION_MESSAGE, null, projectNameArray, projectNameArray[0]);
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

   if( AppContext.bugTrackerConfig.isSynchronous( 0))
   {
       SyncDefectCreator creator = new SyncDefectCreator( core, selectedProjectName, defectDescription, defectStepsToReproduce);

       Vector        sessions = new Vector();
       Integer       idTrproj = idTestConductedSession;
       sessions.add( idTrproj);

       creator.setLineIndex( indexLine);

       creator.setSessionIds( sessions);

       creator.setFieldIndex( indexField);

       createDefectSyncDialog = new ChooserDialog();
       createDefectSyncDialog.setPreferredSize( new CDimension( AppContext.uiScale, 860, 800));
       showDialog( createDefectSyncDialog, creator, AppContext.translation.getTerm( "window_title.Create_defect"), true, false, creator.getButtonPanel().getDefaultButton(), creator.getFieldsPanel().getField( 1).getComponent());

       break;
   }

   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "opening third-aprty URL to create a new issue:");
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug (before) : " + urlCreateBug);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- projectKey            : " + (String) projectKeys.get( selectedProjectName));
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectDescription     : " + defectDescription);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- defectStepsToReproduce: " + defectStepsToReproduce);

   String urlCreateBugFinal = TextEncoder.encodeCreateBugUrl( AppContext.bugTrackerTypes[0], urlCreateBug, (String) projectKeys.get( selectedProjectName), defectDescription, defectStepsToReproduce);

   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- urlCreateBug          : " + urlCreateBugFinal);
   CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "- length                : " + urlCreateBugFinal.length());

   CUtils.openBrowser( urlCreateBugFinal);

   JOptionPane.showMessageDialog( null, AppContext.translation.getTerm( "warning.content.Must_link_with_third_party_systems"), AppContext.translation.getTerm( "window_title.Create_defect"), JOptionPane.INFORMATION_MESSAGE);

   break;
   }
// Any other tracker type leaves without opening anything.
default:
   break;
}
}

/**
 * Closes the in-app create-defect dialog only while it is visible, acting on whichever dialog the
 * last type 1 or 2 call stored.
 */
public static void disposeCreateDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing create defect from manual launcher...");
    
    if( createDefectDialog.isVisible()) createDefectDialog.dispose();
}

/**
 * Opens the link-defect panel for one launcher line. No preferred size is set, unlike the create
 * dialogs.
 */
public static void showLinkDefectDialog( int idTestConductedSession, int idDisplay, int indexLine, int indexField)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing link defect dialog box from manual launcher...");

    LinkDefectPanel dialog = new LinkDefectPanel( idTestConductedSession, idDisplay, indexLine, indexField);

    linkDefectDialog = new ChooserDialog();
    showDialog( linkDefectDialog, dialog, AppContext.translation.getTerm( "window_title.Link_defect"), true, false, dialog.getButtonPanel().getDefaultButton(), null);
}

/**
 * Disposes without a visibility check, unlike disposeCreateDefect, so showLinkDefectDialog must
 * have run first.
 */
public static void disposeLinkDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing link defect from manual launcher...");
    
    linkDefectDialog.dispose();
}

public static void showEditDefectDialog( String parentPath, CampaignSessionContext sessionNodeUnderConstruction, CManualLauncher core, int idTestConductedSession, int idDisplay, int indexLine, int indexField)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing edit defect dialog box from manual launcher...");

    // The field type decides the second argument of getFieldNode, which is true only for types 1
    // and 2. The user id and the external-id edition preference are also passed through.
    short fieldType = DataAccessFacade.getContentManager().getFieldType( parentPath);

    Node    fieldNode         = DataAccessFacade.getContentManager().getFieldNode( parentPath, fieldType == 1 || fieldType == 2, AppContext.translation, "" + AppContext.currentUserId, AppContext.userPreferences.isDefectExternalIdEditionEnabled());

    EditDefectPanel editDefectPanel = new EditDefectPanel( sessionNodeUnderConstruction, null, fieldNode, true);
                                                  // The launcher and field index are attached before
                                                  // the panel is handed to showDialog.
                                                  editDefectPanel.setManualLauncher( core, indexField);

        editDefectDialog  = new ChooserDialog();

    showDialog( editDefectDialog, editDefectPanel, AppContext.translation.getTerm( "window_title.Edit_defect"), false, false, null, null);
}

public static void disposeEditDefect()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing edit defect from manual launcher...");

    editDefectDialog.dispose();
}

/**
 * Opens the specification generator for a folder. This pair of show and dispose methods differs
 * from the tests pair only in panel class and title.
 */
public static void showGenerateSpecifications( FolderNode folderNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing generate specifications dialog box...");

    GenerateSpecsPanel dialog = new GenerateSpecsPanel( folderNode);

    generateSpecificationsDialog = new ChooserDialog();
    showDialog( generateSpecificationsDialog, dialog, AppContext.translation.getTerm( "window_title.Generate_specifications"), false, false, dialog.getButtonPanel().getDefaultButton(), null);
}

/**
 * Relies on showGenerateSpecifications having stored a dialog first.
 */
public static void disposeGenerateSpecifications()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing generate specifications...");

    generateSpecificationsDialog.dispose();
}

/**
 * Opens the test generator for a folder, using the same arguments to showDialog as the
 * specifications dialog.
 */
public static void showGenerateTests( FolderNode folderNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing generate tests dialog box...");

    GenerateTestsPanel dialog = new GenerateTestsPanel( folderNode);

    generateTestsDialog = new ChooserDialog();
    showDialog( generateTestsDialog, dialog, AppContext.translation.getTerm( "window_title.Generate_tests"), false, false, dialog.getButtonPanel().getDefaultButton(), null);
}

public static void disposeGenerateTests()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing generate tests...");

    generateTestsDialog.dispose();
}

/**
 * Parses the exploratory session's notes and opens the testcase generator only when the parser
 * returns at least one entry.
 */
public static void showGenerateTestcases( ExploratorySessionDeleteTarget exploSessionNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing generate testcases dialog box...");
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "generating testcases from exploratory session...");
      
    String exploName  = exploSessionNode.getExploratorySession().getName();
    String notes = exploSessionNode.getExploratorySession().getNotes();
    NotesParser notesParser = new NotesParser( notes);

    Vector v = notesParser.parse();

    // With no parsed entries an error message asks for notes in PDNL, no dialog is created, and
    // generateTestcasesDialog keeps any earlier dialog.
    if( v.size() == 0)
    { 
        CUtils.showErrorMessage( exploSessionNode.getCore(), AppContext.translation.getTerm( "error.title.Operation_impossible"), AppContext.translation.getTerm( "error.content.Notes_not_written_in_PDNL"), AppContext.translation.getTerm( "error.resolution.Write_notes_in_PDNL"), 2);
        return;
    }

    // The panel receives the session node, its name and the parsed entries, so the notes are not
    // parsed a second time.
    GenerateTestcasesPanel dialog = new GenerateTestcasesPanel( exploSessionNode, "", exploName, v);

    generateTestcasesDialog = new ChooserDialog();
    generateTestcasesDialog.setPreferredSize( new CDimension( AppContext.uiScale, 800, 700));
    showDialog( generateTestcasesDialog, dialog, AppContext.translation.getTerm( "window_title.Generate_testcases"), false, false, dialog.getButtonPanel().getDefaultButton(), null);
}

public static void disposeGenerateTestcases()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing generate testcases...");

    generateTestcasesDialog.dispose();
}

/**
 * Opens the schedule dialog for a campaign, but only when the new panel reports a non-null core.
 */
public static void showCreateSchedule( CampaignDeleteTarget campaignNode)
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "showing create schedule dialog box...");

    CreateSchedulePanel dialog = new CreateSchedulePanel( campaignNode);

    // When the core is null nothing is shown, and createScheduleDialog keeps any earlier dialog,
    // which disposeCreateSchedule would then close.
    if( dialog.getCore() != null)
    {
        createScheduleDialog = new ChooserDialog();
        createScheduleDialog.setPreferredSize( new CDimension( AppContext.uiScale, 900, 700));
        showDialog( createScheduleDialog, dialog, AppContext.translation.getTerm( "window_title.Create_schedule"), false, false, dialog.getButtonPanel().getDefaultButton(), dialog.getFieldsPanel().getField( 0).getComponent());
    }
}

/**
 * Disposes without a check, so a schedule dialog must have been created at least once.
 */
public static void disposeCreateSchedule()
{
    CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[actions       ]  ", "disposing create schedule...");
    
    createScheduleDialog.dispose();
}

}
