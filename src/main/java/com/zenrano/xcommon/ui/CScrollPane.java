package com.zenrano.xcommon.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * A scroll pane without a border, scrolling its view by lines of 16 pixels.
 */
public class CScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public CScrollPane(Component view) {
		super(view);
		setBorder(BorderFactory.createEmptyBorder());
		getVerticalScrollBar().setUnitIncrement(16);
		getHorizontalScrollBar().setUnitIncrement(16);
	}
}
