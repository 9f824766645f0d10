/*
 * Reacts to filter controls on the test and requirement trees through static methods that read and
 * write shared state in AppContext and in this class's own static fields. The two preset filters
 * build a ProgressMonitor, a background task and a 200 ms Swing Timer whose listener receives the
 * monitor, the task and threadState. They set and notify threadState before starting the task and
 * then the timer. The four link filters instead query DataAccessFacade on the calling thread,
 * parse the XML reply into integer ids and hand them to the tree factory, combining them with the
 * existing set under the AND rule. Every filter method, when its flag is false, passes the tree
 * root to d with 1 and then calls C.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Vector;
import javax.swing.JToggleButton;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 *  Class Actions<br>
 *  Actions performed on the trees and their filters.
 *
 */
public class Actions implements AppConstants,IConstants,IConstantsThread
{

  /**
   *  Hide all non selected nodes, or show all nodes, depending on the button state.<br>
   *  @param acontext        the action context
   *  @param bbutton         the button to manage.
   */
  public static void toggleNodeVisibility(PreviewHandler acontext, JToggleButton bbutton)
  {
    // The view state is read before the null test on the button, so the context chain must resolve
    // even when bbutton is null; a null button leaves both the label and the view state untouched.
    ViewState      aviewstate = acontext.d().b().i();
    if (bbutton != null)
    {
      // Selected means hide mode: label FilterTabsHost.a goes with true, while deselected gives
      // FilterTabsHost.b with false, so the label and the view state flag always change together.
      if (bbutton.isSelected())
      {
        CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","hiding all non-selected nodes...");
        bbutton.setText (FilterTabsHost.a);
        aviewstate.a (true);
      } else
      {
        CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","showing all nodes...");
        bbutton.setText (FilterTabsHost.b);
        aviewstate.a (false);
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
    ViewState      aviewstate = acontext.d().b().i();
    if (bbutton != null)
    {
      if (bbutton.isSelected())
      {
        CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","hiding all non-selected nodes...");
        bbutton.setText (FilterTabsHost.a);
        aviewstate.a (true);
      } else
      {
        CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","showing all nodes...");
        bbutton.setText (FilterTabsHost.b);
        aviewstate.a (false);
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
    // The flag is written to the static AppContext.k, so it is global to the application rather
    // than tied to acontext; the write comes before AppContext.eO.P() so that call sees the new
    // value.
    AppContext.k =     bvalue;
    AppContext.eO.P();
  }

  /**
   *  Set second filter flag.<br>
   *  @param acontext        the action context
   *  @param bvalue          the filter flag value
   */
  public static void setSecondFilterFlag(FilterOptions acontext,boolean bvalue)
  {
    // Same pattern as setFirstFilterFlag but for AppContext.l; the order of the write and the P()
    // call matters in the same way.
    AppContext.l =     bvalue;
    AppContext.eO.P();
  }

  /**
   *  Apply container filter.<br>
   *  @param acontainer      the data container
   *  @param bvalue          the filter flag value
   */
  public static void applyContainerFilter(TreeContainer acontainer, boolean bvalue)
  {
    // AppContext.m is set and AppContext.eO.l(false) runs for every container, including a
    // RootContainer, which gets nothing beyond these two steps.
    AppContext.m =   bvalue;

    AppContext.eO.l(false);

    // For a ViewContainer the holder from j() is tested against five types in order and only the
    // first match is called; a null holder or one of any other type falls through every instanceof
    // and nothing more happens.
    if (!(acontainer instanceof RootContainer))
    {
      if (acontainer instanceof ViewContainer)
      {
        CampaignSessionContext    aholder = ((ViewContainer) acontainer).j();
        if (aholder instanceof RequirementSource)
        {
          ((RequirementSource) aholder).l();
        } else if (aholder instanceof RequirementReportData)
        {
          ((RequirementReportData) aholder).i();
        } else if (aholder instanceof TestDeleteTarget)
        {
          ((TestDeleteTarget) aholder).k();
        } else if (aholder instanceof CampaignSessionDeleteTarget)
        {
          ((CampaignSessionDeleteTarget) aholder).ak();
        } else if (aholder instanceof ExecutableSpecification)
        {
          ((ExecutableSpecification) aholder).J();
        }
      } else // unknown container
      {
        // Level 1 trace, the level these methods use for abort conditions; the flag set above
        // stays in effect even for an unrecognised container.
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","unknown conainer");
      }
    }
  } // applyContainerFilter()

  private static     ChooserDialog        configDialog2 = null;

  /**
   * These fields are static and shared: each enabled preset filter call replaces progressMonitor
   * and refreshTimer, so only the most recent run stays reachable through them.
   */
  protected static   ProgressMonitor      progressMonitor;
  /**
   * testFilterTask holds the task of the latest filterTestNodes run and requirementFilterTask that
   * of filterRequirementNodes; both receive threadState when constructed.
   */
  protected static   DialogHolder         testFilterTask;
  protected static   DialogTimerTask      requirementFilterTask;
  /**
   * threadState is the object both preset filters lock, set to state 2 and notify; the same
   * instance goes to every task and timer listener they create.
   */
  protected static   CThreadState          threadState;
  /**
   * refreshTimer is assigned by both preset filters, so a requirement run replaces the reference
   * left by a test run and the other way round.
   */
  protected static   Timer                 refreshTimer;
  protected static   Timer                 refreshTimer2;
  protected static   Timer                 pollTimer;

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
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking nodes matching preset filter test ("+bfilterrule+")...");

    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");

      // Both roots are fetched and checked before any UI is built, so a missing tree aborts with
      // only a level 1 trace and no progress dialog.
      TreeNode           atestroot      = acontext.getTreeFactory().f();
      TreeNode           afilterotfroot = acontext.b_();

      if (atestroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      if (afilterotfroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // The root's user object must be a CategoryData or this cast throws; its t() value becomes
      // the progress maximum, e.g. 250 gives a monitor running from 0 to 250.
      int                           aobjwaitcount  = ((CategoryData) atestroot.getUserObject()).t();

      // UIManager entries are global Swing defaults: the first becomes the ProgressMonitor dialog
      // title, and both stay set for every later dialog until overwritten.
      UIManager.put("ProgressMonitor.progressText", "Test tree filtering");
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.ex,400,110));

      progressMonitor   = new ProgressMonitor(acontext.f(),"Filtering...", "", 0, aobjwaitcount);
      // With both delays at 0 the monitor may pop up on its first progress update instead of
      // waiting out the Swing default delays.
      progressMonitor.setMillisToDecideToPopup(0);
      progressMonitor.setMillisToPopup(0);
      // Blocks the calling thread for 200 ms after the monitor is created and before the task
      // exists.
      CUtils.sleep( 200L );

      // The rule is matched against the localized term, not a fixed string; an AND rule while
      // f((short) 6) is empty is rewritten to the OR term, so the task receives OR whenever there
      // is no existing set to combine with.
      String aterm2 = AppContext.eg.getTerm("combobox.AND");
      if (bfilterrule.equals(aterm2) && (acontext.getTreeFactory().f((short) 6).size() == 0))
      {
        aterm2 = AppContext.eg.getTerm("combobox.OR");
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
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Disabling needs no root check and no background work: the root goes to d with 1 and C
      // follows on the calling thread, and a null root is passed through as it is.
      acontext.getTreeFactory().d( acontext.getTreeFactory().f(),                   //
                                         (short) 1                                   //
                                 );
      acontext.getTreeFactory().C();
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
    // for the progress maximum, the f((short) 4) set tested for the AND fallback and the
    // DialogTimerTask task type.
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking nodes matching preset filter req ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");

      TreeNode           areqroot      = acontext.getTreeFactory().f();
      TreeNode           afilterrootnode = acontext.b_();

      if (areqroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root req tree node !!!");
        return;
      }

      if (afilterrootnode == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // A requirement root holding anything other than a TreeNodeData throws here, after both null
      // checks have passed.
      int                           aobjwaitcount  = ((TreeNodeData) areqroot.getUserObject()).t();

      UIManager.put("ProgressMonitor.progressText", "Requirement tree filtering");
      UIManager.put("OptionPane.minimumSize", new CDimension(AppContext.ex,400,110));

      progressMonitor   = new ProgressMonitor(acontext.f(),"Filtering...", "", 0, aobjwaitcount);
      progressMonitor.setMillisToDecideToPopup(0);
      progressMonitor.setMillisToPopup(0);
      CUtils.sleep( 200L );

      String aterm2 = AppContext.eg.getTerm("combobox.AND");
      // The AND-to-OR rewrite here depends on f((short) 4) being empty rather than f((short) 6) as
      // in filterTestNodes.
      if (bfilterrule.equals(aterm2) && (acontext.getTreeFactory().f((short) 4).size() == 0))
      {
        aterm2 = AppContext.eg.getTerm("combobox.OR");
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
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Disabled path identical to the one in filterTestNodes.
      acontext.getTreeFactory().d( acontext.getTreeFactory().f(),                   //
                                         (short) 1                                   //
                                 );
      acontext.getTreeFactory().C();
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
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking requirement nodes inherited from a sut ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");
      TreeNode           areqroot      = atreefactory.getTreeFactory().f();
      // a_() supplies the chosen filter-tree nodes; null or empty aborts, so an enabled filter
      // with nothing chosen leaves the target tree unchanged.
      Vector             avectofroot   = atreefactory.a_();

      if (areqroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      ProjectData           aprojectdata;
      TreeNode           acurrentnode;

      // Each chosen node's user object must be a ProjectData; its f() value is stored as a String,
      // e.g. 12 becomes "12", the form the query receives.
      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        aprojectdata  = (ProjectData) acurrentnode.getUserObject();
        af4id.add( ""+aprojectdata.f() );
      }

      // Get the ids of the requirements linked to the selected suts
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.l().a(0,af4id,""+AppContext.dM) );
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

      CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","Filter rule                   = "+bfilterrule );

      // Only an exact match with the localized AND term takes this branch; any other rule string
      // acts as OR.
      if (bfilterrule.equals(AppContext.eg.getTerm("combobox.AND")))
      {
        // Under AND the linked ids are combined with the f((short) 6) set through
        // CUtils.vectorIntersection: if it keeps the common ids, already selected [3, 5, 8] and
        // linked [5, 8, 9] give [5, 8]; b((short) 1) runs before the result is applied.
        Vector           avectofinseclevel = atreefactory.getTreeFactory().f( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","already selected requirements = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","current rule selection        = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","new selection requirements    = "+aid2id );

          atreefactory.getTreeFactory().b((short) 1);
          atreefactory.getTreeFactory().a( (short) 4,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          // With no existing set, AND applies the linked ids unchanged, the same call as the OR
          // branch.
          atreefactory.getTreeFactory().a( (short) 4,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // OR skips the b((short) 1) call; only AND with an existing set calls b before a.
        atreefactory.getTreeFactory().a( (short) 4,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Disabled path matches the other filter methods: root to d with 1, then C.
      atreefactory.getTreeFactory().d( atreefactory.getTreeFactory().f(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().C();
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
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking tests nodes inherited from some suts ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().f();
      Vector             avectofroot   = atreefactory.a_();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // A null or empty selection from a_() aborts before any query is sent.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      ProjectData           aprojectdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        aprojectdata  = (ProjectData) acurrentnode.getUserObject();
        // ProjectData f() values are turned into Strings for the query, as in
        // filterRequirementsBySut.
        af4id.add( ""+aprojectdata.f() );
      }

      // Get the ids of the tests linked to the selected suts
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.l().f(af4id,""+AppContext.dM) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        // Non-numeric ids throw before the tree changes; no ids leaves aid2id empty.
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      if (bfilterrule.equals(AppContext.eg.getTerm("combobox.AND")))
      {
        // Here the existing set and the target both use (short) 6, so AND narrows the set the
        // result is then applied to.
        Vector           avectofinseclevel = atreefactory.getTreeFactory().f( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().b((short) 1);
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // OR applies the linked ids with no prior b call.
        atreefactory.getTreeFactory().a( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Turning the filter off never queries the facade.
      atreefactory.getTreeFactory().d( atreefactory.getTreeFactory().f(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().C();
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
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking tests nodes inherited from some requirements ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().f();
      Vector             avectofroot   = atreefactory.a_();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // Nothing chosen in the requirement filter tree means an early return and no change to the
      // test tree.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      TreeNodeData          areqdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        // A chosen node holding anything but a TreeNodeData throws ClassCastException here.
        areqdata  = (TreeNodeData) acurrentnode.getUserObject();
        af4id.add( ""+areqdata.f() );
      }

      // Get the ids of the tests linked to the selected requirements
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.l().f(0,af4id,""+AppContext.dM) );
      NodeList           anodes        = CXmlDocumentFactory.getNodeObjListFromXPath( acodoc,                   //
                                                                                      "//object/@id"           //
                                                                                    );
      Vector             aid2id        = new Vector();

      for (int cpt = 0; cpt < anodes.getLength(); cpt++)
      {
        aid2id.add( Integer.valueOf(Integer.parseInt(anodes.item(cpt).getNodeValue())) );
      }

      CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      // Same AND handling as in filterTestsBySuts: intersect with the f((short) 6) set when it is
      // non-empty, with b((short) 1) called first.
      if (bfilterrule.equals(AppContext.eg.getTerm("combobox.AND")))
      {
        Vector           avectofinseclevel = atreefactory.getTreeFactory().f( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().b((short) 1);
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        // Any rule other than the AND term lands here.
        atreefactory.getTreeFactory().a( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Disabled path identical to the other filter methods.
      atreefactory.getTreeFactory().d( atreefactory.getTreeFactory().f(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().C();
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
    CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","checking tests nodes inherited from some specifications ("+bfilterrule+")...");
    if (bvalue)
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter enabled");
      TreeNode           avectorofroot      = atreefactory.getTreeFactory().f();
      Vector             avectofroot   = atreefactory.a_();

      if (avectorofroot == null)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root test tree node !!!");
        return;
      }

      // An empty or null selection aborts before any facade call.
      if (avectofroot == null || avectofroot.size() == 0)
      {
        CTraceUtils.trace((short) 1,AppContext.a,true,"[actions       ]  ","null root filter tree node !!!");
        return;
      }

      // Convert filter tree selected nodes into id vector
      Vector             af4id = new Vector();
      SpecificationNodeData areqdata;
      TreeNode           acurrentnode;

      for (int cpt = 0; cpt < avectofroot.size(); cpt++)
      {
        acurrentnode  = (TreeNode) avectofroot.get( cpt );
        // A chosen node holding anything but a SpecificationNodeData throws ClassCastException
        // here.
        areqdata  = (SpecificationNodeData) acurrentnode.getUserObject();
        af4id.add( ""+areqdata.f() );
      }

      // Get the ids of the tests linked to the selected specifications
      Document           acodoc        = CXmlDocumentFactory.createXMLDoc( DataAccessFacade.l().k(af4id,""+AppContext.dM) );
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

      CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","Filter rule            = "+bfilterrule );

      // AND with an existing f((short) 6) set narrows to the common ids before applying; otherwise
      // the linked ids are applied as they are.
      if (bfilterrule.equals(AppContext.eg.getTerm("combobox.AND")))
      {
        Vector           avectofinseclevel = atreefactory.getTreeFactory().f( (short) 6 );
        if (avectofinseclevel.size() > 0)
        {
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","already selected tests = "+avectofinseclevel );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","current rule selection = "+aid2id );
          aid2id            = CUtils.vectorIntersection( avectofinseclevel,aid2id );
          CTraceUtils.trace( (short) 3,AppContext.a,true,"[actions       ]  ","new selection tests    = "+aid2id );

          atreefactory.getTreeFactory().b((short) 1);
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        } else
        {
          atreefactory.getTreeFactory().a( (short) 6,
                                                 aid2id,
                                                 (short) 2
                                               );
        }
      } else // OR
      {
        atreefactory.getTreeFactory().a( (short) 6,                   //
                                               aid2id,                   //
                                               (short) 2                 //
                                             );
      }
    } else
    {
      CTraceUtils.trace((short) 3,AppContext.a,true,"[actions       ]  ","filter disabled");
      // Disabled path: root to d with 1, then C, with no null check on the root.
      atreefactory.getTreeFactory().d( atreefactory.getTreeFactory().f(),                   //
                                             (short) 1                                   //
                                     );
      atreefactory.getTreeFactory().C();
    }
  } // filterTestsBySpecifications()

}
