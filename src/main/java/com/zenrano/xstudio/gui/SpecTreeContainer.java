/*
 * Builds a selectable specification tree view. The constructor copies AppContext.specRoot, indexes
 * the copy's nodes and parents into two new tables and loads the result into a SpecTreeFactory.
 * Unless hideToolbar is set, it first points the shared toolbar at tree type 5. Saved user
 * preferences can then turn off tree options 2, 3 and 4. The column setter and the
 * show-only-selected setter do nothing, and the getter returns false.
 */
package com.zenrano.xstudio.gui;

import acme.MainFrameContext;
import acme.StudioContext;
import acme.ToolbarOwner;
import acme.AppTreeNode;
import acme.AppContext;
import acme.SpecTreeFactory;
import acme.FactTreeBase;
import acme.TreeContainer;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

public class SpecTreeContainer extends AbstractTreeContainer implements ToolbarOwner, TreeContainer
{
	protected SpecTreeFactory tree;	
	final MainFrameContext mainFrame;

	public SpecTreeContainer(MainFrameContext mainFrame)
	{
		this(mainFrame,false);
	}
	
	public SpecTreeContainer(MainFrameContext mainFrame, boolean hideToolbar)
	{
		super(mainFrame);
		
		this.mainFrame = mainFrame;

		CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[mainframe     ]  ","instanciating a CMainFrame_SpecTreeContainer...");

		tree = new SpecTreeFactory(this);
		tree.setSelectable(true);
		
		if (!hideToolbar)
		{
			AppContext.toolbarManager.setTreeType((short)5);
			StudioContext.getInstance().refreshToolbar();
		}

		AppTreeNode rootNode = FactTreeBase.copyTree((short)5,AppContext.specRoot);
		Hashtable oldIndexes = new Hashtable();	
		Hashtable oldParents = new Hashtable();
		FactTreeBase.indexNodes(rootNode,oldIndexes,oldParents);
		tree.loadTree((short)6,rootNode,oldIndexes,oldParents);

		// Preferences are applied only when USER_PREFERENCES is in the session data; otherwise the
		// options stay as the factory set them.
		if (AppContext.sessionData.get("USER_PREFERENCES") != null)
		{
			if (AppContext.userPreferences.coverageInSpecificationTreeEnabled==false) tree.disableOption(2);
			if (AppContext.userPreferences.coverageNumbersInSpecificationTreeEnabled==false) tree.disableOption(3);
			if (AppContext.userPreferences.specificationNumbersInSpecificationTreeEnabled==false) tree.disableOption(4);
		}
	}
	

	@Override
	public FactTreeBase getTreeFactory()
	{
		return tree;
	}

	@Override
	public void setSelectedColumns(Vector selectedColumns)
	{		
	}

	@Override
	public boolean getShowingOnlySelectedNodes()
	{
		return false;
	}

	@Override
	public void setShowingOnlySelectedNodes(boolean show)
	{
	}

	public AppTreeNode getSelectedNode()
	{
		// The cast assumes every node in the tree is an AppTreeNode.
		return (AppTreeNode) tree.getTable().getTree().getLastSelectedPathComponent();
	}


}
