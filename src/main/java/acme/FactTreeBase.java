/*
 * Holds the shared behaviour of the application's tree tables: a root AppTreeNode whose user
 * objects are FactNodeData, two lookup tables (by key and by name) and the Swing TreeTable built
 * over them. setUpTree must run first to create the panel and controller; loadTree then installs a
 * root and its tables and builds the model, table and scroll pane. reloadTree refetches the data
 * through CampaignReportBuilder and calls loadTree again. Expansion, selection and check-state
 * methods walk the node hierarchy recursively, with expand/collapse-all wrapped in EventSuppressor
 * and selection deferred to the Swing event thread. Select and filter states are pushed down from
 * a changed node and then recomputed upward from its parent to the root, and the static copy
 * helpers build detached copies of subtrees.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.ui.CScrollPane;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

// ==========================================================================================================
public class FactTreeBase implements DefectTreeSource {

	// --- static variables ---------------------------------------

	public static final Short nodeKeyType = (short) 1;
	/**
	 * Together with nodeKeyType above, selects the index registerNodeByType fills: nodeKeyType
	 * files a node in nodesById and nodesByName, subnodeKeyType files it in subNodesById only.
	 */
	public static final Short subnodeKeyType = (short) 2;

	// --- instance variables -------------------------------------

	protected TreeController controller;
	protected TreeButtons buttons;

	/**
	 * Set true only at the end of loadTree; before that table, treeModel and root are unset, and
	 * methods that dereference table would throw NullPointerException.
	 */
	protected boolean ready = false;

	protected TreeTable table;
	protected TreeTableModel treeModel;
	public AppTreeNode root;
	/**
	 * Key-to-node table, created empty in the constructor and replaced by the caller's table in
	 * loadTree. Its size is what the expand and collapse warnings compare with the user's limit,
	 * and getNodeById, selectNode and setAllNodesState read it.
	 */
	public Hashtable nodesById;
	/**
	 * Maps a name to a Vector of every node carrying that name, because names can repeat; filled
	 * by registerNodeByType and replaced in loadTree.
	 */
	public Hashtable nodesByName;

	/**
	 * Holds the mode given to loadTree; reloadTree passes it back, so a reload keeps it.
	 */
	protected short nodeType;
	/**
	 * Types given to loadTree, possibly null; the four-argument loadTree clears it, while
	 * reloadTree passes it back unchanged.
	 */
	protected Vector primaryTypes;
	protected Vector secondaryTypes;

	protected boolean dirty = false;

	protected AppTreeNode lastNode;
	protected Hashtable subNodesById;
	protected Hashtable nodesByKey;
	protected short defaultType;
	protected short categoryType;

	/**
	 * Changed only through setChosenNode and read through getChosenNode; no method here derives it
	 * from the table selection.
	 */
	protected AppTreeNode chosenNode;
	protected JPanel panel;
	protected CScrollPane scrollPane;

	/**
	 * pendingId and pendingTime are written together by setPending and are only stored and
	 * returned by this class.
	 */
	protected String pendingId;
	protected long pendingTime;
	/**
	 * When false, setNodeStateRecursive leaves the select state of fixed nodes unchanged unless
	 * the call forces it; only the node a caller passes is ever forced, never its descendants.
	 */
	protected boolean allowNodeChange;

	// --- constructors -------------------------------------------

	public FactTreeBase () {

		// The three tables start empty here; loadTree later swaps nodesById and nodesByName for
		// the tables built for the loaded tree, while subNodesById keeps this instance.
		pendingId = null;
		pendingTime = 0;

		allowNodeChange = false; // do not allow change to the selection of a fixed node

		// General hashtable containing pointers at the nodes ordered by their unique ID
		nodesById = new Hashtable();

		// List of all exising nodes by name
		nodesByName = new Hashtable();

		// hashtable containing subnodes ordered by their unique ID
		subNodesById = new Hashtable();
	}

	// --- instance methods ---------------------------------------

	public boolean isReady () {
		return ready;
	}

	public static String readNodeName ( AppTreeNode node ) {
		// Every node's user object must be a FactNodeData; any other object makes this cast throw
		// ClassCastException.
		FactNodeData data = (FactNodeData) node.getUserObject();
		String name = data.getName();
		return name;
	}

	public static short readNodeType ( AppTreeNode node ) {
		FactNodeData data = (FactNodeData) node.getUserObject();
		short type = data.getType();
		return type;
	}

	public static String getNodePath ( AppTreeNode node ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting tree table node path..." );
		// Builds "//" followed by the names from the first level below the root down to the node,
		// joined by "/". The root's own name is skipped because the loop starts at index 1.
		// Example: path root, "Suite", "Login" gives "//Suite/Login"; the root alone gives an
		// empty string.
		StringBuffer nodePath = new StringBuffer ();
		TreeNode[] path = node.getPath ();
		int i;
		if ( path.length > 1 ) {
			nodePath.append ( "//" );
			for ( i = 1 ; i < path.length ; i++ ) {
				FactNodeData nodeData = (FactNodeData) ( (AppTreeNode) path[ i ] ).getUserObject ();
				String name = nodeData.getName ();
				nodePath.append ( name );
				if ( i != path.length - 1 ) // it is not the last node
					nodePath.append ( "/" );
			}
		}
		return nodePath.toString ();
	}

	/**
	 * Returns the unique ids of expanded nodes in depth-first order, meant to be replayed through
	 * expandNodes; that method looks ids up in nodesById, so an id is restored only where that
	 * table is keyed by the same unique ids.
	 */
	public Vector getExpandedNodeIds () {
		Vector ids = new Vector ();
		collectExpandedIds ( ids , root );
		return ids;
	}

	private void collectExpandedIds ( Vector ids , AppTreeNode node ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting expanded tree node unique ids for \"" + node.getUserObject () + "..." );
		TreePath path = new TreePath ( node.getPath () );
		// Nodes of type 1 are never recorded. Children are visited whether or not this node is
		// expanded, so an expanded node under a collapsed parent is still listed.
		if ( table.getTree ().isExpanded ( path ) ) {
			FactNodeData data = (FactNodeData) node.getUserObject ();
			if ( data.getType () != 1 )
				ids.add ( data.getUniqueId () );
		}
		Enumeration e = node.children ();
		while ( e.hasMoreElements () )
			collectExpandedIds ( ids , (AppTreeNode) e.nextElement () );
	}

	/**
	 * Prunes the given tree in place and returns the same root object, not a copy.
	 */
	public static AppTreeNode keepOnlyNodes ( short type , Vector ids , AppTreeNode root ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "keeping only nodes of type " + FactNodeData.typeName ( type ) + " with id " + ids + "..." );
		removeUnlistedNodes ( type , ids , root );
		return ( root );
	}

	private static void removeUnlistedNodes ( short type , Vector ids , AppTreeNode node ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively keeping only nodes..." );
		boolean match;
		FactNodeData data = (FactNodeData) node.getUserObject ();
		// Only nodes of the given type are tested against ids, by their getId value through
		// Vector.contains, which compares with equals; a node of any other type always matches and
		// stays, and its children are checked in turn.
		if ( data.getType () == type ) {
			if ( ids.contains ( data.getId () ) )
				match = true;
			else
				match = false;
		} else
			match = true;
		if ( !match ) {
			// Detaching a node takes its whole subtree with it, so nothing below an unlisted node
			// is visited.
			node.removeFromParent ();
		} else {
			// The children are first copied into a list so that a child removed during the
			// recursion doesn't change the enumeration being walked; walking node.children()
			// directly could skip the sibling after each removal.
			Enumeration e = Collections.enumeration ( Collections.list ( node.children () ) );
			while ( e.hasMoreElements () )
				removeUnlistedNodes ( type , ids , (AppTreeNode) e.nextElement () );
		}
	}

	/**
	 * Appends ids as Strings (getId() plus an empty string) in pre-order, starting with the node
	 * passed in; the caller's Vector is filled and nothing is returned.
	 */
	public static void collectNodeIds ( short type , Vector ids , AppTreeNode root ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively descending to get nodes with type " + FactNodeData.typeName ( type ) + "..." );
		FactNodeData data = (FactNodeData) root.getUserObject ();
		if ( data.getType () == type )
			ids.add ( data.getId () + "" );
		Enumeration e = root.children ();
		while ( e.hasMoreElements () )
			collectNodeIds ( type , ids , (AppTreeNode) e.nextElement () );
	}

	/**
	 * Files the node under nodeKeyType, that is in nodesById and nodesByName.
	 */
	protected void registerNode ( AppTreeNode node ) {
		registerNodeByType ( node , nodeKeyType.shortValue () );
	}

	protected void registerNodeByType ( AppTreeNode node , short indexType ) {
		String nodeName;
		short nodeType = 0;

		// A node with no parent, such as a root, is not indexed at all.
		if ( node.getParent () != null ) {
			if ( indexType == nodeKeyType.shortValue () ) {
				if ( nodesById != null ) {
					String nodeKey = getNodeId ( node );
					CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "adding key \"" + nodeKey + "\" in the node hashtable..." );
					// The key comes from getNodeId for this tree's kind. The first node filed
					// under a key keeps it; a later node with the same key is not stored and is
					// only traced at level 1.
					AppTreeNode foundedNode = (AppTreeNode) nodesById.get ( nodeKey );
					if ( foundedNode == null ) // node not already existing
						nodesById.put ( nodeKey , node );
					else // tree inconsistent
						CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "node " + nodeKey + " already existing !" );
				}
				if ( nodesByName != null ) {
					nodeType = readNodeType ( node );
					// Nodes of type 14, 17 and 19 stay out of the name index, as do nodes whose
					// name is null or empty.
					if ( nodeType != 14 && nodeType != 17 && nodeType != 19 ) {
						nodeName = readNodeName ( node );
						if ( nodeName != null && nodeName.length () > 0 ) {
							CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "adding key \"" + nodeName + "\" in the search hashtable..." );
							// A new name gets a one-element Vector; an existing name has the node
							// appended, so several nodes sharing a name are all kept.
							if ( nodesByName.get ( nodeName ) == null ) {
								Vector nNodes = new Vector ();
								nNodes.add ( node );
								nodesByName.put ( nodeName , nNodes );
							} else { // exists
								Vector nNodes = (Vector) nodesByName.get ( nodeName );
								nNodes.add ( node );
								nodesByName.put ( nodeName , nNodes );
							}
						}
					}
				}
			} else if ( indexType == subnodeKeyType.shortValue () ) {
				if ( subNodesById != null ) {
					String nodeKey = getNodeId ( node );
					CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "adding key \"" + nodeKey + "\" in the subnodes node hashtable..." );
					// As with nodesById the first node under a key wins, but a duplicate here is
					// traced at level 2 rather than 1.
					AppTreeNode foundedNode = (AppTreeNode) subNodesById.get ( nodeKey );
					if ( foundedNode == null )
						subNodesById.put ( nodeKey , node );
					else
						CTraceUtils.trace ( (short) 2 , AppContext.traceLevel , true , "[tree fact     ]  " , "node " + nodeKey + " already existing !" );
				}
			}
		}
	}

	public void expandAll () {
		expandAll ( false );
	}

	/**
	 * With warning false the whole tree is expanded at once. With warning true and more nodes in
	 * nodesById than the user's auto-expand limit, a yes/no question is shown first; only answer 0
	 * expands, and every other answer, including -1 for a closed dialog, leaves the tree as it is.
	 * Example: limit 500 with 800 nodes asks first, 300 nodes expands directly.
	 */
	public void expandAll ( boolean warning ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding all the " + getTypeLabel ( this ) + " tree..." );
		if ( !warning || nodesById.size () <= AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded () )
			doExpandAll ();
		else {
			int userChoice = CUtils.showQuestionNoYesMessage ( panel ,
					AppContext.terms.getTerm ( "warning.title.Time_consuming_operation" ) , AppContext.terms.getTerm ( "warning.content._Refresh_all_time_consuming" , getElementKey ( this ) ) , AppContext.terms.getTerm ( "warning.question.Confirm_choice" ) , 3 , new Object[] { AppContext.terms.getTerm ( "button.yes" ) , AppContext.terms.getTerm ( "button.no" ) } );
			switch ( userChoice ) {
				case 0: // yes
					doExpandAll ();
					break;
				case 1: // no
					return; // do nothing
				case -1: // no answer, escape
					return; // do nothing
				default: // unknown, ...
					return; // do nothing
			}
		}
	}

	private void doExpandAll () {

		// The selection is captured before any row changes so it can be put back, and events stay
		// suppressed until after restoreSelection, so listeners don't react to the intermediate
		// selections.
		TreePath lastSelectedPath = table.getTree ().getSelectionPath ();

		EventSuppressor.setSuppressed ( true );

		TreeExpansionHelper.expandSubtree ( table.getTree () , root );
		TreeExpansionHelper.restoreSelection ( this , lastSelectedPath );

		EventSuppressor.setSuppressed ( false );

	}

	/**
	 * Unlike expandAll, this follows only children whose select state is 2 or 3 (see
	 * expandRecursively), with no warning and no event suppression.
	 */
	public void expandFromRoot () {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding all the " + getTypeLabel ( this ) + " tree..." );
		expandRecursively ( root );
	}

	public void expandRecursively ( AppTreeNode node ) {
		Enumeration e = null;
		FactNodeData data = null;
		AppTreeNode tNode = null;

		// The node itself is always expanded; only children in select state 2 or 3 are descended
		// into, so a child in state 1 keeps its subtree closed.
		expandNode ( node );

		e = node.children ();
		while ( e.hasMoreElements () ) {
			tNode = (AppTreeNode) e.nextElement ();
			data = (FactNodeData) tNode.getUserObject ();
			if ( data.getSelectState () == 2 || data.getSelectState () == 3 )
				expandRecursively ( tNode );
		}
	}

	/**
	 * Expands the node's own path and every ancestor path; a null node does nothing.
	 */
	public void expandAncestors ( AppTreeNode node ) {
		TreePath treeNodePath = null;

		if ( node != null ) {
			treeNodePath = new TreePath ( node.getPath () );
			expandPathWithParents ( treeNodePath );
		}
	}

	public void expandPathWithParents ( TreePath treeNodePath ) {
		TreePath parentNodePath;

		if ( treeNodePath != null ) {
			// Deepest path first, then each parent in turn. Example: for root/A/B this expands B,
			// then A, then root; leaves met on the way are skipped by expandSinglePath.
			expandSinglePath ( treeNodePath );
			parentNodePath = treeNodePath.getParentPath ();
			if ( parentNodePath != null )
				expandPathWithParents ( parentNodePath ); // recursive
		}
	}

	public void expandNode ( AppTreeNode node ) {
		// Null nodes and leaves are ignored, since a leaf has nothing to expand.
		if ( node != null && !node.isLeaf () ) {
			TreePath treeNodePath = new TreePath ( node.getPath () );
			expandSinglePath ( treeNodePath );
		}
	}

	public void expandSinglePath ( TreePath treeNodePath ) {
		AppTreeNode node;

		if ( treeNodePath != null ) {
			// The last path component must be an AppTreeNode, because it is cast to one.
			node = (AppTreeNode) treeNodePath.getLastPathComponent ();
			if ( !node.isLeaf () )
				table.getTree ().expandPath ( treeNodePath );
		}
	}

	/**
	 * Ids are Strings looked up in nodesById. A null Vector is a no-op, and an id that isn't found
	 * is traced at level 1 and skipped, so the rest of the list is still expanded. Only the listed
	 * nodes are expanded here, not their ancestors.
	 */
	public void expandNodes ( Vector ids ) {
		// expand a fact tree from a list of ids
		AppTreeNode node = null;
		String id = null;
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding a list of nodes in " + getTypeLabel ( this ) + " tree..." );

		Enumeration e;

		if ( ids == null )
			return;

		e = ids.elements ();
		while ( e.hasMoreElements () ) {
			id = (String) e.nextElement ();
			node = getNodeById ( id );
			if ( node != null )
				expandNode ( node );
			else
				CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "invalid node " + id + " !" );
		}

	}

	public void collapseAll () {
		collapseAll ( false );
	}

	/**
	 * Same confirmation rule as expandAll: with warning true and more nodes than the user's limit,
	 * only answer 0 collapses anything.
	 */
	public void collapseAll ( boolean warning ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "collapsing all the " + getTypeLabel ( this ) + " tree..." );
		if ( !warning || nodesById.size () <= AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded () )
			doCollapseAll ();
		else {
			int userChoice = CUtils.showQuestionNoYesMessage ( panel ,
					AppContext.terms.getTerm ( "warning.title.Time_consuming_operation" ) , AppContext.terms.getTerm ( "warning.content._Refresh_all_time_consuming" , getElementKey ( this ) ) , AppContext.terms.getTerm ( "warning.question.Confirm_choice" ) , 3 , new Object[] { AppContext.terms.getTerm ( "button.yes" ) , AppContext.terms.getTerm ( "button.no" ) } );
			switch ( userChoice ) {
				case 0: // yes
					doCollapseAll ();
					break;
				case 1: // no
					return; // do nothing
				case -1: // no answer, escape
					return; // do nothing
				default: // unknown, ...
					return; // do nothing
			}
		}
	}

	private void doCollapseAll () {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "collapsing " + getTypeLabel ( this ) + " (recursively) tree node all..." );

		// As in doExpandAll, the selection is saved before the rows change and restored while
		// events are still suppressed.
		TreePath lastSelectedPath = table.getTree ().getSelectionPath ();

		EventSuppressor.setSuppressed ( true );

		TreeExpansionHelper.collapseSubtree ( table.getTree () , root );
		TreeExpansionHelper.restoreSelection ( this , lastSelectedPath );

		EventSuppressor.setSuppressed ( false );

	}

	public void collapseNode ( AppTreeNode node ) {
		// Collapses only this node's row; a null node throws NullPointerException already in the
		// trace line.
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "collapsing " + getTypeLabel ( this ) + " tree node \"" + node.getUserObject () + "\"..." );
		table.getTree ().collapsePath ( new TreePath ( node.getPath () ) );
	}

	public AppTreeNode getRoot () {
		return root;
	}

	public TreeTable getTable () {
		return table;
	}

	public TreeTableModel getTreeModel () {
		return treeModel;
	}

	public Vector getPrimaryTypes () {
		return primaryTypes;
	}

	public Vector getSecondaryTypes () {
		return secondaryTypes;
	}

	public boolean isDirty () {
		return dirty;
	}

	/**
	 * Returns null for an unknown key; the key must match the form under which nodes were filed in
	 * nodesById.
	 */
	public AppTreeNode getNodeById ( String id ) {
		AppTreeNode node = null;
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting " + getTypeLabel ( this ) + " node from key " + id + "..." );

		Object obj = nodesById.get ( id );
		if ( obj != null ) {
			node = (AppTreeNode) obj;
			return node;
		}
		return null; // not found
	}

	public String getNodeId ( AppTreeNode node ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting " + getTypeLabel ( this ) + " tree table unique id..." );
		// The data class read depends on the tree's concrete kind, tested in this order; the first
		// matching instanceof wins, and a tree kind not listed gets null.
		FactTreeBase uTree = this;
		if ( uTree instanceof DashboardTree )
			return ( ( (CategoryNodeData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof ListTreeFactory )
			return ( ( (RequirementNodeData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof SutTree )
			return ( ( (FolderNodeData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof RequirementTree )
			return ( ( (RequirementData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof ObjectTreeController )
			return ( ( (ReleaseNodeData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof TestTree )
			return ( ( (SprintNodeData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof CampaignTree )
			return ( ( (CampaignData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof DefectTree )
			return ( ( (DefectData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof FilterTree )
			return ( ( (FilterData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof StepActionController )
			return ( ( (StepData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof RightTree )
			return ( ( (RightData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof AgentTree )
			return ( ( (AgentData) node.getUserObject () ).getUniqueId () );
		if ( uTree instanceof DocumentTree )
			return ( ( (DocumentData) node.getUserObject () ).getUniqueId () );
		return null; // not found
	}

	public short getTreeType () {
		// Returns -1 here, which matches no case in reloadTree's switch, so reloading a tree that
		// keeps this value only writes a trace.
		return -1;
	}

	public void expandRoot (boolean traceChoice) {
		if ( root != null ) {
			// Selects the root's path through selectPath, so the work happens later on the event
			// thread; a null root does nothing.
			TreePath rootPath = new TreePath ( root.getPath () );
			selectPath ( rootPath , traceChoice );
		}
	}

	public void selectNode ( String nodeKey ) {
		selectNode ( nodeKey , true );
	}

	public void selectNode ( String nodeKey , boolean traceChoice ) {
		// select a fact tree node from a key
		TreePath path = null;
		AppTreeNode node = null;

		// A key starting with the type name of type 1 selects the root instead of being looked up
		// in nodesById.
		if ( nodeKey.startsWith ( FactNodeData.typeName ( (short) 1 ) ) ) {
			expandRoot ( traceChoice );
			return;
		}

		node = (AppTreeNode) nodesById.get ( nodeKey );
		if ( node != null ) {
			path = new TreePath ( node.getPath () );
			selectPath ( path , traceChoice );
			// The selection event needs events enabled, a registered listener and traceChoice
			// true. It is published immediately, while the selection itself is applied later by
			// selectPath.
			if ( AppContext.eventsEnabled && traceChoice && AppContext.listenerRegistered ) {
				AppContext.eventBus.publish ( new TreeSelectionEvent2 ( getTreeType () , (FactNodeData) node.getUserObject () ) );
			}
		} else {
			// Unknown keys starting with "operator" or "expression" are ignored silently; any
			// other unknown key shows an error dialog over the main frame with the formatted id.
			if ( nodeKey.startsWith ( "operator" ) || nodeKey.startsWith ( "expression" ) )
				return;
			CUtils.showErrorMessage ( AppContext.mainFrame , AppContext.terms.getTerm ( "error.title.Invalid_id" ) , AppContext.terms.getTerm ( "error.content.Incorrect_id" , FactNodeData.formatId ( nodeKey ) ) , 0 );
			return;
		}
	}

	public void selectNode ( AppTreeNode targetNode , boolean traceChoice ) {
		// A null node falls back to selecting the root.
		if ( targetNode != null ) {
			TreePath path = new TreePath ( targetNode.getPath () );
			selectPath ( path , traceChoice );
		} else {
			expandRoot ( traceChoice );
			return;
		}
	}

	public void selectPath ( TreePath path , boolean traceChoice ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[thread utils  ]  " , "selecting tree path " + path + " (tracePageChange=" + traceChoice + ")..." );
		// Selection runs later through SwingUtilities.invokeLater, so right after this call
		// getSelectedNode still returns the old selection. A null path does nothing.
		if ( path != null )
			SwingUtilities.invokeLater ( new PathSelectionTask ( this , path , traceChoice ) );
	}

	public AppTreeNode findNodeByType ( short type ) {
		return findDescendantByType ( root , type );
	}

	public AppTreeNode findDescendantByType ( AppTreeNode parent , short type ) {
		AppTreeNode foundNode;
		FactNodeData data;
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			AppTreeNode child = (AppTreeNode) e.nextElement ();
			data = (FactNodeData) child.getUserObject ();
			// Depth-first search over the parent's descendants, not the parent itself. A node
			// matches only if its select state is 2 or 3 and its type equals type, but the search
			// goes on into children whatever their state; the first match in child order wins, and
			// null means none.
			if ( data.getSelectState () == 2 || data.getSelectState () == 3 ) {
				if ( data.getType () == type ) // then found
					return child;
			}
			foundNode = findDescendantByType ( child , type ); // recursive
			if ( foundNode != null )
				return foundNode;
		}
		return null; // not found
	}

	public Vector getSpecialTypes () {
		FactTreeBase fTree = this;
		Vector types = null;
		// Only a CampaignTree gets a list (types 8, 9 and 25); every other tree gets null, which
		// makes expandAllExceptLeaves fall back to expandAll.
		if ( fTree instanceof CampaignTree ) {
			types = new Vector ();
			types.add ( Short.valueOf ( (short) 8 ) );
			types.add ( Short.valueOf ( (short) 9 ) );
			types.add ( Short.valueOf ( (short) 25 ) );
		}
		return types;
	}

	public void expandAllExceptLeaves () {
		expandAllExceptLeaves ( false );
	}

	public void expandAllExceptLeaves ( boolean warning ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding all the " + getTypeLabel ( this ) + " tree (except for leaves)..." );
		Vector sTypes = getSpecialTypes ();
		// With special types the same confirmation rule as expandAll applies before expandTypes
		// runs; without them expandAll does both the check and the work.
		if ( sTypes != null && sTypes.size () > 0 ) {
			if ( !warning || nodesById.size () <= AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded () )
				expandTypes ( sTypes );
			else {
				int userChoice = CUtils.showQuestionNoYesMessage ( panel ,
						AppContext.terms.getTerm ( "warning.title.Time_consuming_operation" ) , AppContext.terms.getTerm ( "warning.content._Refresh_all_time_consuming" , getElementKey ( this ) ) , AppContext.terms.getTerm ( "warning.question.Confirm_choice" ) , 3 , new Object[] { AppContext.terms.getTerm ( "button.yes" ) , AppContext.terms.getTerm ( "button.no" ) } );
				switch ( userChoice ) {
					case 0: // yes
						expandTypes ( sTypes );
						break;
					case 1: // no
						return; // do nothing
					case -1: // no answer, escape
						return; // do nothing
					default: // unknown, ...
						return; // do nothing
				}
			}
		} else
			expandAll ( warning );
	}

	private void expandTypes ( Vector sTypes ) {

		EventSuppressor.setSuppressed ( true );

		TreeExpansionHelper.expandSubtreeTypes ( table.getTree () , root , sTypes );
		// Here the selection path is read after the expansion and then handed back to
		// restoreSelection.
		TreeExpansionHelper.restoreSelection ( this , table.getTree ().getSelectionPath () );

		EventSuppressor.setSuppressed ( false );

	}

	/**
	 * Expands every non-leaf node of the subtree, parent before children, with no warning, no
	 * state test and no event suppression.
	 */
	public void expandAllRecursively ( AppTreeNode node ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding node all \"" + node.getUserObject () + "\"..." );
		Enumeration e = node.children ();
		expandNode ( node );
		while ( e.hasMoreElements () ) {
			expandAllRecursively ( (AppTreeNode) e.nextElement () );
		}
	}

	public void expandExceptLeaves ( AppTreeNode node , Vector sTypes ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "expanding node all (except for leaves) \"" + node.getUserObject () + "\"..." );
		FactNodeData data;
		Enumeration e = node.children ();
		while ( e.hasMoreElements () ) {
			AppTreeNode nodei = (AppTreeNode) e.nextElement ();
			data = (FactNodeData) nodei.getUserObject ();
			// For each child whose type is in sTypes the node passed in is collapsed; for any
			// other child that same node is expanded and the child is processed recursively. A
			// null sTypes treats no type as special.
			if ( sTypes != null && sTypes.contains ( data.getType () ) )
				collapseNode ( node );
			else {
				expandNode ( node );
				expandExceptLeaves ( nodei , sTypes ); // recursive
			}
		}
	}

	/**
	 * Forces the state on the root, then applies it to all descendants without force, so fixed
	 * descendants keep theirs unless allowNodeChange is set.
	 */
	public void setRootState ( short state ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "setting node state for the whole tree with state " + FactNodeData.stateName ( state ) + "..." );
		setNodeState ( root , state , true );
	}

	/**
	 * Both overloads recurse into every descendant; this one forces the top node.
	 */
	public void setNodeState ( AppTreeNode node , short state ) {
		setNodeStateRecursive ( node , state , true , true );
	}

	public void setNodeState ( AppTreeNode node , short state , boolean force ) {
		setNodeStateRecursive ( node , state , true , force );
	}

	public void setNodeStateRecursive ( AppTreeNode node , short state , boolean recursive , boolean force ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively setting node select state all for \"" + node.getUserObject () + "\" with state " + FactNodeData.stateName ( state ) + "..." );

		FactNodeData data = (FactNodeData) node.getUserObject ();
		// Example: with force true, allowNodeChange false and a fixed child, setting state 1 on
		// the parent changes the parent but leaves the fixed child untouched, because every
		// recursive call passes force false.
		if ( force )
			data.setSelectState ( state );
		else { // a fixed node is only changed when node changes are allowed
			if ( !data.isFixed () || allowNodeChange )
				data.setSelectState ( state );
		}
		if ( recursive ) {
			Enumeration e = node.children ();
			while ( e.hasMoreElements () )
				setNodeStateRecursive ( (AppTreeNode) e.nextElement () , state , recursive , false ); // recursive
		}
	}

	/**
	 * Recomputes the node's select state from its children, then its parent's, and so on up to the
	 * root. The bottom-up order matters: each level reads the states its children have just been
	 * given.
	 */
	public void checkParentSelectState ( AppTreeNode node ) {
		AppTreeNode parent = null;
		if ( node != null ) {
			CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively checking node select state all for " + node.getUserObject () + "..." );
			updateSelectState ( node );
			parent = (AppTreeNode) node.getParent ();
			if ( parent != null )
				checkParentSelectState ( parent ); // recursive
		}
	}

	/**
	 * Same bottom-up walk as checkParentSelectState, applied to the filter state.
	 */
	public void checkParentFilterState ( AppTreeNode node ) {
		AppTreeNode parent = null;

		if ( node != null ) {
			CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively checking node filter state all for " + node.getUserObject () + "..." );
			updateFilterState ( node );
			parent = (AppTreeNode) node.getParent ();
			if ( parent != null )
				checkParentFilterState ( parent ); // recursive
		}
	}

	public int findCategoryId ( AppTreeNode node ) {
		AppTreeNode node2 = null;

		if ( node != null ) {
			CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting category id for " + node.getUserObject () + "..." );
			node2 = (AppTreeNode) node.getParent ();
			SprintNodeData node1Data = (SprintNodeData) node.getUserObject ();
			// Returns the id of the node itself or of its nearest ancestor of type 2, reading
			// every level as SprintNodeData; a null node or no such ancestor gives -1 with a
			// trace.
			if ( node1Data.getType () == 2 )
				return node1Data.getId ();
			else {
				while ( node2 != null ) {
					SprintNodeData node2Data = (SprintNodeData) node2.getUserObject ();
					if ( node2Data.getType () == 2 )
						return node2Data.getId ();
					else
						node2 = (AppTreeNode) node2.getParent ();
				}
			}
		}
		CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "category node not found !" );
		return -1;
	}

	public int getCategoryId ( FactNodeData nodeData ) {
		if ( nodeData != null ) {
			CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting category id for " + nodeData + "..." );
			return resolveCategoryId ( nodeData.getType () , nodeData.getId () );
		}
		CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "category node not found !" );
		return -1;
	}

	public static int resolveCategoryId ( short type , int id ) {
		int catId = -1;
		String xmlContext = null;
		// Types 3 and 6 ask the database for XML and read the integer at object/@id; any other
		// type returns the id unchanged. Example: type 5 with id 42 gives 42.
		switch ( type ) {
			case 3:
				xmlContext = DataAccessManager.queries ().getBuildXmlByCategory ( id + "" );
				catId = CXmlDocumentFactory.getNodeIntegerValueFromXPath ( CXmlDocumentFactory.createXMLDoc ( xmlContext ) , "object/@id" );
				break;
			case 6:
				xmlContext = DataAccessManager.queries ().getAgentXmlByCategory ( id + "" );
				catId = CXmlDocumentFactory.getNodeIntegerValueFromXPath ( CXmlDocumentFactory.createXMLDoc ( xmlContext ) , "object/@id" );
				break;
			default:
				catId = id;
		}
		return catId;

	}

	public int findCompanyId ( AppTreeNode node ) {
		AppTreeNode node2 = null;

		if ( node != null ) {
			CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting company id for " + node.getUserObject () + "..." );
			node2 = (AppTreeNode) node.getParent ();
			FactTreeBase fTree = this;
			// Only ListTreeFactory and SutTree are handled, each with its own data class; the node
			// or its nearest ancestor of type 13 supplies the id. Any other tree kind is traced
			// and gives -1.
			if ( fTree instanceof ListTreeFactory ) {
				RequirementNodeData node1Data = (RequirementNodeData) node.getUserObject ();
				if ( node1Data.getType () == 13 )
					return node1Data.getId ();
				else {
					while ( node2 != null ) {
						RequirementNodeData node2Data = (RequirementNodeData) node2.getUserObject ();
						if ( node2Data.getType () == 13 )
							return node2Data.getId ();
						else
							node2 = (AppTreeNode) node2.getParent ();
					}
				}
			} else if ( fTree instanceof SutTree ) {
				FolderNodeData node1Data = (FolderNodeData) node.getUserObject ();
				if ( node1Data.getType () == 13 )
					return node1Data.getId ();
				else {
					while ( node2 != null ) {
						FolderNodeData node2Data = (FolderNodeData) node2.getUserObject ();
						if ( node2Data.getType () == 13 )
							return node2Data.getId ();
						else
							node2 = (AppTreeNode) node2.getParent ();
					}
				}
			} else {
				CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "Tree type not found !" );
			}
		}
		CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "company node not found !" );
		return -1;
	}

	public int getCompanyId ( FactNodeData nodeData ) {
		if ( nodeData != null ) {
			CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting company id for " + nodeData + "..." );
			return resolveCompanyId ( nodeData.getType () , nodeData.getId () );
		}
		CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "company node not found !" );
		return -1;
	}

	public static int resolveCompanyId ( short type , int id ) {
		int comId = -1;
		String xmlContext = null;
		// Only type 3 is resolved through a database query on object/@id; every other type returns
		// the id as given.
		switch ( type ) {
			case 3:
				xmlContext = DataAccessManager.queries ().getAgentXmlByCompany ( id + "" );
				comId = CXmlDocumentFactory.getNodeIntegerValueFromXPath ( CXmlDocumentFactory.createXMLDoc ( xmlContext ) , "object/@id" );
				break;
			default:
				comId = id;
		}
		return comId;

	}

	public int getProjectId ( AppTreeNode node ) {
		AppTreeNode node2 = null;
		BuildNodeData node1Data;

		if ( node != null ) {
			CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting project id for " + node.getUserObject () + "..." );
			node2 = (AppTreeNode) node.getParent ();
			FactTreeBase fTree = this;
			// Handled for ProjectTree only: the node or its nearest ancestor of type 26 gives the
			// id; otherwise -1.
			if ( fTree instanceof ProjectTree ) {
				node1Data = (BuildNodeData) node.getUserObject ();
				if ( node1Data.getType () == 26 )
					return node1Data.getId ();
				else {
					while ( node2 != null ) {
						BuildNodeData node2Data = (BuildNodeData) node2.getUserObject ();
						if ( node2Data.getType () == 26 )
							return node2Data.getId ();
						else
							node2 = (AppTreeNode) node2.getParent ();
					}
				}
			} else {
				CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "Tree type not found !" );
			}
		}
		CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "project node not found !" );
		return -1;
	}

	public void updateSelectState ( AppTreeNode node ) {
		AppTreeNode childNode = null;
		short childState;
		FactNodeData data;
		boolean subSelected = false;
		boolean subNotSelected = false;
		boolean finished = false;

		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "checking node select state for " + node.getUserObject () + "..." );

		data = (FactNodeData) node.getUserObject ();

		// A child in state 2 sets subSelected, 3 sets both flags, 1 sets subNotSelected, and any
		// other value is traced and ignored. The loop stops early once both flags are set, since
		// later children can't change the result.
		Enumeration e = node.children ();
		while ( !finished && e.hasMoreElements () ) {
			childNode = (AppTreeNode) e.nextElement ();
			childState = ( (FactNodeData) childNode.getUserObject () ).getSelectState ();
			switch ( childState ) {
				case 2:
					subSelected = true;
					break;
				case 3:
					subSelected = true;
					subNotSelected = true;
					break;
				case 1:
					subNotSelected = true;
					break;
				default:
					CTraceUtils.trace ( (short) 2 , AppContext.traceLevel , true , "[tree fact     ]  " , "state not identified" );
					break;
			}
			if ( subSelected && subNotSelected )
				finished = true;
		}
		// Only subSelected gives 2, only subNotSelected gives 1, and both or neither give 3.
		// Example: children in states 2 and 2 give 2; 2 and 1 give 3; a node with no children, or
		// only unrecognised states, gets 3.
		if ( subSelected && !subNotSelected )
			data.setSelectState ( (short) 2 );
		else
			if ( !subSelected && subNotSelected )
				data.setSelectState ( (short) 1 );
			else
				data.setSelectState ( (short) 3 );

	}

	public void updateFilterState ( AppTreeNode node ) {
		AppTreeNode childNode = null;
		short childState;
		FactNodeData data;
		boolean subSelected = false;
		boolean subNotSelected = false;
		boolean finished = false;

		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "checking node filter state for " + node.getUserObject () + "..." );

		data = (FactNodeData) node.getUserObject ();

		// Same derivation as updateSelectState, over the children's filter states.
		Enumeration e = node.children ();
		while ( !finished && e.hasMoreElements () ) {
			childNode = (AppTreeNode) e.nextElement ();
			childState = ( (FactNodeData) childNode.getUserObject () ).getFilterState ();
			switch ( childState ) {
				case 2:
					subSelected = true;
					break;
				case 3:
					subSelected = true;
					subNotSelected = true;
					break;
				case 1:
					subNotSelected = true;
					break;
				default:
					CTraceUtils.trace ( (short) 2 , AppContext.traceLevel , true , "[tree fact     ]  " , "state not identified" );
					break;
			}
			if ( subSelected && subNotSelected )
				finished = true;
		}
		if ( subSelected && !subNotSelected )
			data.setFilterState ( (short) 2 );
		else
			if ( !subSelected && subNotSelected )
				data.setFilterState ( (short) 1 );
			else
				data.setFilterState ( (short) 3 );

	}

	public void setNodesState ( Vector nodes , short state , boolean recursive ) {
		AppTreeNode node = null;
		AppTreeNode parent = null;
		int i;

		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "setting node vector state for with state " + FactNodeData.stateName ( state ) + "..." );

		// Each listed node gets the state forced, and its descendants too when recursive is true
		// (those under the fixed-node rule); its ancestors are recomputed right after, so a later
		// node in the list sees ancestors already reflecting earlier ones.
		for ( i = 0 ; i < nodes.size () ; i++ ) {
			node = (AppTreeNode) nodes.get ( i );
			setNodeStateRecursive ( node , state , recursive , true );
			parent = (AppTreeNode) node.getParent ();
			checkParentSelectState ( parent );
		}
	}

	public void setNodesState ( Vector selectedTestNodes , short state ) {
		setNodesState ( selectedTestNodes , state , true );
	}

	public void setAllNodesState ( short state ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "setting all nodes state for with state " + FactNodeData.stateName ( state ) + "..." );
		// Works on the nodes filed in nodesById, in the Hashtable's iteration order, which has no
		// defined sequence; nodes not filed there are reached only as descendants of filed ones or
		// as ancestors being recomputed.
		Vector selectedTestNodes = new Vector ( nodesById.values () );
		setNodesState ( selectedTestNodes , state );
	}

	/**
	 * Sets the filter state on the node and all its descendants with no fixed-node check, and
	 * recomputes no ancestors.
	 */
	public void setFilterStateRecursive ( AppTreeNode node , short state ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively setting node filter state all for \"" + node.getUserObject () + "\" with state " + FactNodeData.stateName ( state ) + "..." );

		((FactNodeData) node.getUserObject ()).setFilterState ( state );

		Enumeration e = node.children ();
		while ( e.hasMoreElements () )
			setFilterStateRecursive ( (AppTreeNode) e.nextElement () , state ); // recursive
	}

	public void setSelectAndFilterState ( short type , Vector ids , short state ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "setting node select and filter state all for " + FactNodeData.typeName ( type ) + " " + ids + " with state " + FactNodeData.stateName ( state ) + "..." );

		int i;
		String key;
		AppTreeNode node = null;
		AppTreeNode parent = null;
		FactNodeData nodeData = null;
		Enumeration e = null;

		for ( i = 0 ; i < ids.size () ; i++ ) {
			// Each id must be an Integer, since it is cast to one, and is turned into a key with
			// buildKey for the given type; ids with no node in nodesById are skipped silently.
			key = FactNodeData.buildKey ( type , ( (Integer) ids.get ( i ) ).intValue () );
			node = getNodeById ( key );
			if ( node != null ) {
				nodeData = (FactNodeData) node.getUserObject ();
				nodeData.setFilterState ( state );
				// Both states are set on the node and all its descendants without the fixed-node
				// check that setNodeStateRecursive applies.
				nodeData.setSelectState ( state );

				e = node.children ();
				while ( e.hasMoreElements () )
					setSelectAndFilterStateRecursive ( (AppTreeNode) e.nextElement () , state );

				parent = (AppTreeNode) node.getParent ();
				// Select and filter states of the ancestors are then recomputed from the parent
				// upward; a node without a parent has none to recompute.
				if ( parent != null ) {
					checkParentSelectState ( parent );
					checkParentFilterState ( parent );
				}
			}
		}
	}

	public void setSelectAndFilterStateRecursive ( AppTreeNode node , short state ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively setting node select and filter state all for \"" + node.getUserObject () + "\" with state " + FactNodeData.stateName ( state ) + "..." );

		FactNodeData nodeData = null;

		nodeData = (FactNodeData) node.getUserObject ();
		nodeData.setFilterState ( state );
		nodeData.setSelectState ( state );

		Enumeration e = node.children ();
		while ( e.hasMoreElements () ) {
			setSelectAndFilterStateRecursive ( (AppTreeNode) e.nextElement () , state ); // recursive
		}
	}

	public boolean isDescendant ( AppTreeNode node , AppTreeNode parent ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively check if " + node.getUserObject () + " is child of " + parent.getUserObject () + "..." );

		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) {
			AppTreeNode nodei = (AppTreeNode) e.nextElement ();
			// Compares by unique id through hasSameId, not by object identity, so a copy carrying
			// the same id anywhere below parent counts; parent itself is never compared with node.
			// The search is depth-first and stops at the first hit.
			if ( hasSameId ( nodei , node ) ) {
				return true;
			}
			boolean isDescendant = isDescendant ( node , nodei ); // recursive
			if ( isDescendant )
				return true;
		}
		return false;
	}

	private static boolean hasSameId ( AppTreeNode nodeA , AppTreeNode nodeB ) {
		FactNodeData nodeADataContents = (FactNodeData) nodeA.getUserObject ();
		FactNodeData nodeBDataContents = (FactNodeData) nodeB.getUserObject ();

		// equals is called on nodeA's unique id, so that id must not be null.
		if ( nodeADataContents.getUniqueId ().equals ( nodeBDataContents.getUniqueId () ) )
			return true;
		return false;
	}

	/**
	 * getCheckedNodes, getCheckedNodeIds and getCheckedNodeKeys match select state 2;
	 * getFullyCheckedNodeIds matches state 3; getActiveNodes accepts either.
	 */
	public Vector getCheckedNodes ( short type ) {
		return ( collectCheckedNodes ( root , type , (short) 2 ) );
	}

	public Vector getActiveNodes ( short type ) {
		return ( collectActiveNodes ( root , type ) );
	}

	public Vector getCheckedNodeIds ( short type ) {
		return ( collectCheckedNodeIds ( root , type , (short) 2 ) );
	}

	public Vector getFullyCheckedNodeIds ( short type ) {
		return ( collectCheckedNodeIds ( root , type , (short) 3 ) );
	}

	public Vector getCheckedNodeKeys ( short type ) {
		return ( collectCheckedNodeKeys ( root , type , (short) 2 ) );
	}

	public Vector collectCheckedNodes ( AppTreeNode parent , short type , short state ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting ids for checked nodes from \"" + parent.getUserObject () + "..." );
		int i;
		FactNodeData data;
		Vector results = new Vector ();
		Vector partials;

		data = (FactNodeData) parent.getUserObject ();
		// A node matches when both type and select state are equal; for type 21 with RightData,
		// nodes whose right type is 22 are left out. Results come in pre-order: the parent first,
		// then each child's results in turn.
		if ( data.getType () == type && data.getSelectState () == state ) {
			if ( data instanceof RightData && type == 21 ) {
				if ( ( (RightData) data ).getRightType () != 22 ) {
					results.add ( parent );
				}
			} else {
				results.add ( parent );
			}
		}
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			partials = collectCheckedNodes ( (AppTreeNode) e.nextElement () , type , state );
			for ( i = 0 ; i < partials.size () ; i++ )
				results.add ( partials.get ( i ) );
		}
		return results;
	}

	public Vector collectActiveNodes ( AppTreeNode parent , short type ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting ids for checked nodes from \"" + parent.getUserObject () + "..." );
		int i;
		FactNodeData data;
		Vector results = new Vector ();
		Vector partials;

		data = (FactNodeData) parent.getUserObject ();
		if ( data.getType () == type ) {
			// Here state 2 or 3 both match, with the same exclusion of right type 22.
			if ( data.getSelectState () == 2 || data.getSelectState () == 3 ) {
				if ( data instanceof RightData && type == 21 ) {
					if ( ( (RightData) data ).getRightType () != 22 ) {
						results.add ( parent );
					}
				} else {
					results.add ( parent );
				}
			}
		}
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			partials = collectActiveNodes ( (AppTreeNode) e.nextElement () , type );
			for ( i = 0 ; i < partials.size () ; i++ )
				results.add ( partials.get ( i ) );
		}
		return results;
	}

	public Vector collectCheckedNodeIds ( AppTreeNode parent , short type , short state ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting ids for checked nodes from \"" + parent.getUserObject () + "..." );
		int i;
		FactNodeData data;
		Vector results = new Vector ();
		Vector partials;

		data = (FactNodeData) parent.getUserObject ();
		// Same matching as collectCheckedNodes, but collects ids as Integer objects.
		if ( data.getType () == type && data.getSelectState () == state ) {
			if ( data instanceof RightData && type == 21 ) {
				if ( ( (RightData) data ).getRightType () != 22 ) {
					results.add ( Integer.valueOf ( data.getId () ) );
				}
			} else {
				results.add ( Integer.valueOf ( data.getId () ) );
			}
		}
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			partials = collectCheckedNodeIds ( (AppTreeNode) e.nextElement () , type , state );
			for ( i = 0 ; i < partials.size () ; i++ )
				results.add ( partials.get ( i ) );
		}
		return results;
	}

	public Vector collectCheckedNodeKeys ( AppTreeNode parent , short type , short state ) {
		CTraceUtils.trace ( (short) 4 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting ids for checked nodes from \"" + parent.getUserObject () + "..." );
		int i;
		FactNodeData data;
		Vector results = new Vector ();
		Vector partials;

		data = (FactNodeData) parent.getUserObject ();
		// Collects names rather than ids, so equal names under different nodes appear more than
		// once.
		if ( data.getType () == type && data.getSelectState () == state ) {
			if ( data instanceof RightData && type == 21 ) {
				if ( ( (RightData) data ).getRightType () != 22 ) {
					results.add ( data.getName () );
				}
			} else {
				results.add ( data.getName () );
			}
		}
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			partials = collectCheckedNodeKeys ( (AppTreeNode) e.nextElement () , type , state );
			for ( i = 0 ; i < partials.size () ; i++ )
				results.add ( partials.get ( i ) );
		}
		return results;
	}

	public Vector getRightIds ( short rightType , boolean isValid ) {
		return ( collectRightIds ( root , rightType , isValid ) );
	}

	public Vector collectRightIds ( AppTreeNode parent , short rightType , boolean isValid ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "recursively getting ids for rights from \"" + parent.getUserObject () + "..." );
		int i;
		int factType;
		FactNodeData data;
		Vector results = new Vector ();
		Vector partials;
		boolean typeMatch;

		data = (FactNodeData) parent.getUserObject ();
		// Only type-21 nodes in state 2 or 3 are considered, and they must hold RightData. With
		// isValid true those whose right type equals rightType are returned, with isValid false
		// those whose right type differs. Example: rightType 5 and isValid false returns nodes
		// with right types 3 or 7 but not 5.
		if ( data.getType () == 21 && ( data.getSelectState () == 2 || data.getSelectState () == 3 ) ) {
			factType = ( (RightData) data ).getRightType ();
			if ( factType == rightType ) typeMatch = true;
			else typeMatch = false;
			if ( typeMatch && isValid || !typeMatch && !isValid )
				results.add ( Integer.valueOf ( data.getId () ) );
		}
		Enumeration e = parent.children ();
		while ( e.hasMoreElements () ) { // iterate over all children
			partials = collectRightIds ( (AppTreeNode) e.nextElement () , rightType , isValid );
			for ( i = 0 ; i < partials.size () ; i++ )
				results.add ( partials.get ( i ) );
		}
		return results;
	}

	public AppTreeNode getSelectedNode () {
		AppTreeNode node = null;
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting selected node..." );
		// The value in column 0 of the model must be the AppTreeNode of that row, as it is cast to
		// one; JTable.getSelectedRow returns -1 when no row is selected.
		int row = table.getSelectedRow ();
		node = (AppTreeNode) table.getModel ().getValueAt ( row , 0 );
		return node;
	}

	public Vector getSelectedNodes () {
		int i;
		AppTreeNode node = null;
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting selected nodes..." );
		int[] rows = table.getSelectedRows ();
		// Returns null, not an empty Vector, when no row is selected; otherwise the nodes follow
		// the order of the selected rows.
		if ( rows.length > 0 ) {
			Vector nodes = new Vector ();
			for ( i = 0 ; i < rows.length ; i++ ) {
				node = (AppTreeNode) table.getModel ().getValueAt ( rows[ i ] , 0 );
				nodes.add ( node );
			}
			return nodes;
		} else
			return null;
	}

	/** @return the nodes of the rows the tree table shows (the expanded ones), in their order */
	public Vector getMatrix () {
		Vector nodes = new Vector ();
		for ( int row = 0 ; row < table.getRowCount () ; row++ )
			nodes.add ( table.getModel ().getValueAt ( row , 0 ) );
		return nodes;
	}

	public String getSelectedNodeId () {
		String id = null;
		AppTreeNode node = null;
		FactNodeData data = null;

		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "getting selected node unique id..." );
		node = getSelectedNode ();
		// No node gives null instead of an id.
		if ( node == null )
			return null;
		data = (FactNodeData) node.getUserObject ();
		id = data.getUniqueId ();
		return id;
	}

	public void addChildToSelected ( AppTreeNode node ) {
		// The selected node's id is taken before the change so the same node can be selected again
		// after refreshModel; reselection happens only when that id is found in nodesById, and
		// like every selectNode it runs later on the event thread.
		String id = getSelectedNodeId ();

		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "adding node to selected node..." );

		addChildNode ( node , getSelectedNode () );

		if ( getNodeById ( id ) != null )
			selectNode ( id );
	}

	public void addChildToRoot ( AppTreeNode node ) {
		addChildNode ( node , root );
	}

	public void addChildNode ( AppTreeNode node , AppTreeNode parentNode ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "adding node to node..." );
		// A null parent or node returns before anything is changed or refreshed. The node is only
		// attached and the model refreshed; it is not filed in nodesById or nodesByName, so
		// lookups by key or name miss it until registerNode is called for it.
		if ( parentNode == null ) {
			return;
		}
		if ( node == null ) {
			return;
		}

		parentNode.add ( node );

		refreshModel ();
	}

	public void deleteSelectedNode () {
		AppTreeNode node = null;

		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "deleting node..." );
		node = getSelectedNode ();
		if ( node == null )
			return;

		// The node is detached with its whole subtree; their entries in nodesById and nodesByName
		// stay where they are.
		node.removeFromParent ();
		refreshModel ();
	}

	public static AppTreeNode copyTree ( short type , AppTreeNode oldNode ) {
		AppTreeNode copiedNode = null;

		// The type argument, not each node's own data, picks the data class and copy method, and
		// it is passed unchanged to every child, so the whole subtree must hold that class.
		// Unlisted types use FactNodeData.copy. The copy is detached and filed in no table.
		switch ( type ) {
			case 1:
				RequirementNodeData rfnData = (RequirementNodeData) oldNode.getUserObject ();
				RequirementNodeData rfn = rfnData.copyNode ();
				copiedNode = new AppTreeNode ( rfn );
				break;
			case 2:
				FolderNodeData fnData = (FolderNodeData) oldNode.getUserObject ();
				FolderNodeData fn = fnData.copyFolder ();
				copiedNode = new AppTreeNode ( fn );
				break;
			case 3:
				AgentData rData = (AgentData) oldNode.getUserObject ();
				AgentData r = rData.copyNode ();
				copiedNode = new AppTreeNode ( r );
				break;
			case 4:
				RequirementData reqData = (RequirementData) oldNode.getUserObject ();
				RequirementData req = reqData.copyRequirement ();
				copiedNode = new AppTreeNode ( req );
				break;
			case 5:
				ReleaseNodeData sfnData = (ReleaseNodeData) oldNode.getUserObject ();
				ReleaseNodeData sfn = sfnData.copyRelease ();
				copiedNode = new AppTreeNode ( sfn );
				break;
			case 6:
				BuildNodeData bfnData = (BuildNodeData) oldNode.getUserObject ();
				BuildNodeData bfn = bfnData.copyBuild ();
				copiedNode = new AppTreeNode ( bfn );
				break;
			case 7:
				SprintNodeData crData = (SprintNodeData) oldNode.getUserObject ();
				SprintNodeData cr = crData.copySprint ();
				copiedNode = new AppTreeNode ( cr );
				break;
			case 8:
				CampaignData gData = (CampaignData) oldNode.getUserObject ();
				CampaignData g = gData.copyCampaign ();
				copiedNode = new AppTreeNode ( g );
				break;
			case 9:
				DefectData tData = (DefectData) oldNode.getUserObject ();
				DefectData t = tData.copyDefect ();
				copiedNode = new AppTreeNode ( t );
				break;
			case 10:
				DocumentData stData = (DocumentData) oldNode.getUserObject ();
				DocumentData st = stData.copyEntry ();
				copiedNode = new AppTreeNode ( st );
				break;
			case 11:
				CalendarNodeData calData = (CalendarNodeData) oldNode.getUserObject ();
				CalendarNodeData cal = calData.copyCalendar ();
				copiedNode = new AppTreeNode ( cal );
				break;
			case 16:
				CalendarRootElement calRootData = (CalendarRootElement) oldNode.getUserObject ();
				CalendarRootElement calRoot = calRootData.copyEntry ();
				copiedNode = new AppTreeNode ( calRoot );
				break;
			case 12:
				AssetData assetData = (AssetData) oldNode.getUserObject ();
				AssetData assetn = assetData.copyNode ();
				copiedNode = new AppTreeNode ( assetn );
				break;
			case 17:
				CategoryNodeData cnData = (CategoryNodeData) oldNode.getUserObject ();
				CategoryNodeData cn = cnData.copyNode ();
				copiedNode = new AppTreeNode ( cn );
				break;
			default:
				FactNodeData ndData = (FactNodeData) oldNode.getUserObject ();
				FactNodeData rn = ndData.copy ();
				copiedNode = new AppTreeNode ( rn );
		}
		Enumeration e = oldNode.children ();
		while ( e.hasMoreElements () ) {
			AppTreeNode nodei = copyTree ( type , (AppTreeNode) e.nextElement () );
			copiedNode.add ( nodei );
		}
		return copiedNode;
	}

	public static AppTreeNode copyFilteredTree ( short type , AppTreeNode oldNode , short itemType , int validId ) {
		int nodeId;
		short nodeType;
		FactNodeData data;
		AppTreeNode copiedNode = null;

		data = (FactNodeData) oldNode.getUserObject ();
		nodeType = data.getType ();
		nodeId = data.getId ();
		// A node of itemType whose id differs from validId is dropped with its whole subtree, and
		// null is returned when that is the node passed in. Example: itemType 9 and validId 12: a
		// type-9 node with id 7 and everything under it is left out, the type-9 node with id 12 is
		// copied.
		if ( nodeType == itemType && nodeId != validId ) // applies to any nodes of selected element whose id differs from selected.
			return null;

		switch ( type ) {
			case 1:
				RequirementNodeData rfnData = (RequirementNodeData) data;
				RequirementNodeData rfn = rfnData.copyNode ();
				copiedNode = new AppTreeNode ( rfn );
				break;
			case 2:
				FolderNodeData fnData = (FolderNodeData) data;
				FolderNodeData fn = fnData.copyFolder ();
				copiedNode = new AppTreeNode ( fn );
				break;
			case 3:
				AgentData rData = (AgentData) data;
				AgentData r = rData.copyNode ();
				copiedNode = new AppTreeNode ( r );
				break;
			case 4:
				RequirementData reqData = (RequirementData) data;
				RequirementData req = reqData.copyRequirement ();
				copiedNode = new AppTreeNode ( req );
				break;
			case 5:
				ReleaseNodeData sfnData = (ReleaseNodeData) data;
				ReleaseNodeData sfn = sfnData.copyRelease ();
				copiedNode = new AppTreeNode ( sfn );
				break;
			case 6:
				BuildNodeData bfnData = (BuildNodeData) data;
				BuildNodeData bfn = bfnData.copyBuild ();
				copiedNode = new AppTreeNode ( bfn );
				break;
			case 8:
				CampaignData gData = (CampaignData) data;
				CampaignData g = gData.copyCampaign ();
				copiedNode = new AppTreeNode ( g );
				break;
			case 9:
				DefectData tData = (DefectData) data;
				DefectData t = tData.copyDefect ();
				copiedNode = new AppTreeNode ( t );
				break;
			case 10:
				DocumentData stData = (DocumentData) data;
				DocumentData st = stData.copyEntry ();
				copiedNode = new AppTreeNode ( st );
				break;
			case 11:
				CalendarNodeData calData = (CalendarNodeData) data;
				CalendarNodeData cal = calData.copyCalendar ();
				copiedNode = new AppTreeNode ( cal );
				break;
			case 16:
				CalendarRootElement calRootData = (CalendarRootElement) data;
				CalendarRootElement calRoot = calRootData.copyEntry ();
				copiedNode = new AppTreeNode ( calRoot );
				break;
			case 12:
				AssetData assetData = (AssetData) data;
				AssetData asset = assetData.copyNode ();
				copiedNode = new AppTreeNode ( asset );
				break;
			case 17:
				CategoryNodeData cnData = (CategoryNodeData) data;
				CategoryNodeData cn = cnData.copyNode ();
				copiedNode = new AppTreeNode ( cn );
				break;
			default:
				// Type 7 and every type not listed above land in this branch, which reads the data
				// as SprintNodeData.
				SprintNodeData ndData = (SprintNodeData) data;
				SprintNodeData n = ndData.copySprint ();
				copiedNode = new AppTreeNode ( (FactNodeData) n );

		}
		Enumeration e = oldNode.children ();
		while ( e.hasMoreElements () ) {
			AppTreeNode nodei = copyFilteredTree ( type , (AppTreeNode) e.nextElement () , itemType , validId );
			if ( nodei != null )
				copiedNode.add ( nodei );
		}
		return copiedNode;
	}

	public static void indexNodes ( AppTreeNode root , Hashtable nNodesByKey , Hashtable nNodesByCondition ) {
		// add to the tables the content of a tree
		FactNodeData nodeData = (FactNodeData) root.getUserObject ();
		// Visits the tree in pre-order and hands every node, root included, to
		// CampaignReportBuilder.addNodeToTables, which fills the two given tables.
		CampaignReportBuilder.addNodeToTables ( nNodesByKey , nNodesByCondition , nodeData , root );
		Enumeration e = root.children ();
		while ( e.hasMoreElements () ) {
			AppTreeNode child = (AppTreeNode) e.nextElement ();
			indexNodes ( child , nNodesByKey , nNodesByCondition ); // recursive call
		}
	}

	public TreeController getController () { return controller; }
	public TreeButtons getButtons () { return buttons; }
	public Hashtable getNodesById () { return nodesById; }
	public Hashtable getSubNodesById () { return subNodesById; }
	public AppTreeNode getChosenNode () { return chosenNode; }
	public short getNodeType () { return nodeType; }
	public short getDefaultType () { return defaultType; }
	public String getPendingId () { return pendingId; }
	public long getPendingTime () { return pendingTime; }
	public boolean isAllowNodeChange () { return allowNodeChange; }

	public void setPending ( String pendingId , long pendingTime ) {
		this.pendingId = pendingId;
		this.pendingTime = pendingTime;
	}

	public void setChosenNode ( AppTreeNode chosenNode ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "set chosen node to " + chosenNode );
		this.chosenNode = chosenNode;
	}

	public void setAddOperatorButtonsEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling add operator buttons..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling add operator buttons..." );
		// These setters act on the TreeButtons passed in, not on the buttons field, and skip any
		// button that is null.
		if ( buttons.getOperatorButtonA () != null )
			buttons.getOperatorButtonA ().setEnabled ( enabled );
		if ( buttons.getOperatorButtonB () != null )
			buttons.getOperatorButtonB ().setEnabled ( enabled );
		if ( buttons.getOperatorButtonC () != null )
			buttons.getOperatorButtonC ().setEnabled ( enabled );
	}

	public void setAddExpressionButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling add expression button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling add expression button..." );
		if ( buttons.getAddExpressionButton () != null )
			buttons.getAddExpressionButton ().setEnabled ( enabled );
	}

	public void setMoveUpButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling move step up button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling move step up button..." );
		if ( buttons.getMoveUpButton () != null )
			buttons.getMoveUpButton ().setEnabled ( enabled );
	}

	public void setMoveDownButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling move step down button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling move step down button..." );
		if ( buttons.getMoveDownButton () != null )
			buttons.getMoveDownButton ().setEnabled ( enabled );
	}

	public void setAddParameterButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling add parameter button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling add parameter button..." );
		if ( buttons.getAddParameterButton () != null )
			buttons.getAddParameterButton ().setEnabled ( enabled );
	}

	public void setAddCheckButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling add check button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling add check button..." );
		if ( buttons.getAddCheckButton () != null )
			buttons.getAddCheckButton ().setEnabled ( enabled );
	}

	public void setDeleteButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling delete button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling delete button..." );
		if ( buttons.getDeleteButton () != null )
			buttons.getDeleteButton ().setEnabled ( enabled );
	}

	public void setEditButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling edit button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling edit button..." );
		if ( buttons.getEditButton () != null )
			buttons.getEditButton ().setEnabled ( enabled );
	}

	public void setExportTestplanButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling export testplan button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling export testplan button..." );
		if ( buttons.getExportTestplanButton () != null )
			buttons.getExportTestplanButton ().setEnabled ( enabled );
	}

	public void setImportTestplanButtonEnabled ( TreeButtons buttons , boolean enabled ) {
		if ( enabled ) CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "enabling import testplan button..." );
		else CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "disabling import testplan button..." );
		if ( buttons.getImportTestplanButton () != null )
			buttons.getImportTestplanButton ().setEnabled ( enabled );
	}

	public void setAllowNodeChange ( boolean allowNodeChange ) {
		this.allowNodeChange = allowNodeChange;
	}

	public void hideColumn ( int col ) {
		// Pins the column's minimum and maximum width to 0 and stops resizing, so it vanishes from
		// view while staying in the column model and keeping the other columns' indexes.
		table.getColumnModel ().getColumn ( col ).setMinWidth ( 0 );
		table.getColumnModel ().getColumn ( col ).setMaxWidth ( 0 );
		table.getColumnModel ().getColumn ( col ).setResizable ( false );
	}

	public void refreshModel () {
		// The table's model must be a FactTableModel, as it is cast to one; addChildNode,
		// deleteSelectedNode and updateNode all notify the table through here.
		FactTableModel model = (FactTableModel) table.getModel ();
		model.fireDataChanged ();
	}

	/**
	 * Does nothing here.
	 */
	public void onNodeChanged ( AppTreeNode node ) {}

	public JPanel getPanel () {
		return ( panel );
	}

	private String getTypeLabel ( FactTreeBase fTree ) {
		// Used only in trace messages; the first matching instanceof wins, and kinds not listed
		// give "unknown".
		if ( fTree instanceof DashboardTree )
			return ( "dashboard" );
		if ( fTree instanceof ListTreeFactory )
			return ( "user" );
		if ( fTree instanceof SutTree )
			return ( "sut" );
		if ( fTree instanceof RequirementTree )
			return ( "requirement" );
		if ( fTree instanceof ObjectTreeController )
			return ( "specification" );
		if ( fTree instanceof TestTree )
			return ( "test" );
		if ( fTree instanceof CampaignTree )
			return ( "campaign" );
		if ( fTree instanceof DefectTree )
			return ( "defect" );
		if ( fTree instanceof FilterTree )
			return ( "filter" );
		if ( fTree instanceof StepActionController )
			return ( "step" );
		if ( fTree instanceof RightTree )
			return ( "right" );
		if ( fTree instanceof AgentTree )
			return ( "agent" );
		if ( fTree instanceof DocumentTree )
			return ( "document" );
		if ( fTree instanceof ProjectTree )
			return ( "project" );
		if ( fTree instanceof SqlReportTree )
			return ( "sql report" );
		if ( fTree instanceof AssetTree )
			return ( "asset" );
		return ( "unknown" );
	}

	private String getElementKey ( FactTreeBase fTree ) {
		FactTreeBase fTree1 = this;
		// Tests this tree rather than the argument; the result is a term key used in the warning
		// dialogs and as the first column title, with "unknown" for kinds not listed.
		if ( fTree1 instanceof DashboardTree )
			return ( "element.dashboard" );
		if ( fTree1 instanceof ListTreeFactory )
			return ( "element.user" );
		if ( fTree1 instanceof SutTree )
			return ( "element.sut" );
		if ( fTree1 instanceof RequirementTree )
			return ( "element.requirement" );
		if ( fTree1 instanceof ObjectTreeController )
			return ( "element.specification" );
		if ( fTree1 instanceof TestTree )
			return ( "element.test" );
		if ( fTree1 instanceof CampaignTree )
			return ( "element.campaign" );
		if ( fTree1 instanceof DefectTree )
			return ( "element.defect" );
		if ( fTree1 instanceof AgentTree )
			return ( "element.agent" );
		if ( fTree1 instanceof DocumentTree )
			return ( "element.document" );
		if ( fTree1 instanceof ProjectTree )
			return ( "element.project" );
		if ( fTree1 instanceof SqlReportTree )
			return ( "element.sql_report" );
		if ( fTree1 instanceof AssetTree )
			return ( "element.asset" );
		return ( "unknown" );
	}

	public ArrayList getColumnWidths () {
		int i;
		// Preferred widths in column-model order, boxed as Integer, so the list can be handed back
		// to setColumnWidths.
		int nColumns = table.getColumnCount ();
		ArrayList list = new ArrayList ();
		for ( i = 0 ; i < nColumns ; i++ ) {
			list.add ( Integer.valueOf ( table.getColumnModel ().getColumn ( i ).getPreferredWidth () ) );
		}
		return ( list );
	}

	public void setColumnWidths ( ArrayList list ) {
		int i;
		// Entry i sets column i; a list longer than the column count makes getColumn fail, while a
		// shorter one leaves the remaining columns as they are.
		for ( i = 0 ; i < list.size () ; i++ ) {
			table.getColumnModel ().getColumn ( i ).setPreferredWidth ( ( (Integer) list.get ( i ) ).intValue () );
		}
	}

	// --- the tree's widgets: its panel (buttons above the tree table) and what it shows ---

	protected TreeContainer holder;

	/** builds the tree's panel for its holder (the trees' constructors), empty until loadTree */
	protected void setUpTree ( TreeContainer holder , TreeButtons buttons ) {
		// Must run before loadTree: loadTree attaches the table to the controller and adds its
		// scroll pane to the panel created here. The buttons' panel takes the north of the border
		// layout, leaving the centre for the tree table.
		this.holder = holder;
		this.buttons = buttons;
		this.controller = new TreeController ( this );
		panel = new JPanel ( new BorderLayout () );
		panel.add ( buttons.getPanel () , BorderLayout.NORTH );
	}

	public TreeContainer getHolder () {
		return holder;
	}

	public void loadTree ( short mode , AppTreeNode root , Hashtable nodesById , Hashtable nodesByName ) {
		// Passes null types, so primaryTypes is cleared on this path.
		loadTree ( mode , null , root , nodesById , nodesByName );
	}

	/**
	 * Shows the tree under the root, whose nodes the two tables hold by key and by name (indexNodes). The mode is
	 * kept as the tree's node type; the types, when given, are the types of the nodes that can be checked.
	 */
	public void loadTree ( short mode , Vector types , AppTreeNode root , Hashtable nodesById , Hashtable nodesByName ) {
		CTraceUtils.trace ( (short) 3 , AppContext.traceLevel , true , "[tree fact     ]  " , "loading the " + getTypeLabel ( this ) + " tree..." );
		this.nodeType = mode;
		this.primaryTypes = types;
		this.root = root;
		this.nodesById = nodesById;
		this.nodesByName = nodesByName;
		// A new model and table are built on every call; the previous scroll pane is removed first
		// so the panel's centre never holds two trees.
		treeModel = new TreeTableModel ( this , root , getColumnNames () );
		table = new TreeTable ( treeModel );
		controller.attach ( table );
		if ( scrollPane != null )
			panel.remove ( scrollPane );
		scrollPane = new CScrollPane ( table );
		panel.add ( scrollPane , BorderLayout.CENTER );
		panel.revalidate ();
		// Set only once the new table is attached and shown.
		ready = true;
	}

	/** the titles of the tree table's columns: the node, its number */
	public String[] getColumnNames () {
		// The first title comes from getElementKey, so its term lookup uses "unknown" for kinds
		// that method doesn't list.
		return new String[] { AppContext.terms.getTerm ( getElementKey ( this ) ) , AppContext.terms.getTerm ( "label.Number" ) };
	}

	/** @return the value of the node in a column after the first: its number (its id; none for a root) */
	public Object getColumnValue ( AppTreeNode node , int column ) {
		FactNodeData data = (FactNodeData) node.getUserObject ();
		// The column index isn't used. Example: a node of type 5 with id 42 shows "42"; a type-1
		// node or missing data shows an empty string.
		return ( ( data == null ) || ( data.getType () == 1 ) ) ? "" : "" + data.getId ();
	}

	/**
	 * Loads the tree's items again from the database (its loader, CampaignReportBuilder) and shows them: the tree of
	 * the type it shows, its nodes known by the tables of that tree (AppContext).
	 */
	public void reloadTree () {
		CampaignReportBuilder builder = new CampaignReportBuilder ();
		// Each case first reloads the data into AppContext through the builder, then calls
		// loadTree with that root and its two tables, keeping nodeType and primaryTypes. Types
		// with no case, including the -1 returned here by getTreeType, only trace at level 1.
		switch ( getTreeType () ) {
			case 1: builder.loadUserTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.userTreeRoot , AppContext.requirementNodeTable , AppContext.requirementSearchTable ); break;
			case 2: builder.loadSutTree ( true , false ); loadTree ( nodeType , primaryTypes , AppContext.sutTreeRoot , AppContext.folderNodeTable , AppContext.folderSearchTable ); break;
			case 3: builder.loadAgentTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.agentRoot , AppContext.agentNodeTable , AppContext.agentSearchTable ); break;
			case 4: builder.loadRequirementTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.requirementRoot , AppContext.testNodeTable , AppContext.testSearchTable ); break;
			case 5: builder.loadSpecTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.specRoot , AppContext.releaseNodeTable , AppContext.releaseSearchTable ); break;
			case 6: builder.loadProjectTree ( false , false , true ); loadTree ( nodeType , primaryTypes , AppContext.projectTreeRoot , AppContext.buildNodeTable , AppContext.buildSearchTable ); break;
			case 7: builder.buildTestTree ( true , true ); loadTree ( nodeType , primaryTypes , AppContext.testTreeRoot , AppContext.sprintNodeTable , AppContext.sprintSearchTable ); break;
			case 8: builder.loadCampaignTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.campaignTreeRoot , AppContext.campaignNodeTable , AppContext.campaignSearchTable ); break;
			case 9: builder.buildDefectTree ( false , true ); loadTree ( nodeType , primaryTypes , AppContext.defectTreeRoot , AppContext.defectNodeTable , AppContext.defectSearchTable ); break;
			case 10: builder.loadDocumentTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.documentRoot , AppContext.documentNodeTable , AppContext.documentSearchTable ); break;
			case 11: builder.loadSqlReportTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.sqlReportRoot , AppContext.calendarNodeTable , AppContext.calendarSearchTable ); break;
			case 12: builder.loadAssetTree ( true ); loadTree ( nodeType , primaryTypes , AppContext.assetRoot , AppContext.assetNodeTable , AppContext.assetSearchTable ); break;
			case 17: builder.buildDashboardTree (); loadTree ( nodeType , primaryTypes , AppContext.rootNode , AppContext.categoryNodeTable , AppContext.categorySearchTable ); break;
			default: CTraceUtils.trace ( (short) 1 , AppContext.traceLevel , true , "[tree fact     ]  " , "no loader for the " + getTypeLabel ( this ) + " tree !" );
		}
	}

	/**
	 * Shows the tree's nodes again after a change in place (or loads them again, reload), and selects the node of
	 * the key when asked.
	 */
	public void updateNode ( boolean reload , String nodeKey , boolean select ) {
		// reload true rebuilds model and table from freshly loaded data, false only refreshes the
		// current model. The selection, when asked, comes afterwards, so the key is looked up in
		// whichever tables are in place at that point.
		if ( reload )
			reloadTree ();
		else
			refreshModel ();
		if ( select )
			selectNode ( nodeKey );
	}

} // end class
