package com.zenrano.xcommon.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The look of a side bar's tabs (a tabbed pane whose tabs are on its left): tab i takes the colour i of the tab
 * colours (the default's when there is none), the settings give the tabs' width and height ("tabWidth",
 * "tabHeight", Integer; the default's when absent), and the border around the content can be removed.
 */
public class CSideBarTabbedPaneUI extends BasicTabbedPaneUI {

	private final Vector tabColors;
	private final Hashtable settings;
	private boolean withoutBorder;

	public CSideBarTabbedPaneUI(Vector tabColors, Hashtable settings) {
		this.tabColors = tabColors;
		this.settings = settings;
	}

	public void removeBorderAroundTabbedPane() {
		withoutBorder = true;
	}

	@Override
	protected Insets getContentBorderInsets(int tabPlacement) {
		return withoutBorder ? new Insets(0, 0, 0, 0) : super.getContentBorderInsets(tabPlacement);
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		if (!withoutBorder) {
			super.paintContentBorder(g, tabPlacement, selectedIndex);
		}
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		if ((tabIndex < tabColors.size()) && (tabColors.get(tabIndex) instanceof Color)) {
			g.setColor(isSelected ? ((Color) tabColors.get(tabIndex)).brighter() : (Color) tabColors.get(tabIndex));
			g.fillRect(x, y, w, h);
		} else {
			super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		}
	}

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, java.awt.FontMetrics metrics) {
		Object width = settings.get("tabWidth");
		return (width instanceof Integer) ? (Integer) width : super.calculateTabWidth(tabPlacement, tabIndex, metrics);
	}

	@Override
	protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
		Object height = settings.get("tabHeight");
		return (height instanceof Integer) ? (Integer) height : super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
	}
}
