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
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Actions implements ActionConstants, IConstants, IConstantsThread {

  /**
   * Each field holds the dialog most recently built by its show method, and is what the matching
   * dispose method closes; until the first show call a field is null, so disposing earlier throws
   * a NullPointerException.
   */
  private static ChooserDialog aboutDialogCache;
  private static ChooserDialog addTimetagDialog;
  private static ChooserDialog createTrackDialog;
  /**
   * Filled by showChartsChooserDialog despite the field's name, so disposeChartsChooserDialog
   * closes it.
   */
  private static ChooserDialog attachmentDialog;
  /**
   * Shared by the delete-timetag confirmation; a new dialog replaces the previous reference on
   * every show.
   */
  private static ChooserDialog confirmDialog;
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
  
  /**
   * Protected static progress state, reachable from the package and subclasses; updateStatistics
   * declares its own local monitor and leaves these fields untouched.
   */
  protected static ProgressMonitor progressMonitor;
  protected static BackgroundAction backgroundAction;
  protected static ProgressTimerListener progressTimerListener;
  protected static CThreadState threadState;
  protected static Timer progressTimer;

  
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
		showDialog(addTimetagDialog, model, AppContext.translator.getTerm("window_title.Create_timetag"), true, false, model.getButtonPanel().getDefaultButton(), model.getFormPanel().getField(0).getEditor());
    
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
		showDialog(confirmDialog, model, AppContext.translator.getTerm("window_title.Delete_timetag"), model.getButtonPanel().getConfirmButton());
    
	}
	
	/**
	 * Disposes whatever confirmDialog holds, which is the dialog from the latest
	 * showDeleteTimetagDialog call.
	 */
	public static void disposeDeleteTimetagDialog() {
  	CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "disposing delete user...");
    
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
		showDialog(createTrackDialog, mainPanel, AppContext.translator.getTerm("window_title.Create_track"), true, false, mainPanel.getButtonPanel().getDefaultButton(), mainPanel.getFormPanel().getField(0).getEditor());
    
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
   
  public static void showChartsChooserDialog(ReportContext reportParent, short source, String reportId, IdFormatter idFormatter) {
    
    // The default button is passed as both the Enter target and the focus component, so the close
    // listener is attached to that button rather than to a form field.
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[actions       ]  ", "showing create track select charts dialog box for type " + source);
    
    ChartsChooserModel mainPanel = new ChartsChooserModel(reportParent, source, reportId, idFormatter);
		attachmentDialog = new ChooserDialog();
		showDialog(attachmentDialog, mainPanel, AppContext.translator.getTerm("window_title.Charts_chooser"), true, false, mainPanel.getButtonPanel().getDefaultButton(), mainPanel.getButtonPanel().getDefaultButton());
    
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
        
        // The history entry records the time in the configured time zone, the current user id and
        // the position the track had, as text such as "at index 3".
        Calendar currentCalendar = CCalendarUtils.getTimezonedInstance();
        
        DataAccessFacade.inserter().addHistoryEntry("43", "" + targetId, CCalendarUtils.calendarToString(currentCalendar), "" + AppContext.userId, "110", "at index " + targetPosition);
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
    
    TreeNode node = (TreeNode) cats.get(IdFormatter.formatKey((short) 2, Integer.parseInt(targetId)));
    CategoryData categoryData = (CategoryData) node.getUserObject();
    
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
      TreePanel treeContainer = (TreePanel) treePanel;
      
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
    String xmlDoc = DataAccessFacade.connector(containerType)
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
      String nodeKey = IdFormatter.toNodeKey(aSelection.getNode().getKey());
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
      String nodeKey = IdFormatter.toNodeKey(aSelection.getNode().getKey());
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
      	JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.translator.getTerm("info.content.Database_ko_with_path", BusyIndicator.reportFile.getAbsolutePath(), BusyIndicator.logFile.getAbsolutePath()), AppContext.translator.getTerm("info.title.Database_integrity_verification"), JOptionPane.ERROR_MESSAGE);
    	}
    	else {
      	JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.translator.getTerm("info.content.Database_ko"), AppContext.translator.getTerm("info.title.Database_integrity_verification"), JOptionPane.ERROR_MESSAGE);
    	}
    }
    else {
      JOptionPane.showMessageDialog(AppContext.mainFrame, AppContext.translator.getTerm("info.content.Database_ok"), AppContext.translator.getTerm("info.title.Database_integrity_verification"), JOptionPane.INFORMATION_MESSAGE);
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





  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #   
  // #   UPDATE STATISTICS   # # # # # # # # # # # # # # # # # # # 
  // # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #  	
  
  public static void updateStatistics() {

    // Parses the categories XML and takes its "category" children; their count is the first part
    // of the progress maximum.
    NodeList categoryNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.reader().getCategoriesXml()).getFirstChild(), "category");
    int catCount = categoryNodes.getLength();
    
    int qaActionCount = 0;
    Vector trackIds = new Vector();
    // The work count adds the number of STAT_TYPES entries for each tracked id. trackIds keeps
    // growing across connectors, so each connector counts every id added so far. Worked example
    // with 3 stat types: a first connector of type 1 adds "0" and counts 3×1 = 3; a following
    // connector of type 3 listing 2 projects brings the list to 3 ids and counts 3×(3+1) = 12, for
    // a total of 15.
    for (int i = 0; i < AppContext.connectorConfig.nbConnectors; i++) {
      switch (AppContext.connectorTypes[i]) {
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
          NodeList trackNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.connector(i).getProjectsXml()).getFirstChild(), "//project");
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
    
  	SpecificationTree.reload(AppContext.specificationRoot);
  	
    Vector cycles = new Vector();
    Enumeration enumeration = AppContext.getCampaignNodes().elements();
    while (enumeration.hasMoreElements()) {
      TreeNode aNode = (TreeNode)(enumeration.nextElement());
      ProjectData data = (ProjectData) aNode.getUserObject();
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

}
