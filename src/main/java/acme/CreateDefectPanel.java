package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Dialog panel that creates a defect in a chosen folder, checks its external identifier and
 * assignees, then links it to the execution given by the test, project, execution and run ids.
 */
public class CreateDefectPanel extends BaseDialogPanel
{
  private final ButtonBar buttonPanel;
  private final IdentifierForm identifierForm;
  private final DestinationFolderPanel folderPanel;
  private final CcEmailsPanel ccPanel;
  private final AssigneePanel assigneePanel;
  private final int testId;
  private final int runId;
  private final int executionId;
  private final int projectId;
  /**
   * CreateDefectPanel: constructor...
   * 
   * @param testId test id
   * @param projectId project id
   * @param executionId execution id
   * @param runId run id
   */
  public CreateDefectPanel(int testId, int projectId, int executionId, int runId)
  {
    super(null);
    this.testId = testId;
    this.projectId = projectId;
    this.executionId = executionId;
    this.runId = runId;
    //-----------------------------
    // create the buttons panel 
    //-----------------------------
    buttonPanel = new ButtonBar(0L + 1L + 2L, this);
    //---------------------------
    // create the folders tree
    //---------------------------
    final AppTreeNode folderRoot = FactTreeBase.copyTree((short) 9, AppContext.defectTreeRoot);
    // Each tree gets its own node and folder tables, filled by indexNodes from that tree's root.
    final Hashtable nodes_1 = new Hashtable();
    final Hashtable folders_1 = new Hashtable();
    FactTreeBase.indexNodes(folderRoot, nodes_1, folders_1);
    folderPanel = new DestinationFolderPanel(this, folderRoot, nodes_1, folders_1);
    //---------------------------
    // prepare the external identifier field
    //---------------------------
    Node formNode = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                                              + "<form>" + "<formItem " + "type=\"integer\" "
                                              + "id=\"0\" " + "name=\"" + AppContext.terms.getTerm ("label.External_identifier") + "\" " + "value=\"\" "
                                              + "readOnly=\"false\" " + "mandatory=\"true\"" + "/>" + "</form>").getFirstChild();
    // The form has one mandatory integer field with id 0; submit reads it back with
    // getFieldValue(0), so the two ids must stay the same.
    identifierForm = new IdentifierForm(this, null, formNode);
    final AppTreeNode userRoot = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
    final Hashtable nodes2 = new Hashtable();
    final Hashtable folders2 = new Hashtable();
    FactTreeBase.indexNodes(userRoot, nodes2, folders2);
    assigneePanel = new AssigneePanel(this, userRoot, nodes2, folders2);
    // The CC tree gets its own root node and tables, separate from the assignee tree, even though
    // both start from the same folder root.
    final AppTreeNode ccUserRoot = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
    final Hashtable ccNodes = new Hashtable();
    final Hashtable ccFolders = new Hashtable();
    FactTreeBase.indexNodes(ccUserRoot, ccNodes, ccFolders);
    ccPanel = new CcEmailsPanel(this, ccUserRoot, ccNodes, ccFolders);
    final JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setFont(AppContext.font);
    tabbedPane.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
    tabbedPane.setBorder(AppContext.tabBorder);
    tabbedPane.addTab(AppContext.terms.getTerm ("label.Details"), IconCatalog.get("EXCLAMATION_TREE"), identifierForm.getPanel(), 
        AppContext.terms.getTerm ("tooltip.item._set", "label.some_details"));
    tabbedPane.addTab(AppContext.terms.getTerm ("label.Assigned_to"), IconCatalog.get("EXCLAMATION_TREE"), assigneePanel.getPanel(), 
        AppContext.terms.getTerm ("tooltip.item._set", "label.the_author"));
    tabbedPane.addTab(AppContext.terms.getTerm ("label.Destination_folder"), IconCatalog.get("EXCLAMATION_TREE"), folderPanel.getPanel(), 
        AppContext.terms.getTerm ("tooltip.item._set", "label.the_destination_folder"));
    // Unlike the other tabs, this one has no icon.
    tabbedPane.addTab(AppContext.terms.getTerm ("label.CCEmails"), null, ccPanel.getPanel(), 
        AppContext.terms.getTerm ("tooltip.item._set", "label.the_ccemails"));
    //---------------------
    // assemble everything
    //---------------------
    core = new javax.swing.JPanel(new java.awt.BorderLayout());
    core.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
    core.add(tabbedPane, java.awt.BorderLayout.CENTER);
    core.add(buttonPanel.getPanel(), java.awt.BorderLayout.SOUTH);
  }

  /**
   * Does the necessary cleanup before destruction (disposes the panels...)
   */
  @Override
  public void cleanup()
  {
    // Only the identifier form and the button bar are emptied; the tree panels are left as they
    // are.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");
    identifierForm.getPanel().removeAll();
    buttonPanel.getPanel().removeAll();
  }

  /**
   * Method fired if CANCEL is pressed
   */
  @Override
  public void cancel()
  {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt dfct]  ", "cancel pressed");
    //------------
    // clean up 
    //------------
    cleanup();
    SelectionUtils.clearSelection();
  }

  /**
   * Method fired if OK is pressed
   */
  @Override
  public void submit()
  {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt dfct]  ", "submit pressed");
    String elementName = "";
    //----------------------------------
    // retrieve the chosen folder info...
    //----------------------------------
    final AppTreeNode chosenFolder = folderPanel.getTreeFactory().getChosenNode();
    // Input errors like this one return without cleanup, so the panels stay intact for another
    // attempt.
    if (chosenFolder == null)
    {
      CUtils.showErrorMessage(core,
                              AppContext.terms.getTerm ("error.title.Missing_selection"), 
                              AppContext.terms.getTerm ("error.content._Missing_selection", "element.folder"), 
                              AppContext.terms.getTerm ("error.resolution._Select_item", "element.a_folder", "element.defects"), 
                              0);
      return;
    }
    // Assumes the chosen node carries DefectData; any other user object throws ClassCastException.
    final DefectData data = (DefectData) chosenFolder.getUserObject();
    final int folderId = data.getFolderId();
    // A non-positive folder id ends the submission with cleanup and a cleared selection, unlike
    // the input checks.
    if (folderId <= 0)
    {
      //------
      // error: the chosen folder is not a valid target for the defect we want to create...
      //------
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt dfct]  ", "chosen folder is not a valid target");
      //----------------------
      // add the error into the error list...
      //----------------------
      ErrorHandler.handleError();
      //------------
      // clean up 
      //------------
      cleanup();
      SelectionUtils.clearSelection();
      return;
    }
    // An empty identifier is rejected before the database is queried.
    elementName = identifierForm.getFieldValue (0);
    // check the external identifier
    if (elementName.length() == 0)
    {
      CUtils.showErrorMessage(core, 
                              AppContext.terms.getTerm ("error.title.Invalid_name"), 
                              AppContext.terms.getTerm ("error.content.Empty_name"), 
                              AppContext.terms.getTerm ("error.resolution.Set_valid_name"), 
                              0);
      return;
    } else
    {
      // check that the external id is not already in use
      final int externalIdCount = DataAccessManager.queries().countByField ("table_def_generic", "external_id", elementName);
      // Any existing row with this external_id rejects the name, so identifiers stay unique.
      if (externalIdCount > 0)
      {
        CUtils.showErrorMessage(core, 
                                AppContext.terms.getTerm ("error.title.Invalid_external_id"), 
                                AppContext.terms.getTerm ("error.content.Item_already_exists"), 
                                AppContext.terms.getTerm ("error.resolution.Set_external_id_not_already_in_use"), 
                                0);
        return;
      }
    }
    String user = AppContext.currentUserName;
    // at least one assignee must be chosen
    if (assigneePanel.getTreeFactory().getCheckedNodeIds((short) 12).size() == 0)
    {
      // Reached when no type-12 node is checked in the assignee tree; at least one is required.
      CUtils.showErrorMessage(core,
                              AppContext.terms.getTerm ("error.title.Missing_selection"), 
                              AppContext.terms.getTerm ("error.content._Missing_selection", "element.user"), 
                              AppContext.terms.getTerm ("error.resolution._Select_item", "element.a_user", "element.users"), 
                              0);
      return;
    }
    // The folder id is passed as a decimal string, e.g. 42 becomes "42"; a non-positive result
    // means creation failed.
    final int id = DataAccessManager.getDefects().createDefect(elementName, folderId + "");
    if (id <= 0)
    {
      //----------------
      // error: couldn't create the defect...
      //----------------
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt dfct]  ", "couldn't create the defect !");
      //----------------------
      // add the error into the error list...
      //----------------------
      ErrorHandler.handleError();
      //------------
      // clean up 
      //------------
      cleanup();
      SelectionUtils.clearSelection();
      return;
    }
    //--------------------------------------
    // then associate the defect to the test execution,
    // setting the run as failed if no execution is found
    //--------------------------------------
    int exceptionId = 0;
    try
    {
      // A result that does not parse as an integer, null included, throws NumberFormatException,
      // which is ignored. The value then stays 0 and the fallback below runs.
      exceptionId = Integer.parseInt (DataAccessManager.queries().findExecutionId(executionId + "", testId + "", runId + ""));
    } catch (final NumberFormatException e)
    {
    }
    if (exceptionId <= 0)
    {
      //------------------------------
      // set the test run as being failed
      //------------------------------
      final Calendar calendar = CCalendarUtils.getTimezonedInstance();
      // The returned id replaces the failed lookup and is the one linked below.
      exceptionId = DataAccessManager.getDefects().setExecutionStatus(executionId, testId, runId, (short) 2, calendar.getTimeInMillis());
      if (exceptionId <= 0)
      {
        //--------------------
        // error: couldn't fail the execution...
        //--------------------
        CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel lnk dfct]  ", "couldn't set the test as failed!");
        //----------------------
        // add the error into the error list...
        //----------------------
        ErrorHandler.handleError();
        //------------
        // clean up 
        //------------
        cleanup();
        SelectionUtils.clearSelection();
        return;
      }
    }
    // The list always holds exactly one execution id.
    final Vector exceptions = new Vector();
    exceptions.add(Integer.valueOf(exceptionId));
    // Only a negative result counts as failure; zero is treated as success.
    if (DataAccessManager.getDefects().linkDefects(0, exceptions, id + "") < 0)
    {
      //--------------------
      // error: couldn't link the defect to the execution...
      //--------------------
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel crt dfct]  ", "couldn't associate the bug to the test execution!");
      //----------------------
      // add the error into the error list...
      //----------------------
      ErrorHandler.handleError();
      //------------
      // clean up 
      //------------
      cleanup();
      SelectionUtils.clearSelection();
      return;
    }
    //------------------------
    // update model: add the new defect to the tree
    //------------------------
    if (DataAccessManager.getModel().isTypeLoaded((short) 9))
    {
      // just refresh the tree
      AppContext.mainTree.reloadTree();
    } else
    {
      //---------------------------------------------------------
      // update local model -> insert the created element under its folder node
      //---------------------------------------------------------
      System.err.println ("===> modifying the model locally to insert a new node...");
      // The node label wraps the name in braces, e.g. "ABC-1" becomes "{ABC-1}". The insert index
      // is computed from the bare name.
      final DefectData defectNodeData = new DefectData ((short) 10, id, "{" + elementName + "}", 0, new ArrayList());
      final AppTreeNode defectNode = new AppTreeNode (defectNodeData);
      // The folder must already be in the node index; otherwise folderNode is null and the insert
      // throws NullPointerException.
      final AppTreeNode folderNode = (AppTreeNode)AppContext.defectNodeTable.get (FactNodeData.buildKey ((short) 3, folderId));
      folderNode.insert (defectNode, NodeOrder.findInsertIndex (folderNode, elementName, (short) 10));
      DataAccessManager.getModel();
      CampaignReportBuilder.addTreeNode ((short) 9, defectNode);
      // The main window shows a copy of the model, so its tree is read again to show the new node.
      AppContext.mainTree.updateNode (true, FactNodeData.buildKey((short) 10, id), true);
    }
    AppContext.sessionData.put ((short) 11, "*");
    if (AppContext.userPreferences.defectNumbersInTestTreeEnabled) AppContext.defectNumberMode = 1;
    //--------------------------------------------
    // refresh the defects
    //--------------------------------------------
    final Vector refreshTypes = new Vector();
    // Runs on both branches above, whichever way the tree was updated.
    refreshTypes.add(Short.valueOf((short) 7));
    AppContext.refreshHandler.refresh (refreshTypes);
    //------------
    // clean up 
    //------------
    cleanup();
    // Cleanup runs only on success and on the failures after validation, never on input errors.
    SelectionUtils.clearSelection();
  }
  /**
   * Gets the buttonPanel attribute of the CreateDefectPanel object
   *
   * @return The buttonPanel value
   */
  public ButtonBar getButtonPanel()
  {
    return buttonPanel;
  }
}
