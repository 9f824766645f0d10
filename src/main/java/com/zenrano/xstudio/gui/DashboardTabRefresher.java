/*
 * Refreshes the dashboard tab. It wraps the dashboard container's main panel in a left-padded
 * scroll pane with no border, puts that pane at tab index 2, lays the tabbed pane out again and
 * logs the pane's contents.
 */
package com.zenrano.xstudio.gui;

import acme.MainFrameContext;
import acme.TrackDocument;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DashboardTabRefresher implements Runnable
{	
	@Override
	public void run()
	{		
		// refresh dashboard
		JPanel p = new JPanel(new BorderLayout());
		p.add(mainFrame.dashboardTrackContainer.getMainPanel(), BorderLayout.CENTER);
		
		
		p.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));


		JScrollPane scrollPane1 = new JScrollPane(p);
		// Moves the view 16 pixels per unit step instead of the scroll bar's default step.
		scrollPane1.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		
		// The tabbed pane must already have a tab at index 2, or setComponentAt throws.
		mainFrame.mainTabbedPane.setComponentAt(2,scrollPane1);
		mainFrame.mainTabbedPane.revalidate();
		mainFrame.mainTabbedPane.updateUI();
		
		TrackDocument.printTabbedPanecontent(mainFrame.mainTabbedPane);
	} 



	
	final MainFrameContext mainFrame;

	public DashboardTabRefresher(MainFrameContext mainFrame)
	{
		this.mainFrame = mainFrame;
	}

}
