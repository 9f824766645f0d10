/*
 * Static actions used by the main window. They gather the inputs for the statistics task, run undo
 * and redo on trees and text panels, reveal and select a tree node, and jump to an object from a
 * prefixed id. startStatsCalculation reads categories, connector projects and SUTs through
 * DataAccessFacade, then hands them to a StatsUpdateTask that it starts itself. forceDisplay maps
 * a prefix such as R_ to an object kind, formats the number with IdFormatter and asks
 * AppContext.mainFrame.showNode to display it. When no prefix matches, it searches the defect and
 * requirement nodes by key. All state here is static and shared by every caller.
 */
package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.AbstractDocument;
import javax.swing.tree.TreePath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static actions: statistics calculation, undo/redo, selection of tree nodes
 * and forced display of objects by their prefixed id.
 */
public class CActions implements ActionConstants, IConstants, IConstantsThread {

    private static ActionDialog actionDialog = null;
    
    private static ActionDialog auxiliaryDialog = null;
    /**
     * The progress monitor.
     */
    protected static ProgressMonitor progressMonitor;
    
    protected static DefectActionHandler actionHandler;
    
    protected static Timer refreshTimer;
    
    protected static Timer refreshTimer2;
    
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
        CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[thread stats  ]  ", "- calculating progress for categorie's stats...");
        String allCategoriesXML = DataAccessFacade.getDatabase().getAllCategories();
        // Get relevant XML information from documents
        Document xmlDocument = CXmlDocumentFactory.createXMLDoc( allCategoriesXML );
        Node planNode = xmlDocument.getFirstChild();
        // Categories arrive as one XML string. The category elements directly under its first
        // child are passed to the task as a NodeList.
        NodeList categoryList = CXmlDocumentFactory.getNodeObjListFromXPath(planNode, "category");
        
		// find max number of defects in each connector
		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[thread stats  ]  ", "- calculating max progress for defect's stats (XStudio)...");
		// Each type-1 connector adds the fixed string "0", and each connector of the types listed
		// below adds one name per project. Other types add nothing, so the vector may be empty.
		// Unlike the second loop, this loop catches no exception, so one failing connector aborts
		// the whole method before the task is started.
		Vector projectIdList = new Vector();
		// iterate over all the connectors
		for (int i = 0; i < AppContext.connectorConfig.nbConnectors; i++) {
		    switch (AppContext.defectConnectorTypes[i]) {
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
                	String connCP = DataAccessFacade.getConnector(i).getProjects();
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
		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[thread stats  ]  ", "- calculating max progress for defect's stats (XStudio.web)...");
		// Holds the descendant-folder map fetched for a type-1 connector. It stays empty when
		// there is none, and when several type-1 connectors exist the last fetch wins.
		HashMap descendantFolderIdsHashmap = new HashMap();
    	HashMap connectorFolderIdsHashmap = new HashMap();
		
		for (int i = 0; i < AppContext.connectorConfig.nbConnectors; i++) {
			System.out.println("- - - - - CONNECTOR: "+TextEncoder.getConnectorName(i));
			// A fresh list is made per connector, so a connector of an unhandled type still gets
			// an entry, an empty list, in connectorFolderIdsHashmap. Example: types {1, 3, 2} give
			// keys 0, 1 and 2, with key 2 mapped to [].
			ArrayList descendantFolderIdList = new ArrayList();
		    switch (AppContext.defectConnectorTypes[i]) {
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
                    	String connCP = DataAccessFacade.getConnector(i).getProjects();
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
		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[thread stats  ]  ", "- calculating progress for sut's stats...");
		String sutXML = DataAccessFacade.getDatabase().getAllSuts();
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
    	CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[thread stats  ]  ", "- returning from CActions's thread starts...");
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
    public static void expandAndSelectNode(TreeFactory treeFactory, TreeNode newNode) {
    	expandAndSelectNode(treeFactory, newNode, true);
    }

    /**
     * Reveals newNode and schedules NodeScroller. It then selects the node and replays a left
     * mouse press at its centre, so the panel's listeners react as if the user had clicked it.
     */
    public static void expandAndSelectNode(TreeFactory treeFactory, TreeNode newNode, boolean traceChange) {
	    // the selected node
	    TreeNode node = newNode; 
		// get the path of the selected node (will be parent+this node)
		TreePath path = new TreePath(node.getPath());
		// traceChange is passed on to NodeScroller as its expand flag.
		boolean isToBeExpanded = traceChange; 
		String pathstr = path.toString();
		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[tree fact     ]  ", "expanding tree node \"" + pathstr + "\"...");
		// expand the path (in case it wasn't done already)
		treeFactory.expandPath(path.getParentPath());
		// get the bounds of the node to select
		Rectangle rect = treeFactory.getTreePanel().getTree().getPathBounds(path);
		// JTree gives no bounds while the path lies under a collapsed parent, which is why the
		// parent path is expanded first. If bounds are still missing, nothing is selected and only
		// an error is traced.
		if (rect != null) {
		    // invokeLater queues the scroller on the event thread behind the current work, so it
		    // runs after the selection below has been set.
		    SwingUtilities.invokeLater(new NodeScroller(node, treeFactory, isToBeExpanded));
		    // select node to scroll to
		    treeFactory.getTreePanel().getTree().setSelectionPath(path);
		    // generate a 'click' action on the current selected node (selected above)
		    // x pos of click, centered on the width of the node
		    int clickX = (rect.x + (rect.width / 2));
		    // y pos of click, centered on the height of the node
		    int clickY = (rect.y + (rect.height / 2) + (0 * (0 + 1)));
		    // generate the click
		    MouseEvent e = new MouseEvent(treeFactory.getTreePanel(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, clickX, clickY, 1, false);
		    // The synthetic press goes straight to each listener of the tree panel rather than
		    // being posted to the event queue, so the listeners all run now, in the order
		    // getMouseListeners returns. Example: bounds x=10, width=80, y=32, height=16 give a
		    // click at (50, 40).
		    for (MouseListener ml : treeFactory.getTreePanel().getMouseListeners()) {
			        ml.mousePressed(e);
		    }
		    } else {
		        CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[srch tree list]  ", "cannot find bounds of the node to select !!!");				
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
		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[toolbar       ]  ", "forced display of "+IDInStr+" (traceChange="+traceChange+")");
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
	      		objectId = IdFormatter.formatId((short) 11, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 2, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CM_")) {
	      		objectNumber = IDInStr.substring("CM_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 13, Integer.parseInt(objectNumber));
	  			// CM_ uses the same showNode first argument as SU_ but its own kind code, 13.
	  			// Several other prefixes below share a first argument the same way.
	  			AppContext.mainFrame.showNode((short) 2, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("R_")) {
	      		objectNumber = IDInStr.substring("R_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 4, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 4, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("S_")) {
	      		objectNumber = IDInStr.substring("S_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 5, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 5, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CT_")) {
	      		objectNumber = IDInStr.substring("CT_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 2, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 7, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("T_")) {
	      		objectNumber = IDInStr.substring("T_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 6, Integer.parseInt(objectNumber));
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
	      		int testId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getDatabase()
	      				.getParentTest(objectNumber)).getFirstChild(), "object/@id");
	      		CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[toolbar       ]  ", "forced display of test " + testId);
	      		// The parent test id read from object/@id of the database answer is formatted with
	      		// kind 6, the same as a T_ id.
	      		objectId = IdFormatter.formatId((short) 6, testId);
	      		// Kind 7 formats the testcase id so that it matches the keys of
	      		// getTestcaseNodesById.
	      		String testcaseId = IdFormatter.formatId((short) 7, Integer.parseInt(objectNumber));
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
	      		objectId = IdFormatter.formatId((short) 8, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SC_")) {
	      		objectNumber = IDInStr.substring("SC_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 25, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("US_")) {
	      		objectNumber = IDInStr.substring("US_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 12, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 1, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("UG_")) {
	      		objectNumber = IDInStr.substring("UG_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 33, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 1, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("DO_")) {
	      		objectNumber = IDInStr.substring("DO_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 30, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 10, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("AG_")) {
	      		objectNumber = IDInStr.substring("AG_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 24, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 3, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("ES_")) {
	      		objectNumber = IDInStr.substring("ES_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 35, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("CS_")) {
	      		objectNumber = IDInStr.substring("CS_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 9, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 8, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("D_")) {
	      		objectNumber = IDInStr.substring("D_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 10, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 9, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("PR_")) {
	      		objectNumber = IDInStr.substring("PR_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 26, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SP_")) {
	      		objectNumber = IDInStr.substring("SP_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 28, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("TA_")) {
	      		objectNumber = IDInStr.substring("TA_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 27, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 6, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("SR_")) {
	      		objectNumber = IDInStr.substring("SR_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 34, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 11, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("A_")) {
	      		objectNumber = IDInStr.substring("A_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 37, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RT_")) {
	      		objectNumber = IDInStr.substring("RT_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 38, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RS_")) {
	      		objectNumber = IDInStr.substring("RS_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 39, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("RC_")) {
	      		objectNumber = IDInStr.substring("RC_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 40, Integer.parseInt(objectNumber));
	  			AppContext.mainFrame.showNode((short) 12, false, objectId, traceChange);
	  			return;
			} else if (IDInStr.startsWith("FL_")) {
	      		objectNumber = IDInStr.substring("FL_".length(), IDInStr.length());
	      		objectId = IdFormatter.formatId((short) 3, Integer.parseInt(objectNumber));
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
				CTraceUtils.trace((short) 3, AppContext.traceTarget, true, "[toolbar       ]  ", "forced display of root - tree type " + TreeTypes.getName(treeType));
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
					if (AppContext.defectConnectorTypes[0] == 10||
							AppContext.defectConnectorTypes[0] == 6)
					{
						// JIRA CONNECTOR
						CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[actions       ]  ", "unrecognized prefix! searching for a JIRA bug...");
						// An unrecognized prefix is looked up as a key in the defect nodes, but
						// only when the connector at index 0 has type 10 or 6. The other
						// connectors are not consulted.
						boolean found = false;
						DefectTreeItem defElement;
						Enumeration myenum = AppContext.getDefectNodes().elements();
						while ((found == false) && myenum.hasMoreElements()) {
							defElement = (DefectTreeItem)((TreeNode)myenum.nextElement()).getUserObject();
							// Keys match ignoring case, so "abc-12" finds a node keyed "ABC-12".
							// The first match in enumeration order wins.
							if (IDInStr.equalsIgnoreCase(defElement.getKey())) {
								found = true;
								CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[actions       ]  ", "found a JIRA bug...");
				      			// Switches to the defects tab, then selects the node by its node
				      			// id rather than by the key that matched.
				      			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.defectsTabIndex);
								TreeBuilder.selectNodeById(AppContext.mainFrame.getDefectTreePanel().getTreeFactory(), defElement.getNodeId(), false, traceChange);
								return;
							}
						} // end of while
					}
					// no JIRA bug found: the id may be a JIRA requirement
					if (AppContext.requirementConnectorTypes[0] == 10||
							AppContext.requirementConnectorTypes[0] == 6)
					{
						// JIRA CONNECTOR
						CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[actions       ]  ", "unrecognized prefix! searching for a JIRA requirement...");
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
								CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[actions       ]  ", "found a JIRA requirement...");
				      			AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.requirementsTabIndex);
								TreeBuilder.selectNodeById(AppContext.mainFrame.getRequirementTreePanel().getTreeFactory(), reqElement.getNodeId(), false, traceChange);
								return;
							}
						} // end of while
						//  Report error
						CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[toolbar       ]  ", "Invalid prefix!");
						// Reached only when the requirement search ran and found nothing.
						CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.translator
								.getTerm("error.title.Invalid_id"), AppContext.translator.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
						return;
					}
					//  Report error
					CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[toolbar       ]  ", "Invalid prefix!");
					// Reached when the requirement connector check fails, whether or not the
					// defect search ran before it.
					CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.translator
							.getTerm("error.title.Invalid_id"), AppContext.translator.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
					return;
			}
		} catch (Exception e) {
			// Any exception in the branches above, including one from showNode or selectNode, ends
			// here with the same invalid-id dialog as an unknown prefix, so a user cannot tell the
			// two apart.
			CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[toolbar       ]  ", "Exception while trying to select the item!");
			CUtils.showErrorMessage(AppContext.mainFrame.getFrame(), AppContext.translator
					.getTerm("error.title.Invalid_id"), AppContext.translator.getTerm("error.content.Incorrect_id", IDInStr), JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	  
}
