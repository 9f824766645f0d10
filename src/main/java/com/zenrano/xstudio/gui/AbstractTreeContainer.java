package com.zenrano.xstudio.gui;

import acme.CampaignSessionContext;
import acme.MainFrameContext;
import acme.TreePanel;

/**
 * The base of the main window's tree containers of this part (SpecTreeContainer): the main window they are shown in,
 * whose item panel shown beside the tree is the view the tree-view modes show the tree's rows in.
 */
public abstract class AbstractTreeContainer implements TreePanel {

	protected final MainFrameContext mainFrame;

	protected AbstractTreeContainer(MainFrameContext mainFrame) {
		this.mainFrame = mainFrame;
	}

	public CampaignSessionContext getOriginatingView() {
		return (mainFrame != null) ? mainFrame.selectedPanel : null;
	}
}
