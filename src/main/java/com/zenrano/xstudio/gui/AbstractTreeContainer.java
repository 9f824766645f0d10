package com.zenrano.xstudio.gui;

import acme.MainFrameContext;
import acme.TreeContainer;

/**
 * The base of the main window's tree containers of this part (SpecTreeContainer): the main window they are shown in.
 */
public abstract class AbstractTreeContainer implements TreeContainer {

	protected final MainFrameContext mainFrame;

	protected AbstractTreeContainer(MainFrameContext mainFrame) {
		this.mainFrame = mainFrame;
	}
}
