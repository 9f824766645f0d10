package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's main window (MainFrameContext) on a screen (Xvfb), in a process of its own, on the rows of
 * src/test/resources/client/trees.sql: its trees, the item panel of the node selected, its menus reaching the
 * Actions jobs, the tree jobs of Actions, going to an item by its id and back, exiting with the split panes saved;
 * the undo of a text panel's edit, and the database check.
 */
class MainWindowTest {

	@TempDir
	Path folder;

	@Test
	void showsTheTreesAndTheItemPanelOfTheNodeSelectedAndItsMenusReachTheJobs() throws Exception {
		String output = run("window");
		assertTrue(output.contains("<tabs>15</tabs>"), output);
		assertTrue(output.contains("<suts>root|Acme|Products|Shop 1.0|Services|Mail 3.1</suts>"), output);
		// each name is drawn whole: its label as wide as it needs, inside the tree's column
		assertTrue(output.contains("<cut></cut>"), output);
		// the item panel of the SUT selected: the context its jobs take, its name
		assertTrue(output.contains("<panel>ExecutableSpecification sut #1: Shop</panel>"), output);
		assertTrue(output.contains("<popup>menu.Move_sut|menu.Copy_sut|menu.Delete_sut|"), output);
		// its results: the specification of the test run on it, its test case's result
		assertTrue(output.contains("<specifications>root|Payment|Card payment success</specifications>"), output);
		assertTrue(output.contains("<testcases>1 Visa 1</testcases>"), output);
		// the folder's panel answers from the tree
		assertTrue(output.contains("<folder>43 Products Acme</folder>"), output);
		// the Tree menu's "Collapse all" collapsed the tree (below its root)
		assertTrue(output.contains("<collapsed>2</collapsed>"), output);
		// a dialog that shows the asset tree before its tab was opened reads it as the tab does
		assertTrue(output.contains("<reusable>root|Data|Users.csv|Log in</reusable>"), output);
		// Refresh all trees reads the asset tree too
		assertTrue(output.contains("<assets>root|Data|Users.csv|Log in</assets>"), output);
		// a session's menu offers no defect report (the defect report takes the defect tree's root or folders)
		assertTrue(output.contains("<session popup>menu.Start_session|") && !output.contains("|menu.Defect_report|"), output);
		// a patch of a version that has none tells its outcome once its progress ends
		assertTrue(output.contains("<patch>Schema update (99): patch 99-100 failed!</patch>"), output);
		// the specification tab, a specification selected
		assertTrue(output.contains("<specs>SpecTreeContainer root|Payment|Card payment RequirementReportData</specs>"), output);
		// Help > About: the licence's conditions
		assertTrue(output.contains("<about>Copyright (c) 2007-2021 Examplesoft. All Rights Reserved.</about>"), output);
	}

	@Test
	void treeJobsRefreshExpandCollapseAndShowOnlyTheSelectedNodes() throws Exception {
		String output = run("trees");
		// a SUT added in the database shows once the tree is refreshed, the node selected stays so
		assertTrue(output.contains("<refreshed>root|Acme|Products|Shop 1.0|Shop 3.0|Services|Mail 3.1 selected Shop 1.0</refreshed>"), output);
		assertTrue(output.contains("<expanded>7</expanded>"), output);
		assertTrue(output.contains("<collapsed>2</collapsed>"), output);
		// Shop 1.0 checked: its folder and company, not the others
		assertTrue(output.contains("<only>root|Acme|Products|Shop 1.0</only>"), output);
		assertTrue(output.contains("<all>root|Acme|Products|Shop 1.0|Shop 3.0|Services|Mail 3.1</all>"), output);
		// the tree modes of the root's panel: the whole tree, its leaves
		assertTrue(output.contains("<mode1>7</mode1>"), output);
		assertTrue(output.contains("<mode2>3</mode2>"), output);
		// beside the view, the names of the root's entries are shown whole
		assertTrue(output.contains("<entries cut></entries cut>"), output);
	}

	@Test
	void theProjectsUsersAreTheUsersCheckedInItsDialog() throws Exception {
		String output = run("project");
		// bob, the project's user, checked at first; alice checked, then OK
		assertTrue(output.contains("<checked>bob</checked>"), output);
		assertEquals("[[1], [2]]", java.util.Arrays.deepToString(DbAccess.query("SELECT user_id FROM table_project_user WHERE project_id=1 ORDER BY user_id").toArray()));
		assertEquals(1, DbAccess.query("SELECT * FROM table_event WHERE object_type=26 AND object_id=1 AND event_type=25").size());
	}

	@Test
	void theUserGroupsItemsAreTheNodesTickedInItsSidebar() throws Exception {
		String output = run("group");
		assertTrue(output.contains("<tabs>12</tabs>"), output);
		// the folder Products ticked in the SUT tab: an item of the group, its company (partly ticked) a secondary one
		assertEquals("[[1, 3, 43], [2, 13, 2]]",
				java.util.Arrays.deepToString(DbAccess.query("SELECT item_level, item_type, item_id FROM table_dg_item WHERE dg_id=1 ORDER BY item_level").toArray()));
		assertEquals(1, DbAccess.query("SELECT * FROM table_event WHERE object_type=33 AND object_id=1").size());
	}

	@Test
	void theTestTreesColumnsAreTheSessionsPickedInItsColumnChooser() throws Exception {
		String output = run("columns");
		// Run 1 picked in the campaign tree: a column of the results there
		assertTrue(output.contains("<columns>test|Number|Run 1</columns>"), output);
		assertTrue(output.contains("<results>Pay by card success</results>"), output);
	}

	@Test
	void goesToAnItemByItsIdAndBackAndForth() throws Exception {
		String output = run("goto");
		assertTrue(output.contains("<test>Tests TestDeleteTarget 1 Pay by card</test>"), output);
		assertTrue(output.contains("<sut>Suts ExecutableSpecification 1</sut>"), output);
		assertTrue(output.contains("<back>Tests TestDeleteTarget 1</back>"), output);
		assertTrue(output.contains("<forward>Suts ExecutableSpecification 1</forward>"), output);
		assertTrue(output.contains("<unknown>null</unknown>"), output);
	}

	@Test
	void exitSavesTheSplitPanes() throws Exception {
		String output = run("exit");
		assertTrue(output.contains("<exited/>"), output);
		String preferences = DbAccess.toText(DbAccess.query("SELECT user_preferences FROM table_user WHERE user_name='alice'").get(0)[0]);
		CUserPreferencesConfProperties saved = new CUserPreferencesConfProperties("1", preferences);
		assertEquals(321, saved.getLastDividerLocationSut(), preferences);
		assertEquals(345, saved.getLastDividerLocationTest(), preferences);
	}

	@Test
	void stoppingAnExploratorySessionStopsThatOneAfterTheRunOfAnotherWasLeft() throws Exception {
		String output = run("exploratory");
		assertTrue(output.contains("<statuses>[1, 2] [2, 4]</statuses>"), output);
	}

	@Test
	void undoAndRedoTakeBackAndDoAgainTheEditsOfATextPanel() throws Exception {
		EditableTextPanel panel = new EditableTextPanel("abc");
		JTextPane text = panel.getTextPane();
		text.getDocument().insertString(3, "def", null);
		Actions.undo(panel);
		assertEquals("abc", text.getText());
		Actions.redo(panel);
		assertEquals("abcdef", text.getText());
		// nothing to undo beyond the first edit, nor for an object that is no editable panel
		Actions.undo(panel);
		Actions.undo(panel);
		Actions.undo("not a panel");
		assertEquals("abc", text.getText());
	}

	@Test
	void theDatabaseCheckReportsTheItemsWhoseFolderIsMissing() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		assertEquals(1, BusyIndicator.checkDatabase(folder.toFile()));
		DbAccess.update("INSERT INTO table_test (test_id, test_name, folder_id, test_type_id) VALUES (9, 'Lost', 99, 1)");
		assertEquals(2, BusyIndicator.checkDatabase(folder.toFile()));
		assertEquals("test 9: its folder 99 does not exist\n", Files.readString(folder.resolve("database_integrity_report.txt")));
		// the message that Actions.checkDatabaseIntegrity shows names the report
		String report = BusyIndicator.reportFile.getAbsolutePath();
		String message = AppContext.terms.getTerm("info.content.Database_ko_with_path", report, BusyIndicator.logFile.getAbsolutePath());
		assertTrue(message.contains(report), message);
	}

	@Test
	void theIdOfANodeAUserTypesIsItsKeysTypeAndNumber() {
		assertEquals("T_5", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 6, 5)));
		assertEquals("TC_7", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 7, 7)));
		assertEquals("SU_2", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 11, 2)));
		assertEquals((short) 35, IdFormatter.parseNodeType("exploratorysession"));
		assertNull(IdFormatter.toNodeKey(FactNodeData.buildKey((short) 14, 3)));
	}

	/** runs the job in a process of its own on a screen of its own, and returns what it printed */
	private String run(String job) throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		return ScreenProcess.run(null, 90, true, MainWindowTest.class, job);
	}

	/** In the child process: the main window, driven through its menus and the Actions jobs, printing what it shows. */
	public static void main(String[] args) {
		PrintStream console = System.out;
		try {
			ClientTreesTest.loadDatabase();
			AppContext.currentUserId = "1";
			AppContext.currentUserName = "alice";
			MainFrameContext[] window = new MainFrameContext[1];
			SwingUtilities.invokeAndWait(() -> {
				JFrame frame = new JFrame("client");
				window[0] = new MainFrameContext(frame.getContentPane());
				frame.setSize(1000, 700);
				frame.setVisible(true);
			});
			MainFrameContext main = window[0];
			switch (args[0]) {
				case "window":
					onScreen(() -> {
						console.println("<tabs>" + main.getTabbedPane().getTabCount() + "</tabs>");
						main.showTree((short) 2);
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						main.getSutTreePanel().getTreeFactory().expandAll();
						console.println("<suts>" + rows(suts) + "</suts>");
						suts.setRowSelectionInterval(rowOf(suts, "Shop 1.0"), rowOf(suts, "Shop 1.0"));
					});
					onScreen(() -> {
						console.println("<cut>" + cut(main.getSutTreePanel().getTreeFactory().getTable()) + "</cut>");
						ItemPanel panel = (ItemPanel) main.selectedPanel;
						JLabel title = components(panel.getCore(), JLabel.class).get(0);
						console.println("<panel>" + panel.getClass().getSimpleName() + " " + title.getText() + "</panel>");
						StringBuilder items = new StringBuilder();
						for (Component item : main.buildPopupMenu((short) 2, main.getSutTreePanel()).getComponents()) {
							if (item instanceof JMenuItem) {
								items.append(item.getName()).append("|");
							}
						}
						console.println("<popup>" + items + "</popup>");
						// below, its results: its specifications' (TestResultsPanel), its test cases' once asked (TestcaseResultsPanel)
						TreeTable specifications = components(panel.getCore(), TreeTable.class).get(0);
						console.println("<specifications>" + rows(specifications) + " " + specifications.getValueAt(rowOf(specifications, "Card payment"), 1) + "</specifications>");
						for (javax.swing.JButton button : components(panel.getCore(), javax.swing.JButton.class)) {
							if (java.util.Arrays.asList(button.getActionListeners()).stream().anyMatch(listener -> listener instanceof TestcaseResultsPanel)) {
								button.doClick();
							}
						}
						JTable testcases = components(panel.getCore(), JTable.class).stream().filter(table -> table.getColumnCount() > 10).findFirst().get();
						console.println("<testcases>" + testcases.getRowCount() + " " + testcases.getValueAt(0, 1) + " " + testcases.getValueAt(0, 11) + "</testcases>");
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						suts.setRowSelectionInterval(rowOf(suts, "Products"), rowOf(suts, "Products"));
					});
					onScreen(() -> {
						FolderNode products = (FolderNode) main.selectedPanel;
						console.println("<folder>" + products.getFolderId() + " " + products.getFolderName() + " "
								+ FactTreeBase.readNodeName((AppTreeNode) products.getTreeTableNode().getParent()) + "</folder>");
						menuItem(main, "menu.Collapse_all").doClick();
						console.println("<collapsed>" + main.getSutTreePanel().getTreeFactory().getTable().getRowCount() + "</collapsed>");
						main.showTree((short) 5);
						main.getSpecificationTreePanel().getTreeFactory().expandAll();
						TreeTable specs = main.getSpecificationTreePanel().getTreeFactory().getTable();
						specs.setRowSelectionInterval(rowOf(specs, "Card payment"), rowOf(specs, "Card payment"));
						console.println("<specs>" + main.getSpecificationTreePanel().getClass().getSimpleName() + " " + rows(specs) + " "
								+ main.selectedPanel.getClass().getSimpleName() + "</specs>");
					});
					// the about box is modal
					SwingUtilities.invokeLater(() -> menuItem(main, "menu.About").doClick());
					Window[] about = new Window[1];
					for (int i = 0; (i < 100) && (about[0] == null); i++) {
						Thread.sleep(50);
						for (Window shown : Window.getWindows()) {
							about[0] = ((shown instanceof JDialog) && shown.isShowing()) ? shown : about[0];
						}
					}
					onScreen(() -> {
						console.println("<about>" + components((Container) about[0], JTextArea.class).get(0).getText().split("\n")[0] + "</about>");
						about[0].dispose();
					});
					onScreen(() -> console.println("<reusable>" + rows(components(new AddReusableTestcasePanel(main.selectedPanel).getCore(), TreeTable.class).get(0)) + "</reusable>"));
					onScreen(() -> {
						menuItem(main, "menu.Refresh_all_trees").doClick();
						main.showTree((short) 12);
						main.getAssetTreePanel().getTreeFactory().expandAll();
						console.println("<assets>" + rows(main.getAssetTreePanel().getTreeFactory().getTable()) + "</assets>");
					});
					onScreen(() -> {
						main.showTree((short) 8);
						main.getCampaignTreePanel().getTreeFactory().expandAll();
						TreeTable campaigns = main.getCampaignTreePanel().getTreeFactory().getTable();
						campaigns.setRowSelectionInterval(rowOf(campaigns, "Run 1"), rowOf(campaigns, "Run 1"));
					});
					onScreen(() -> {
						StringBuilder items = new StringBuilder();
						for (Component item : main.buildPopupMenu((short) 8, main.getCampaignTreePanel()).getComponents()) {
							items.append((item instanceof JMenuItem) ? item.getName() + "|" : "");
						}
						console.println("<session popup>" + items + "</session popup>");
					});
					SwingUtilities.invokeLater(() -> Actions.startPatch(99));
					console.println("<patch>" + ItemDialogsTest.message() + "</patch>");
					break;
				case "trees":
					onScreen(() -> {
						main.showTree((short) 2);
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						suts.getTree().expandRow(1);
						suts.getTree().expandRow(2);
						suts.setRowSelectionInterval(rowOf(suts, "Shop 1.0"), rowOf(suts, "Shop 1.0"));
					});
					DbAccess.update("INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (4, 43, 'Shop', '3.0')");
					DbAccess.update("INSERT INTO table_sut_data VALUES (4, 4, 0, 0)");
					DbAccess.update("INSERT INTO table_sut_data_tag VALUES (4, 1)");
					onScreen(() -> Actions.refreshTree(main.getSutTreePanel()));
					// the tree selects its node again once expanded, after the job (on the Swing thread)
					onScreen(() -> Actions.expandAllNodes(main.getSutTreePanel()));
					onScreen(() -> {
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						console.println("<refreshed>" + rows(suts) + " selected " + ((ItemPanel) main.selectedPanel).getNodeData().getLabel() + "</refreshed>");
						console.println("<expanded>" + suts.getRowCount() + "</expanded>");
						Actions.collapseAllNodes(main.getSutTreePanel());
						console.println("<collapsed>" + suts.getRowCount() + "</collapsed>");
						Actions.expandAllNodes(main.getSutTreePanel());
						FactTreeBase tree = main.getSutTreePanel().getTreeFactory();
						Vector shop = new Vector();
						shop.add(tree.getNodeById(FactNodeData.buildKey((short) 11, 1)));
						tree.setNodesState(shop, (short) 2);
						tree.checkParentSelectState((AppTreeNode) ((AppTreeNode) shop.get(0)).getParent());
						Actions.setShowOnlySelectedNodes(main.getSutTreePanel(), true);
						tree.expandAll();
						console.println("<only>" + rows(tree.getTable()) + "</only>");
						Actions.setShowOnlySelectedNodes(main.getSutTreePanel(), false);
						tree.expandAll();
						console.println("<all>" + rows(tree.getTable()) + "</all>");
					});
					onScreen(() -> main.getSutTreePanel().getTreeFactory().getTable().setRowSelectionInterval(0, 0));
					onScreen(() -> {
						GlobalReportData root = (GlobalReportData) main.selectedPanel;
						Actions.applyTreeModeOne(main.getSutTreePanel());
						console.println("<mode1>" + root.getMatrixView().getRowCount() + "</mode1>");
						Actions.applyTreeModeTwo(main.getSutTreePanel());
						console.println("<mode2>" + root.getMatrixView().getRowCount() + "</mode2>");
					});
					onScreen(() -> {
						List<JTable> tables = components(((ItemPanel) main.selectedPanel).getCore(), JTable.class);
						tables.removeIf(table -> "matrix".equals(table.getName()));
						console.println("<entries cut>" + cutCells(tables.get(0), 0) + "</entries cut>");
					});
					break;
				case "project":
					DbAccess.update("INSERT INTO table_project_user VALUES (1, 2)");
					// a user who may change the project's users (the panel's buttons); the window the client's start makes the main one
					AppContext.actionRights.add(1110);
					AppContext.mainWindow = main;
					onScreen(() -> {
						main.showTree((short) 6);
						TreeTable projects = main.getTreePanel().getTreeFactory().getTable();
						main.getTreePanel().getTreeFactory().expandAll();
						projects.setRowSelectionInterval(rowOf(projects, "Shop"), rowOf(projects, "Shop"));
					});
					SwingUtilities.invokeLater(() -> popupItem(main, (short) 6, "menu.Project_users").doClick());
					java.awt.Window dialog = window("Project users");
					onScreen(() -> {
						TreeTable users = components((Container) dialog, TreeTable.class).get(0);
						StringBuilder checked = new StringBuilder();
						for (int i = 0; i < users.getRowCount(); i++) {
							FactNodeData data = (FactNodeData) ((AppTreeNode) users.getValueAt(i, 0)).getUserObject();
							checked.append((data.getSelectState() == 2) && (data.getType() == 12) ? data.getLabel() : "");
						}
						console.println("<checked>" + checked + "</checked>");
						int row = rowOf(users, "alice");
						users.dispatchEvent(new java.awt.event.MouseEvent(users, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, users.getTree().getRowBounds(row).x + 5,
								users.getCellRect(row, 0, true).y + 5, 1, false));
						for (javax.swing.AbstractButton button : components((Container) dialog, javax.swing.AbstractButton.class)) {
							if ("button.OK".equals(button.getName())) {
								button.doClick();
							}
						}
						dialog.dispose();
					});
					break;
				case "group":
					onScreen(() -> {
						main.showTree((short) 1);
						TreeTable users = main.getTreePanel().getTreeFactory().getTable();
						main.getTreePanel().getTreeFactory().expandAll();
						users.setRowSelectionInterval(rowOf(users, "Testers"), rowOf(users, "Testers"));
					});
					SwingUtilities.invokeLater(() -> popupItem(main, (short) 1, "menu.User_group_items").doClick());
					java.awt.Window sidebar = window("User group items");
					onScreen(() -> {
						console.println("<tabs>" + components((Container) sidebar, javax.swing.JTabbedPane.class).get(0).getTabCount() + "</tabs>");
						// the first tab's tree: the SUTs
						TreeTable suts = components((Container) sidebar, TreeTable.class).get(0);
						suts.getTree().expandRow(1);
						int row = rowOf(suts, "Products");
						suts.dispatchEvent(new java.awt.event.MouseEvent(suts, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, suts.getTree().getRowBounds(row).x + 5,
								suts.getCellRect(row, 0, true).y + 5, 1, false));
						for (javax.swing.AbstractButton button : components((Container) sidebar, javax.swing.AbstractButton.class)) {
							if (AppContext.terms.getTerm("button.submit").equalsIgnoreCase(button.getText())) {
								button.doClick();
							}
						}
						sidebar.dispose();
					});
					break;
				case "columns":
					onScreen(() -> main.showTree((short) 7));
					SwingUtilities.invokeLater(() -> menuItem(main, "menu.Columns").doClick());
					java.awt.Window picker = window("Columns picker");
					onScreen(() -> {
						TreeTable campaigns = components((Container) picker, TreeTable.class).get(0);
						campaigns.getTree().expandRow(1);
						campaigns.getTree().expandRow(2);
						int row = rowOf(campaigns, "Run 1");
						campaigns.dispatchEvent(new java.awt.event.MouseEvent(campaigns, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
								campaigns.getTree().getRowBounds(row).x + 5, campaigns.getCellRect(row, 0, true).y + 5, 1, false));
						for (javax.swing.AbstractButton button : components((Container) picker, javax.swing.AbstractButton.class)) {
							if (AppContext.terms.getTerm("button.submit").equalsIgnoreCase(button.getText())) {
								button.doClick();
							}
						}
					});
					onScreen(() -> {
						TreeTable tests = main.getTreePanel().getTreeFactory().getTable();
						main.getTreePanel().getTreeFactory().expandAll();
						StringBuilder columns = new StringBuilder();
						for (int i = 0; i < tests.getColumnCount(); i++) {
							columns.append((i > 0) ? "|" : "").append(tests.getColumnName(i));
						}
						console.println("<columns>" + columns + "</columns>");
						console.println("<results>Pay by card " + tests.getValueAt(rowOf(tests, "Pay by card"), 2) + "</results>");
					});
					break;
				case "goto":
					onScreen(() -> Actions.forceDisplay("T_1"));
					onScreen(() -> console.println("<test>" + shown(main) + " " + ((ItemPanel) main.selectedPanel).getName() + "</test>"));
					onScreen(() -> Actions.forceDisplay("SU_1"));
					onScreen(() -> console.println("<sut>" + shown(main) + "</sut>"));
					onScreen(Actions::openSelectedTreeNodeB);
					onScreen(() -> console.println("<back>" + shown(main) + "</back>"));
					onScreen(Actions::openSelectedTreeNodeA);
					onScreen(() -> console.println("<forward>" + shown(main) + "</forward>"));
					// nothing after the last selection
					onScreen(() -> console.println("<unknown>" + AppContext.selectionHistory.getNextSelection() + "</unknown>"));
					break;
				case "exploratory":
					DbAccess.update("INSERT INTO table_expl (expl_id, expl_name, folder_id, tester_id, status, startDate) VALUES (2, 'Explore refunds', 48, 1, 2, '2024-01-05 09:00:00')");
					onScreen(() -> {
						main.showTree((short) 8);
						Actions.refreshTree(main.getCampaignTreePanel());
						main.getCampaignTreePanel().getTreeFactory().expandAll();
					});
					for (String session : new String[] { "Explore cart", "Explore refunds" }) {
						onScreen(() -> {
							TreeTable campaigns = main.getCampaignTreePanel().getTreeFactory().getTable();
							campaigns.setRowSelectionInterval(rowOf(campaigns, session), rowOf(campaigns, session));
						});
						if (session.equals("Explore cart")) {
							// its run left: the window closed
							SwingUtilities.invokeLater(() -> popupItem(main, (short) 8, "menu.Run_exploratory_session").doClick());
							java.awt.Window run = window("Run exploratory session");
							onScreen(() -> run.dispatchEvent(new java.awt.event.WindowEvent(run, java.awt.event.WindowEvent.WINDOW_CLOSING)));
						}
					}
					onScreen(() -> popupItem(main, (short) 8, "menu.Stop_exploratory_session").doClick());
					console.println("<statuses>" + ItemDialogsTest.rows("SELECT expl_id, status FROM table_expl ORDER BY expl_id") + "</statuses>");
					break;
				case "exit":
					DbAccess.update("UPDATE table_user SET user_preferences='' WHERE user_name='alice'");
					onScreen(() -> {
						main.sutSplitPane().setDividerLocation(321);
						main.testSplitPane().setDividerLocation(345);
					});
					onScreen(() -> Actions.exit(false, true));
					console.println("<exited/>");
					break;
				default:
					throw new IllegalArgumentException(args[0]);
			}
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace(console);
			Runtime.getRuntime().halt(2);
		}
	}

	/** runs the steps on the Swing thread, then lets the selections they queued there happen */
	private static void onScreen(Runnable steps) throws Exception {
		SwingUtilities.invokeAndWait(steps);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** the tab shown, and the class and id of the item panel shown */
	private static String shown(MainFrameContext main) {
		ItemPanel panel = (ItemPanel) main.selectedPanel;
		return main.getTabbedPane().getTitleAt(main.getTabbedPane().getSelectedIndex()) + " " + panel.getClass().getSimpleName() + " " + panel.getId();
	}

	private static JMenuItem menuItem(MainFrameContext main, String name) {
		for (int i = 0; i < main.getFrame().getJMenuBar().getMenuCount(); i++) {
			for (Component item : main.getFrame().getJMenuBar().getMenu(i).getMenuComponents()) {
				if (name.equals(item.getName())) {
					return (JMenuItem) item;
				}
			}
		}
		throw new IllegalStateException("no menu item " + name);
	}

	/** the item of the pop-up menu of the node selected in the tree */
	private static JMenuItem popupItem(MainFrameContext main, short treeType, String name) {
		for (Component item : main.buildPopupMenu(treeType, main.getTreePanel()).getComponents()) {
			if (name.equals(item.getName())) {
				return (JMenuItem) item;
			}
		}
		throw new IllegalStateException("no pop-up item " + name);
	}

	/** the window of the title, once it shows */
	private static java.awt.Window window(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window.isShowing() && (window instanceof java.awt.Dialog) && title.equals(((java.awt.Dialog) window).getTitle())) {
					return window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no window " + title);
	}

	/** the labels of the table's rows, joined by "|" */
	private static String rows(TreeTable table) {
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			cells.append((i > 0) ? "|" : "").append(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel());
		}
		return cells.toString();
	}

	/** the rows whose name the table paints cut: a label narrower than it needs, or a node wider than the column */
	private static String cut(TreeTable table) {
		StringBuilder cut = new StringBuilder();
		Graphics g = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		JTree tree = table.getTree();
		for (int i = 0; i < table.getRowCount(); i++) {
			g.setClip(table.getCellRect(i, 0, true));
			table.paint(g);
			// the renderer as it was laid out to paint the row
			Container node = (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(i).getLastPathComponent(), false, false, true, i,
					false);
			if ((node.getComponent(1).getWidth() < node.getComponent(1).getPreferredSize().width)
					|| (tree.getRowBounds(i).getMaxX() > table.getColumnModel().getColumn(0).getWidth())) {
				cut.append(rows(table).split("\\|")[i]).append("|");
			}
		}
		return cut.toString();
	}

	/** the values of the column that its width cuts */
	private static String cutCells(JTable table, int column) {
		StringBuilder cut = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			String text = String.valueOf(table.getValueAt(i, column));
			if (table.getFontMetrics(table.getFont()).stringWidth(text) + 2 > table.getColumnModel().getColumn(column).getWidth()) {
				cut.append(text).append("|");
			}
		}
		return cut.toString();
	}

	private static int rowOf(TreeTable table, String label) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (label.equals(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel())) {
				return i;
			}
		}
		throw new IllegalStateException("no row " + label + " in " + rows(table));
	}

	/** the components of that type in the container, in the order of the component tree */
	private static <T> java.util.List<T> components(Container container, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
