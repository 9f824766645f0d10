/*
 * Builds and edits a row of dashboard tracks from dashboard XML, with a toolbar above the row. For
 * each track, getOrCreateTrack supplies the TrackDocument, which is cached in the main frame's
 * targetUniqueIdPanels. Each track takes three slots in trackPanel: its panel, a grey separator
 * and a 10-pixel strut. One glue always ends the row. componentIndexes holds each panel's slot, so
 * the slots run 0, 3, 6 and so on. addTrack, removeTrack and the move methods keep that spacing,
 * then call updateMoveButtons to hide the outward move button at each end.
 */
package com.zenrano.xstudio.gui;

import acme.MainFrameContext;
import acme.ReportContext;
import acme.StudioContext;
import acme.ToolbarOwner;
import acme.RequirementTrackDocument;
import acme.DashboardTrackPanel;
import acme.AppTreeNode;
import acme.PowerToolbar;
import acme.TestTrackDocument;
import acme.FactNodeData;
import acme.TrackDocument;
import acme.AppContext;
import acme.RootTrackDocument;
import acme.SpecificationTrackDocument;
import acme.CampaignSessionTrackDocument;
import acme.CampaignTrackDocument;
import acme.FolderTrackDocument;
import acme.CategoryTrackDocument;
import acme.SutTrackDocument;
import acme.RequirementSetTrackDocument;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class DashboardTrackContainer implements ToolbarOwner, ReportContext
{	
	/**
	 * The outer panel, with the toolbar at the top and the track row in the centre.
	 * DashboardTabRefresher takes this panel through getMainPanel.
	 */
	JPanel mainPanel;
	/**
	 * Null means the default dashboard. The constructor, refresh and getReportId all branch on or
	 * pass on this value.
	 */
	String sourceName;
	/**
	 * A horizontal BoxLayout row. Each track takes three slots (panel, separator, strut), and one
	 * trailing glue follows the last track.
	 */
	JPanel trackPanel;
	
	PowerToolbar toolBar;
	
	Hashtable componentIndexes; // key=integer (track id)   value=integer (index of the track component in trackPanel)
	/**
	 * Only tracks whose document was created are stored here. The error-label slots that addTrack
	 * makes have an index but no entry.
	 */
	Hashtable trackPanels;  // key=integer (track id)   value=DashboardTrackPanel

	final MainFrameContext mainFrame;

	/**
	 * Loads the named dashboard's XML, or the default one when sourceName is null, then builds the
	 * row and the toolbar. A track element that lacks an attribute or holds a non-numeric value
	 * throws out of the constructor.
	 */
	public DashboardTrackContainer(MainFrameContext mainFrame, String sourceName)
	{
		this.mainFrame = mainFrame;
		componentIndexes = new Hashtable();
		trackPanels = new Hashtable();
		
		this.sourceName = sourceName;

		CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[mainframe     ]  ","instanciating a CMainFrame_DashboardTrackTreeContainer...");

		trackPanel = new JPanel();
		trackPanel.setLayout(new BoxLayout(trackPanel,BoxLayout.LINE_AXIS));
		trackPanel.setBorder(BorderFactory.createEmptyBorder());
		
		
		Document source = CXmlDocumentFactory.createXMLDoc(
			(sourceName==null) ? StudioContext.getDashboardManager().getDefaultDashboardXml() : StudioContext.getDashboardManager().getDashboardXml(sourceName)
		);

		
		// build tracks according to XML file
		NodeList tracks = CXmlDocumentFactory.getNodeObjListFromXPath(source,"//track");
	    // Tracks take slots in document order. The position attribute is only handed to the track
	    // panel and does not choose the slot.
	    for (int i=0;i<tracks.getLength();i++)
	    {
			System.err.println("- - - > track "+(i+1)+"/"+tracks.getLength());
				
	        NamedNodeMap list = tracks.item(i).getAttributes();
			// Every attribute read here is required. A missing one makes getNamedItem return null,
			// and the call on that null throws.
			int id = Integer.parseInt(list.getNamedItem("id").getNodeValue());
			String name = list.getNamedItem("name").getNodeValue();
			int position = Integer.parseInt(list.getNamedItem("position").getNodeValue());
			short type = Short.parseShort(list.getNamedItem("tree_type").getNodeValue());
			short target = Short.parseShort(list.getNamedItem("target_type").getNodeValue());
			int targetID = Integer.parseInt(list.getNamedItem("target_id").getNodeValue());

			System.err.println("        id="+id+"   name="+name+"   position="+position);
			System.err.println("        treetype="+type+"   type="+target+"   id="+targetID);
				
			String charts = list.getNamedItem("chart_ids").getNodeValue();
			System.err.println("        CHARTS: "+charts);
			
			// chart_ids holds an XML fragment that is parsed as its own document. The children of
			// its first node become the chart list given to the track panel.
			NodeList chartList = CXmlDocumentFactory.createXMLDoc(charts).getFirstChild().getChildNodes();

			// A null document skips the track completely, leaving it no slot and no index. This
			// happens for an unknown target type or a failure inside getOrCreateTrack.
			TrackDocument track = getOrCreateTrack(type,target,targetID);
			if (track!=null)
			{
				// creating a separator
				JPanel separator = new JPanel();
				separator.setPreferredSize(new CDimension(AppContext.INTERSTICE_BETWEEN_PANELS_DASHBOARD,1,1));			
				separator.setMaximumSize(new CDimension(AppContext.INTERSTICE_BETWEEN_PANELS_DASHBOARD,1,Integer.MAX_VALUE));
				separator.setOpaque(true);
				separator.setBackground(IConstantsStyle.COLOR_LIGHT_GREY);

				Component hs = Box.createHorizontalStrut(10);
				
				// creating the track
				DashboardTrackPanel p = new DashboardTrackPanel(this,type,id,name,position,track,chartList);
				trackPanels.put(new Integer(id),p);
				// The panel must come first in its group of three: the index arithmetic in
				// removeTrack and the move methods assumes it.
				trackPanel.add(p.getPanel());
				trackPanel.add(separator);			
				trackPanel.add(hs);

				// Example: after two tracks the row holds six components, so the second track is
				// stored at 6 - 3 = 3.
				componentIndexes.put(new Integer(id), new Integer(trackPanel.getComponentCount()-3));  // -3 is used because we add a separator and a horizontal strut
			}
			
			
		}

		// The glue must stay last, because addTrack removes the final component before it appends
		// a new group.
		trackPanel.add(Box.createHorizontalGlue());


		

		// This runs before toolBar is built. It only uses each track's own toolbar buttons.
		updateMoveButtons();

		// toolbar feature flags
		long[] tb = new long[25];
		// Each slot is a sum of bit values. Slot 0 becomes 1. Slot 22 becomes 1+2+8+16+32 = 59, or
		// 63 when specification-in-lifecycle is enabled. All other slots stay 0.
		tb[0]+=1L;
		tb[22]+=1L;
		tb[22]+=2L;
		if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) tb[22]+=4L;			
		tb[22]+=8L;
		tb[22]+=16L;
		tb[22]+=32L;
		
		this.toolBar = new PowerToolbar(this,tb);                                
		toolBar.getToolbarPanel().setBorder(BorderFactory.createEmptyBorder(3,6,0,0));
		

		// The track editing buttons are made visible here only when debug point 122 is on;
		// otherwise they keep whatever visibility PowerToolbar gave them.
		if (AppContext.isDebugPointEnabled(122))
		{
			toolBar.getAddTrackButton().setVisible(true);
			toolBar.getRemoveTrackButton().setVisible(true);
			if (toolBar.getRenameTrackButton() != null) toolBar.getRenameTrackButton().setVisible(true);
			toolBar.getMoveTrackLeftButton().setVisible(true);
			toolBar.getMoveTrackRightButton().setVisible(true);
			toolBar.getSaveDashboardButton().setVisible(true);
		}
		
	
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(toolBar.getToolbarPanel(), BorderLayout.NORTH);
		mainPanel.add(trackPanel, BorderLayout.CENTER);



	}

	public String getSourceName()
	{
		return this.sourceName;
	}
		
	public void refresh()
	{
		// The reload goes through the main frame, and sourceName decides whether the default or
		// the named dashboard is reloaded.
		if (sourceName==null) mainFrame.reloadDefaultDashboard();
		else mainFrame.reloadNamedDashboard();
	}


	/**
	 * Disposes every track panel, then cleans up and drops every TrackDocument in the main frame's
	 * table, not only those used by this row. Finally it empties the row and the toolbar panel.
	 */
	public void clearTracks()
	{
		// removing trackPanels from trackPanel
		if (trackPanels.size()>0)
		{
			// Enumerations from Hashtable.keys are not fail-fast, so removing each entry while
			// walking the keys does not throw.
			Enumeration e = trackPanels.keys();
			while (e.hasMoreElements())
			{
				int id = ((Integer) e.nextElement()).intValue();
				DashboardTrackPanel pan = (DashboardTrackPanel) trackPanels.get(new Integer(id));
				pan.dispose();
				trackPanels.remove(new Integer(id));
				
			}		
		}		
		// From here on trackPanels is null, so getTrackPanels returns null.
		trackPanels = null;

		// removing the track documents from the main frame
		if (mainFrame.targetUniqueIdPanels.size()>0)
		{
			Enumeration e = mainFrame.targetUniqueIdPanels.keys();
			while (e.hasMoreElements())
			{
				String documentID = (String) e.nextElement();
				TrackDocument doc = (TrackDocument) mainFrame.targetUniqueIdPanels.get(documentID);
				doc.cleanup();
				mainFrame.targetUniqueIdPanels.remove(documentID);
			}		
		}		

		// This also drops the trailing glue. mainPanel still holds both emptied panels.
		trackPanel.removeAll();
		toolBar.getToolbarPanel().removeAll();		
	}


	/**
	 * Sets move button visibility from componentIndexes. The track at 0 loses its up button and
	 * the track at 3*(n-1) loses its down button; with three tracks these are slots 0 and 6.
	 * Buttons are made visible again only when debug point 122 is on.
	 */
	public void updateMoveButtons()
	{
		// refreshing move buttons
		Enumeration e = componentIndexes.keys();
		while (e.hasMoreElements())
		{
			// A failure for one track is swallowed, and the loop goes on with the next id. One
			// example is an error-label slot, which has no trackPanels entry.
			try
			{
				int id = ((Integer)e.nextElement()).intValue();
				int indexOfComponent = ((Integer) componentIndexes.get(new Integer(id))).intValue();
				JButton moveUpButton = ((DashboardTrackPanel) trackPanels.get(new Integer(id))).getToolbar().getMoveUpButton();
				JButton moveDownButton = ((DashboardTrackPanel) trackPanels.get(new Integer(id))).getToolbar().getMoveDownButton();
				// With a single track, index 0 equals 3*(1-1), so both branches match and both
				// buttons are hidden.
				if (indexOfComponent==0||indexOfComponent==3*(componentIndexes.size()-1))
				{
					if (indexOfComponent==0)
					{
						if (moveUpButton!=null) moveUpButton.setVisible(false);
					}
					else
					{
						if (AppContext.isDebugPointEnabled(122))
							if (moveUpButton!=null) moveUpButton.setVisible(true);
					}

					if (indexOfComponent==3*(componentIndexes.size()-1))
					{
						if (moveDownButton!=null) moveDownButton.setVisible(false);
					}
					else
					{
						if (AppContext.isDebugPointEnabled(122))
							if (moveDownButton!=null) moveDownButton.setVisible(true);
					}
				}
				else
				{
					if (AppContext.isDebugPointEnabled(122))
					{
						if (moveUpButton!=null) moveUpButton.setVisible(true);
						if (moveDownButton!=null) moveDownButton.setVisible(true);
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
		
	}


	/**
	 * Removes a track's three slots and shifts later tracks left by 3. With tracks at 0, 3 and 6,
	 * removing the one at 3 moves the last track to 3. An unknown id throws a NullPointerException
	 * before the try; a failure inside the try prints the trace and returns false.
	 */
	public boolean removeTrack(int trackID)
	{
		int index = ((Integer) componentIndexes.get(new Integer(trackID))).intValue();


		// removing components
		try
		{			
			// removing panel, right separator and right horizontal strut
			trackPanel.remove(index);  
			// Each removal shifts the rest left, so removing at the same index three times takes
			// the panel, then its separator, then its strut.
			trackPanel.remove(index);  
			trackPanel.remove(index);  


			mainPanel.revalidate();
			mainPanel.repaint();
			componentIndexes.remove(new Integer(trackID));
			// Only the table entry is dropped here. The panel is not disposed, unlike in
			// clearTracks.
			trackPanels.remove(new Integer(trackID));


			// updating indexes of the following tracks
			Enumeration e = componentIndexes.keys();
			while (e.hasMoreElements())
			{
				int id = ((Integer)e.nextElement()).intValue();
				int indexOfComponent = ((Integer) componentIndexes.get(new Integer(id))).intValue();
				// Tracks to the left keep their slots; only those past the removed group move back
				// by 3.
				if (indexOfComponent>index)
				{
					// update
					componentIndexes.put(new Integer(id), new Integer(indexOfComponent-3));
				}
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}



		updateMoveButtons();	




		return true;
	}	

	
	

	/**
	 * Returns the cached TrackDocument for a target, or builds one from the matching tree node and
	 * caches it. The target type picks the document class and, except for types 1, 3 and 13, the
	 * tree container; for those three the tree type picks the container. The result is null for an
	 * unknown target type or when creation throws.
	 */
	public TrackDocument getOrCreateTrack(short treeType, short targetType, int targetID)
	{
		CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[mainframe     ]  ","getting track (treeType="+treeType+" targetType="+targetType+" targetId="+targetID+")");

		TrackDocument track = null;

		String targetUniqueId = FactNodeData.buildKey(targetType,targetID);
		// Loads the tree of the given type before the lookups below read the tree containers.
		mainFrame.loadTree(treeType);
		
		// So targetID is ignored for type 1, and the cache holds at most one root document per
		// tree type.
		if (targetType==1) targetUniqueId = FactNodeData.buildKey(targetType,treeType);  // root tracks are keyed by their tree type


		// loadPerTab is forced off while documents are built. It is reset from the loading
		// preference after the switch, on every path, failures included.
		AppContext.loadPerTab = false;
		AppTreeNode sourceNode = null;
		try
		{
			switch(targetType)
			{
				case 1:
					{
						// Root targets take the tree container's root node instead of looking up
						// an id.
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							switch(treeType)
							{
								case 2:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerReq.getTreeFactory().getRoot();
										break;
									}
								case 4:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerSut.getTreeFactory().getRoot();
										break;
									}
								case 5:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerSpec.getTreeFactory().getRoot();
										break;
									}
								case 7:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerTest.getTreeFactory().getRoot();
										break;
									}
								case 8:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerCampaign.getTreeFactory().getRoot();
										break;
									}
								case 9:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerRepository.getTreeFactory().getRoot();
										break;
									}
								default:
									{
										CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Unknown tree type!");
									}
							}

							// When no node is found, this trace is written and the getUserObject
							// call below throws. The catch at the end turns that into a trace, and
							// the method goes on.
							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							// The document gets a new AppTreeNode that wraps the node's user
							// object, not the tree node itself.
							track = new RootTrackDocument(new AppTreeNode(userObject));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 2:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							// Type 2 targets are looked up in the test tree whatever treeType is.
							sourceNode = (AppTreeNode) mainFrame.treeContainerTest.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new CategoryTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 3:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							switch(treeType)
							{
								case 2:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerReq.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								case 4:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerSut.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								case 5:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerSpec.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								case 7:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerTest.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								case 8:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerCampaign.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								case 9:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerRepository.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								default:
									{
										CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Unknown tree type!");
									}
							}

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new FolderTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 4:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerSut.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new SutTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 5:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerSpec.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new SpecificationTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 6:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerTest.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new TestTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 8:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerCampaign.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new CampaignTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 9:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerCampaign.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							// Unlike the other cases, the node found is passed as it is, instead
							// of a new node around its user object.
							track = new CampaignSessionTrackDocument(sourceNode);
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 11:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							sourceNode = (AppTreeNode) mainFrame.treeContainerReq.getTreeFactory().getNodesById().get(targetUniqueId);

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new RequirementTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}
				case 13:
					{
						if (mainFrame.targetUniqueIdPanels.get(targetUniqueId)==null)
						{
							// Type 13 handles only tree type 2. Any other tree type leaves
							// sourceNode null.
							switch(treeType)
							{
								case 2:
									{
										sourceNode = (AppTreeNode) mainFrame.treeContainerReq.getTreeFactory().getNodesById().get(targetUniqueId);
										break;
									}
								default:
									{
										CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Unknown tree type!");
									}
							}

							if (sourceNode==null) CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Dashboard on missing item: "+targetUniqueId);

							FactNodeData userObject = (FactNodeData) sourceNode.getUserObject();
							track = new RequirementSetTrackDocument(new AppTreeNode( userObject ));
							mainFrame.targetUniqueIdPanels.put(targetUniqueId,track);
						}
						else
						{
							track = (TrackDocument) mainFrame.targetUniqueIdPanels.get(targetUniqueId);
						}
						break;
					}

				default:
					// Unknown target types leave track null.
					CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Unknown target type!");
			}
		}
		catch(Exception ex)
		{
			// Creation failures are only traced. The method still resets loadPerTab and returns
			// whatever track holds.
			CTraceUtils.trace((short)1,AppContext.traceLevel,true,"[mainframe     ]  ","Something wrong went when creating a track!");
		}


		// The preference is compared with an exact display string. Any other value selects
		// per-item loading.
		if (AppContext.appConfig.getPreferredLoadingMethod().equals("Per tab (each tab is loaded when needed)"))
		{						
			CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[main          ]  ","Loading per tab");
			AppContext.loadPerTab = true;		
		}
		else
		{
			CTraceUtils.trace((short)3,AppContext.traceLevel,true,"[main          ]  ","Loading per item");
			AppContext.loadPerTab = false;		
		}



		return track;
	}



	/**
	 * Appends one track at the right end of the row. config is parsed as the chart list, in the
	 * same way the constructor parses chart_ids. If no document is obtained, an "Error!" label
	 * takes the panel's slot so the three-slot spacing holds. The id is indexed either way, and
	 * the method always returns true.
	 */
	public boolean addTrack(int trackID, String name, int position, short treeType, short targetType, int targetID, String config)
	{
		Document doc = CXmlDocumentFactory.createXMLDoc(config);
		NodeList nodes = doc.getFirstChild().getChildNodes();
		Object item = null;


		System.err.println("===================== ADD TRACK "+name+"    id="+trackID+"  position="+position+"  targetType="+targetType+"  targetId="+targetID);
		System.err.println("                      targetUniqueIdPanelHashtable   : "+mainFrame.targetUniqueIdPanels);
		System.err.println("                      trackIdComponentIndexHashtable : "+componentIndexes);

		TrackDocument track = getOrCreateTrack(treeType,targetType,targetID);

		// creating a separator
		JPanel separator = new JPanel();
		separator.setPreferredSize(new CDimension(AppContext.INTERSTICE_BETWEEN_PANELS_DASHBOARD,1,1));			
		separator.setMaximumSize(new CDimension(AppContext.INTERSTICE_BETWEEN_PANELS_DASHBOARD,1,Integer.MAX_VALUE));
		separator.setOpaque(true);
		separator.setBackground(IConstantsStyle.COLOR_LIGHT_GREY);

		Component hs = Box.createHorizontalStrut(10);
		
		if (track!=null)
		{
			// creating the track GUI
			DashboardTrackPanel p = new DashboardTrackPanel(this,treeType,trackID,name,position,track,nodes);
			trackPanels.put(new Integer(trackID),p);

			// The glue is the last component, since the constructor and each earlier addTrack end
			// the row with it.
			trackPanel.remove(trackPanel.getComponentCount()-1); // removing glue
			trackPanel.add(p.getPanel());
			trackPanel.add(separator);			
			trackPanel.add(hs);
		}
		else
		{
			trackPanel.remove(trackPanel.getComponentCount()-1); // removing glue
			trackPanel.add(new JLabel("Error!"));
			trackPanel.add(separator);			
			trackPanel.add(hs);
		}

		

		// Example: one track (slots 0 to 2) plus glue. Removing the glue and adding three
		// components gives a count of 6, so the new track is stored at 3.
		componentIndexes.put(new Integer(trackID), new Integer(trackPanel.getComponentCount()-3));  // -3 is used because we add a separator and a horizontal strut
		
		trackPanel.add(Box.createHorizontalGlue());
		updateMoveButtons();

		return true;
	}




	/**
	 * Swaps a track's panel with the panel three slots to its left and swaps their indexes.
	 * Separators and struts stay where they are, and they all look the same. A track must exist at
	 * index - 3.
	 */
	public boolean moveTrackUp(int trackID)
	{
		int index = ((Integer) componentIndexes.get(new Integer(trackID))).intValue();
		int swapTabID = -1;
		Enumeration e = componentIndexes.keys();
		while (e.hasMoreElements())
		{
			int id = ((Integer)e.nextElement()).intValue();
			if (((Integer) componentIndexes.get(new Integer(id))).intValue()==index-3) swapTabID=id;  // -3 is used because we add a separator and a horizontal strut
		}
		
		
		Component c = trackPanel.getComponent(index);
		Component swapTabC = trackPanel.getComponent(index-3);
		
		// Container.add takes a component out of its current place before inserting it. Moving B
		// from 3 to 0 turns [A,s,h,B] into [B,A,s,h]; moving A from 1 to 3 then gives [B,s,h,A].
		trackPanel.add(c,index-3);
		trackPanel.add(swapTabC,index);

		componentIndexes.put(new Integer(trackID), new Integer(index-3));  // -3 is used because we add a separator and a horizontal strut
		componentIndexes.put(new Integer(swapTabID), new Integer(index));

		updateMoveButtons();	

		mainPanel.revalidate();
		mainPanel.repaint();

		return true;
	}


	/**
	 * Mirrors moveTrackUp, swapping with the panel three slots to the right. A track must exist at
	 * index + 3.
	 */
	public boolean moveTrackDown(int trackID)
	{
		int index = ((Integer) componentIndexes.get(new Integer(trackID))).intValue();
		int swapTabID = -1;
		Enumeration e = componentIndexes.keys();
		while (e.hasMoreElements())
		{
			int id = ((Integer)e.nextElement()).intValue();
			if (((Integer) componentIndexes.get(new Integer(id))).intValue()==index+3) swapTabID=id;  // +3 is used because we add a separator and a horizontal strut
		}
		
		Component c = trackPanel.getComponent(index);
		Component swapTabC = trackPanel.getComponent(index+3);
		
		// Trace with A at 0 and B at 3: moving A to 3 gives [s,h,B,A,s,h], then moving B from 2 to
		// 0 gives [B,s,h,A,s,h].
		trackPanel.add(c,index+3);
		trackPanel.add(swapTabC,index);

		componentIndexes.put(new Integer(trackID), new Integer(index+3));  // +3 is used because we add a separator and a horizontal strut
		componentIndexes.put(new Integer(swapTabID), new Integer(index));
		updateMoveButtons();	

		mainPanel.revalidate();
		mainPanel.repaint();

		return true;
	}



	/**
	 * Returns the live table itself. It is null after clearTracks.
	 */
	public Hashtable getTrackPanels()
	{
		return trackPanels;
	}
	


	public JPanel getMainPanel()
	{
		return this.mainPanel;
	}
	
	

	// The dashboard is the report context of its tracks (the TrackReportPanels that Actions.deleteTrack,
	// moveTrackLeft and moveTrackRight change): its report is the dashboard's name (none for the default
	// dashboard), and left and right are up and down in its row.

	public String getReportId()
	{
		return this.sourceName;
	}

	public void moveTrackLeft(int trackID)
	{
		moveTrackUp(trackID);
	}

	public void moveTrackRight(int trackID)
	{
		moveTrackDown(trackID);
	}
}
