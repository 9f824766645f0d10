/*
 * Starts the "create defect" flows for a test campaign session and an exploratory session,
 * choosing each flow from the tracker type in AppContext.trackerTypes[0]. Some tracker types get
 * an in-app form shown in a ChooserDialog. Other types get the tracker's new-bug page opened in a
 * browser, built by putting a project code into the URL template
 * AppContext.bugTrackerConfig.urlNewBug[0]. When a session has several projects, the user first
 * picks one from a Swing input dialog. The open dialogs are kept in static fields, so each
 * matching dispose method closes whatever dialog its show method stored last.
 */
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * All members are static. A dialog field is written only when a flow shows a form, so a dispose
 * method called before its matching show method would find that field still null.
 */
public class Actions implements IActions, IConstants, IConstantsThread {
   //////////////////////
   // MEMBERS
   private static ChooserDialog defaultDialog;
   /**
    * Holds the latest dialog from showCreateDefectDialog, and also the latest synchronous dialog
    * from both session flows (types 10 and 15, and 16 for exploratory sessions).
    * disposeCreateDefectDialog closes this dialog.
    */
   private static ChooserDialog createDefectSyncDialog;
   /**
    * Set only by createDefectsFromCampaignSession for tracker types 1 and 2, and closed by
    * disposeCampaignDefectDialog.
    */
   private static ChooserDialog campaignDefectDialog;
   /**
    * Set only by createDefectsFromExploratorySession for tracker types 1 and 2, and closed by
    * disposeExploratoryDefectDialog.
    */
   private static ChooserDialog explorationDefectDialog;
   private static ChooserDialog addAbsenceDialog;
   private static ChooserDialog addHolidayDialog;
   private static ChooserDialog createProcessDialog;    
   protected static ProgressMonitor progressMonitor;
   protected static DialogHolder contextB;
   protected static ProgressMonitor campaignProgressMonitorB;
   protected static Timer refreshTimer2;

   
   /**
    * Creates a single defect for the given context. Types 1, 2 and synchronous 10/15 get a form in
    * createDefectSyncDialog, and the other known types open the new-bug URL in a browser. Every
    * branch except 1, 2, 5 and synchronous 10/15 casts the context to FolderNode to reach its
    * project, so the context must be a FolderNode in those branches. Any other type value does
    * nothing.
    */
   public static void showCreateDefectDialog(CampaignSessionContext campaignSessionContext) {
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
                        "showing create defect dialog box...");
      
      // Filled only by the browser branches, from either getProjectId(0) or getProjectId(1)
      // depending on the tracker type.
      String projId = "";
      
      // Only the first tracker slot is used here. The URL template and isSynchronous are read with
      // the same index 0.
      switch (AppContext.trackerTypes[0]) {
         case 1:
            // The form is built before the dialog so that its default button and the focus
            // component of its field 1 can be passed to showDialog. Type 2 below focuses field 0
            // instead.
            DefectFormModel defectFormModel = new DefectFormModel(campaignSessionContext);
            createDefectSyncDialog = new ChooserDialog();
            createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));
            showDialog(createDefectSyncDialog, defectFormModel, AppContext.translator.getTerm("window_title.Create_defect"),
                       false, false, defectFormModel.getButtonBar().getDefaultButton(),
                       defectFormModel.getForm().getField(1).getFocusComponent());
            break;
         case 2:
            SessionDefectModel sessionDefectModel2 = new SessionDefectModel(campaignSessionContext);
            createDefectSyncDialog = new ChooserDialog();
            createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));
            showDialog(createDefectSyncDialog, sessionDefectModel2, AppContext.translator.getTerm("window_title.Create_defect"),
                       false, false, sessionDefectModel2.getButtonBar().getDefaultButton(),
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
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0].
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
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
               .replace("project_id",CTextUtils.escapeURLString(projId)));
            break;
         case 5:
            // The template is opened unchanged, so no project lookup or FolderNode cast happens
            // for type 5.
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]);
            break;
         case 6:
         case 13:
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
               .replace("project_id",CTextUtils.escapeURLString(projId)));
            break;
         case 10:
         case 15:
            // In synchronous mode the defect is entered in an in-app form. The form's field 1 gets
            // focus, and the first boolean passed to showDialog is true here, unlike types 1 and
            // 2.
            if (AppContext.bugTrackerConfig.isSynchronous(0)) {
               SyncDefectCreator sessionDefectModel3 = new SyncDefectCreator(campaignSessionContext);
               createDefectSyncDialog = new ChooserDialog();
               createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));
               showDialog(createDefectSyncDialog, sessionDefectModel3, AppContext.translator.getTerm("window_title.Create_defect"),
                          true, false, sessionDefectModel3.getButtonBar().getDefaultButton(),
                          sessionDefectModel3.getForm().getField(1).getFocusComponent());
            } else {
               // In non-synchronous mode the flow falls back to the browser, with the same id-0
               // lookup and plain token replacement as types 6 and 13.
               projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
               CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0].
               replace("project_id",CTextUtils.escapeURLString(projId)));
            }
            break;
         case 11:
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            // The stored project id is parsed as an int and converted by the engine's
            // toTrackerProjectId. A non-numeric id makes Integer.parseInt throw
            // NumberFormatException, and the browser is not opened.
            int projIdEx = ((MantisSoapEngine)DataAccessFacade
               .getEngine(0)).toTrackerProjectId(Integer.parseInt(projId));
            // The converted value is an int, so it is put into the URL without escaping.
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
               .replace("=project_id","="+projIdEx));
            break;
         case 14: 
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(0);
            // Same path as type 11, except the engine is cast to CampaignIdResolver for the id
            // conversion.
            int projId2 = ((CampaignIdResolver)DataAccessFacade.
                  getEngine(0)).toTrackerProjectId(Integer.parseInt(projId));
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
               .replace("=project_id","="+projId2));
            break; 
         case 16:
            // Same URL building as types 4, 7, 8, 9 and 12, using project id 1 and plain token
            // replacement.
            projId = ((FolderNode)campaignSessionContext).getParentFolder().getProjectNode().getProjectId(1);
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0].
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
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
                        "disposing create defect...");
      createDefectSyncDialog.dispose();
   }
   
   /**
    * Opens the new-bug page unchanged, but only when the tracker type is 4. For every other type
    * it does nothing. The report data argument is not read.
    */
   public static void openDefectBrowser(final GlobalReportData globalReportData) {
	   CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
                        "showing create defect dialog box...");
	      
      switch (AppContext.trackerTypes[0]) {
         case 4: 
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]);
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
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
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
         // Each selected node's user object must be an IdFormatter, otherwise the cast throws. Its
         // numeric id is boxed into selectedTestIds in tree-selection order.
         for (int ii=0;ii<p.size();ii++) {
            IdFormatter testId = (IdFormatter)((TestTreeNode)p.get(ii)).getUserObject();
            selectedTestIds.add(Integer.valueOf(testId.getId()));
         }            
         FailedTestsDefectPanel failedTestsDefectPanel3;
         FailedTestsXmlPanel failedTestsXmlPanel;
         SyncDefectCreator syncDefectCreator;         
         // The test ids and the session, build, campaign and select indexes reach only the forms
         // of types 1 and 2 and the synchronous creator. The browser branches use none of them.
         switch (AppContext.trackerTypes[0]) {
            case 1:
               // The panel receives all four indexes and the selected ids. Only its default button
               // is passed on, with no focus component.
               failedTestsDefectPanel3 = new FailedTestsDefectPanel(sessionPanel,selectedTestIds
                  ,sessionIndex,buildIndex,campaignIndex,selectIndex);
               campaignDefectDialog = new ChooserDialog();
               campaignDefectDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
               showDialog(campaignDefectDialog, failedTestsDefectPanel3, AppContext.translator.getTerm("window_title.Create_defect"),
                          true, true, failedTestsDefectPanel3.getButtonBar().getDefaultButton(), null);
               break;
            case 2:
               failedTestsXmlPanel = new FailedTestsXmlPanel(sessionPanel,selectedTestIds
                  ,sessionIndex,buildIndex,campaignIndex,selectIndex);
               campaignDefectDialog = new ChooserDialog();
               campaignDefectDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
               showDialog(campaignDefectDialog, failedTestsXmlPanel, AppContext.translator.getTerm("window_title.Create_defect"),
                          true, true, failedTestsXmlPanel.getButtonBar().getDefaultButton(), null);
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
                  if (AppContext.trackerTypes[0]==7) {
                     projCode = projectInfo.key; 
                  } else if (AppContext.trackerTypes[0]==8) {
                	 projCode = projectInfo.key; 
                  } else if (AppContext.trackerTypes[0]==4) {
                	 projCode = projectInfo.name; 
                  } else if (AppContext.trackerTypes[0]!=6 && AppContext.trackerTypes[0]!=10 
                     && AppContext.trackerTypes[0]!=13) {
                     if (AppContext.trackerTypes[0]==3) {
                        projCode = projectInfo.key;
                     } else if (AppContext.trackerTypes[0]==11) {
                        projCode = ""+((MantisSoapEngine)DataAccessFacade.
                              getEngine(0)).toTrackerProjectId(projectInfo.id);
                     } else if (AppContext.trackerTypes[0]==14) {
                        projCode = ""+((CampaignIdResolver)DataAccessFacade.
                           getEngine(0)).toTrackerProjectId(projectInfo.id);
                     } else if (AppContext.trackerTypes[0]==9) {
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
                     AppContext.translator.getTerm("element.Project")+":",
                     AppContext.translator.getTerm("info.title.Select_dest_project"),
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
               if (AppContext.trackerTypes[0]!=3 && AppContext.trackerTypes[0]!=11 
                  && AppContext.trackerTypes[0]!=14) {
                  // All types except 3, 11 and 14 replace every "project_id" token with the
                  // escaped code.
                  CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                     .replace("project_id",CTextUtils.escapeURLString(
                        (String)projectsAndIds.get(projName))));
               } else {
                  // Types 3, 11 and 14 replace only the "=project_id" form, keeping other
                  // "project_id" text in the template unchanged.
                  CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                     .replace("=project_id","="+CTextUtils.escapeURLString(
                        (String)projectsAndIds.get(projName))));
               }
               // Shown after the browser is launched, as a modal information message with the
               // create-defect title.
               JOptionPane.showMessageDialog(null,
                  AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.translator.getTerm("window_title.Create_defect"),
                  JOptionPane.INFORMATION_MESSAGE);
               break;
            case 5:
               // Type 5 needs no project, so the template opens as-is, followed by the same
               // reminder.
               CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]);
               JOptionPane.showMessageDialog(null,
                  AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.translator.getTerm("window_title.Create_defect"),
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
                     AppContext.translator.getTerm("element.Project")+":",
                     AppContext.translator.getTerm("info.title.Select_dest_project"),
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
               if (AppContext.bugTrackerConfig.isSynchronous(0)) {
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
                  createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
                  showDialog(createDefectSyncDialog, syncDefectCreator, 
                     AppContext.translator.getTerm("window_title.Create_defect"),
                     true, false, syncDefectCreator.getButtonBar().getDefaultButton(),
                     syncDefectCreator.getForm().getField(1).getFocusComponent());
               } else {
                  // The non-synchronous fallback replaces every "project_id" token with the
                  // escaped numeric id, then shows the reminder.
                  CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                     .replace("project_id",CTextUtils.escapeURLString(
                        (String)projectsAndIds2.get(projName))));
                  JOptionPane.showMessageDialog(null,
                     AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                     AppContext.translator.getTerm("window_title.Create_defect"),
                     JOptionPane.INFORMATION_MESSAGE);
               }
               break;
            default:
               break;
         }
      } else {
         // Logged at trace level 2, while the other messages in this class use level 3.
         CTraceUtils.trace((short)2,AppContext.traceTarget,true,"[actions       ]  ",
                        "no failed test selected");
      }
   }
   
   /**
    * Closes the form shown for tracker types 1 and 2. It is also called when no projects exist,
    * before any return.
    */
   public static void disposeCampaignDefectDialog() {
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
                        "disposing create defect from campaign session content...");
      campaignDefectDialog.dispose();
   }


   /**
    * Builds an exploratory-session defect using the session index and duration rather than
    * selected tests. It follows the same project-selection and URL rules as the campaign flow and
    * adds a branch for type 16. Type 14 is not listed among the browser cases, so it reaches
    * default and does nothing.
    */
   public static void createDefectsFromExploratorySession(final ExploratorySessionPanel sessionPanel) {
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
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
      
      switch (AppContext.trackerTypes[0]) {
         case 1:
            // The exploratory panel takes the session panel, index and duration, and is kept in
            // explorationDefectDialog.
            explDefPane = new ExploratoryDefectPanel(sessionPanel,sessionIndex,duration);
            explorationDefectDialog = new ChooserDialog();
            explorationDefectDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
            showDialog(explorationDefectDialog, explDefPane,
                       AppContext.translator.getTerm("window_title.Create_defect"),
                       true, true, explDefPane.getButtonBar().getDefaultButton(), null);
            break;
         case 2:
            // Type 2 uses ExploratorySessionPanel2 with the same inputs, with the default button
            // passed and no focus component.
            explorationSessionPanel2 = new ExploratorySessionPanel2(
            		sessionPanel,sessionIndex,duration);
            explorationDefectDialog = new ChooserDialog();
            explorationDefectDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
            showDialog(explorationDefectDialog, explorationSessionPanel2,
                       AppContext.translator.getTerm("window_title.Create_defect"),
                       true, true, explorationSessionPanel2.getButtonBar().getDefaultButton(), null);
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
                if (AppContext.trackerTypes[0]==7) {
                   projCode = projectInfo.key; 
                } else if (AppContext.trackerTypes[0]==8) {
               	   projCode = projectInfo.key; 
                } else if (AppContext.trackerTypes[0]==4) {
              	   projCode = projectInfo.name; 
                } else if (AppContext.trackerTypes[0]!=6 && AppContext.trackerTypes[0]!=10 
                   && AppContext.trackerTypes[0]!=13) {
                   if (AppContext.trackerTypes[0]==3) {
                      projCode = ""+projectInfo.key;
                   } else if (AppContext.trackerTypes[0]==11) {
                      projCode = ""+((MantisSoapEngine)DataAccessFacade.
                            getEngine(0)).toTrackerProjectId(projectInfo.id);
                   } else if (AppContext.trackerTypes[0]==14) {
                      projCode = ""+((CampaignIdResolver)DataAccessFacade.
                         getEngine(0)).toTrackerProjectId(projectInfo.id);
                   } else if (AppContext.trackerTypes[0]==9) {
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
                   AppContext.translator.getTerm("element.Project")+":",
                   AppContext.translator.getTerm("info.title.Select_dest_project"),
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
             if (AppContext.trackerTypes[0]!=3 && AppContext.trackerTypes[0]!=11 
                && AppContext.trackerTypes[0]!=14) {
                CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                   .replace("project_id",CTextUtils.escapeURLString(
                      (String)projectsAndIds.get(projName))));
             } else {
                CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                   .replace("=project_id","="+CTextUtils.escapeURLString(
                      (String)projectsAndIds.get(projName))));
             }
             JOptionPane.showMessageDialog(null,
                AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                AppContext.translator.getTerm("window_title.Create_defect"),
                JOptionPane.INFORMATION_MESSAGE);
            break;
         case 5:
            CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]); 
            JOptionPane.showMessageDialog(null,
               AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
               AppContext.translator.getTerm("window_title.Create_defect"),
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
                  AppContext.translator.getTerm("element.Project")+":",
                  AppContext.translator.getTerm("info.title.Select_dest_project"),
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
            if (AppContext.bugTrackerConfig.isSynchronous(0)) {
               // The synchronous form is stored in createDefectSyncDialog, so
               // disposeCreateDefectDialog closes it and disposeExploratoryDefectDialog does not.
               syncDefectCreator = new SyncDefectCreator(sessionPanel,projName);
               createDefectSyncDialog = new ChooserDialog();
               createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
               showDialog(createDefectSyncDialog, syncDefectCreator,
                  AppContext.translator.getTerm("window_title.Create_defect"),
                  true, false, syncDefectCreator.getButtonBar().getDefaultButton(),
                  syncDefectCreator.getForm().getField(1).getFocusComponent());
            } else {
               CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                  .replace("project_id",CTextUtils.escapeURLString(
                     (String)projectsAndIds2.get(projName))));
               JOptionPane.showMessageDialog(null,
                  AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                  AppContext.translator.getTerm("window_title.Create_defect"),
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
                   AppContext.translator.getTerm("element.Project")+":",
                   AppContext.translator.getTerm("info.title.Select_dest_project"),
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
             if (AppContext.bugTrackerConfig.isSynchronous(0)) {
                syncDefectCreator = new SyncDefectCreator(sessionPanel,projName);
                createDefectSyncDialog = new ChooserDialog();
                createDefectSyncDialog.setPreferredSize(new CDimension(AppContext.uiContext,860,800));            
                showDialog(createDefectSyncDialog, syncDefectCreator,
                   AppContext.translator.getTerm("window_title.Create_defect"),
                   true, false, syncDefectCreator.getButtonBar().getDefaultButton(),
                   syncDefectCreator.getForm().getField(1).getFocusComponent());
             } else {
                CUtils.openBrowser(AppContext.bugTrackerConfig.urlNewBug[0]
                   .replace("project_id",CTextUtils.escapeURLString(
                      (String)projectsAndIds2.get(projName))));
                JOptionPane.showMessageDialog(null,
                   AppContext.translator.getTerm("warning.content.Must_link_with_third_party_systems"),
                   AppContext.translator.getTerm("window_title.Create_defect"),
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
      CTraceUtils.trace((short)3,AppContext.traceTarget,true,"[actions       ]  ",
                        "disposing create defect from exploratory session...");
      explorationDefectDialog.dispose();
   }      
   
}
